// Stand-in for the Facebook SDK: sign-in is a service that cannot be reached here.
package com.facebook;

public class FacebookException extends RuntimeException {
    /**
     * Only a message constructor here; the SDK offers more.
     */
    public FacebookException(String message) {
        super(message);
    }
}
