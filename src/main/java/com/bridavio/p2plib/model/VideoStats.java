/*
 * Same shape as AudioStats but for video: jitter, delay, packet loss rate and bitrate, set at
 * construction and changeable through setters, with no unit or range checks.
 */
package com.bridavio.p2plib.model;

/**
 * 视频的状态统计结果
 */
public class VideoStats {
    private double jitter;//抖动
    private double delay;//延迟
    private double packeLossRate;//丢包率

    /**
     * Argument order is jitter, delay, loss rate, bitrate; the three doubles can be swapped
     * without a compile error.
     */
    public VideoStats(double jitter, double delay, double packeLossRate, long bitrate) {
        this.jitter = jitter;
        this.delay = delay;
        this.packeLossRate = packeLossRate;
        this.bitrate = bitrate;
    }

    public double getJitter() {
        return jitter;
    }

    public double getDelay() {
        return delay;
    }

    public double getPackeLossRate() {
        return packeLossRate;
    }

    public void setJitter(double jitter) {
        this.jitter = jitter;
    }

    public void setDelay(double delay) {
        this.delay = delay;
    }

    public void setPackeLossRate(double packeLossRate) {
        this.packeLossRate = packeLossRate;
    }


    @Override
    public String toString() {
        return "VideoStats{" +
                "jitter=" + jitter +
                ", delay=" + delay +
                ", packeLossRate=" + packeLossRate +
                ", bitrate=" + bitrate +
                '}';
    }

    /**
     * Declared below toString but assigned in the constructor; toString reads it like the other
     * fields.
     */
    private long bitrate;

    public long getBitrate() {
        return bitrate;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }
}
