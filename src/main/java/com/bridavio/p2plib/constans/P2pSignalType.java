package com.bridavio.p2plib.constans;

/**
 * The signalling flavour: a normal peer, or an RTOS door device (which is always called).
 */
public enum P2pSignalType {
    NORMAL_TYPE, RTOS_TYPE
}
