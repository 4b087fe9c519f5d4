/*
 * Stand-in for xUtils' HttpException (xUtils is not served by a registry): a failed HTTP call
 * with its status code, 0 when no answer came.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
