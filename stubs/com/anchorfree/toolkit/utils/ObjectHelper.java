package com.anchorfree.toolkit.utils;

/**
 * Stand-in for the maker's toolkit, which is not served: the one helper the SDK calls.
 */
public final class ObjectHelper {

    private ObjectHelper() {
    }

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
