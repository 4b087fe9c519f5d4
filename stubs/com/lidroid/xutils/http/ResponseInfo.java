/*
 * Stand-in for xUtils' ResponseInfo (xUtils is not served by a registry): the body of a
 * successful HTTP call.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
