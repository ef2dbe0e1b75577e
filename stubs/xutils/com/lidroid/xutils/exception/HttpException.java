/* A stand-in for xUtils 2's HttpException, which no registry here serves. */
package com.lidroid.xutils.exception;

/**
 * Carries only a message here, while xUtils 2's HttpException also holds an exception code.
 */
public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}
