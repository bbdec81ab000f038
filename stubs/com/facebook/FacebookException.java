// Stand-in for the Facebook SDK (sign-in is not rebuilt): the error a callback is given.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
