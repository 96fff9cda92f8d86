package com.bridavio.p2plib.widget.zoom;

/**
 * Pinch-zoom of a video view (not wired to a view yet).
 */
public class GestureViewBinder {
}
