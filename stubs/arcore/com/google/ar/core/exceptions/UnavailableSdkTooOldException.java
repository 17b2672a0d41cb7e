// Stand-in for ARCore's UnavailableSdkTooOldException: thrown when the app's ARCore SDK is too old.
package com.google.ar.core.exceptions;

/**
 * This class extends Exception directly, while ARCore's extends UnavailableException.
 */
public class UnavailableSdkTooOldException extends Exception {
    public UnavailableSdkTooOldException() {
        super();
    }

    public UnavailableSdkTooOldException(String message) {
        super(message);
    }
}
