/*
 * Stand-in for xUtils' HttpException (xUtils is not served by a registry): a failed HTTP call.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String detailMessage) {
        super(detailMessage);
    }
}
