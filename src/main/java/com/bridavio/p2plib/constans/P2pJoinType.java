package com.bridavio.p2plib.constans;

/**
 * This side's role in a call: the one calling, or the one called.
 */
public enum P2pJoinType {
    calling(0), called(1);

    public final int value;

    P2pJoinType(int value) {
        this.value = value;
    }
}
