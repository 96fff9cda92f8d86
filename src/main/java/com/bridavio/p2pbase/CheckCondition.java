package com.bridavio.p2pbase;

/**
 * Argument checks that throw on a null value or a false condition.
 */
public final class CheckCondition {

    public static void RCHECK(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("null argument");
        }
    }

    public static void RCHECK(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("check failed");
        }
    }
}
