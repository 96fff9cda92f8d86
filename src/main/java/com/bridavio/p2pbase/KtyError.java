package com.bridavio.p2pbase;

/**
 * An error of the SDK: a code and a message. Errors made from a message alone carry code 0.
 */
public class KtyError {

    public final int errorCode;
    public final String errorMessage;

    public KtyError(String errorMessage) {
        this(0, errorMessage);
    }

    public KtyError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
