/*
 * Receives a request's outcome: data with a message, an error message, or completion.
 */
package com.branotix.jjs.http;

public interface HttpCallback<T> {
    void onSuccess(T data, String message);
    void onError(String message);
    void onComplete();
}
