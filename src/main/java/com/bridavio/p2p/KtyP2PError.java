package com.bridavio.p2p;

/**
 * Error codes of the P2P client.
 */
public enum KtyP2PError {
    P2P_CLIENT_ILLEGAL_ARGUMENT(7008);

    public final int value;

    KtyP2PError(int value) {
        this.value = value;
    }
}
