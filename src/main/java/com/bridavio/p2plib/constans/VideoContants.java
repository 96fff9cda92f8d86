/*
 * Capture resolution presets as enum constants, each carrying a fixed width and height in pixels,
 * from 640x480 up to 1920x1080.
 */
package com.bridavio.p2plib.constans;

/**
 * Capture resolution presets.
 */
public final class VideoContants {

    public enum VideoProfileType {
        Standard(640, 480), HD720P(1280, 720), HD1080P(1920, 1080);

        public final int width;
        public final int height;

        VideoProfileType(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
