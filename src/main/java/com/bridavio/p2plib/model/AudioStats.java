/*
 * Holds one set of audio statistics (jitter, delay, packet loss rate and bitrate), all supplied at
 * construction and changeable afterwards through setters. Units and ranges are not checked, so
 * values pass through exactly as the caller gives them.
 */
package com.bridavio.p2plib.model;

/**
 * 音频的状态统计结果
 */
public class AudioStats {
    private double jitter;//抖动
    private double delay;//延迟
    private double packeLossRate;//丢包率

    /**
     * Argument order is jitter, delay, loss rate, bitrate; the three doubles can be swapped
     * without a compile error.
     */
    public AudioStats(double jitter, double delay, double packeLossRate, long bitrate) {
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

    /**
     * Declared after the methods but assigned in the constructor like the other fields.
     */
    private long bitrate;

    public long getBitrate() {
        return bitrate;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    @Override
    public String toString() {
        return "AudioStats{" +
                "jitter=" + jitter +
                ", delay=" + delay +
                ", packeLossRate=" + packeLossRate +
                ", bitrate=" + bitrate +
                '}';
    }
}
