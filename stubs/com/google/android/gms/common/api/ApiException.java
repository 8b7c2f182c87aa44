package com.google.android.gms.common.api;

/** Stand-in for a failed Play services call; {@link #a()} is the status code. */
public class ApiException extends Exception {

    public final int statusCode;

    /**
     * Built from a bare code; the SDK's ApiException takes a Status.
     */
    public ApiException(int statusCode) {
        super(statusCode + ": ");
        this.statusCode = statusCode;
    }

    public int a() {
        return statusCode;
    }
}
