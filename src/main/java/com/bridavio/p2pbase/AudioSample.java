/*
 * Holds raw PCM bytes together with their sample rate and channel count.
 */
package com.bridavio.p2pbase;

/**
 * A piece of 16-bit PCM with its format.
 */
public class AudioSample {

    /**
     * The array is stored and returned as given, so every holder sees any change to it.
     */
    private final byte[] data;
    private final int sampleRate;
    private final int channelCount;

    public AudioSample(byte[] data, int sampleRate, int channelCount) {
        this.data = data;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    public byte[] getData() {
        return data;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }
}
