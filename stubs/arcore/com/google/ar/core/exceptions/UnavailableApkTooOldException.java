// Stand-in for ARCore's UnavailableApkTooOldException: thrown when the installed ARCore APK is too old.
package com.google.ar.core.exceptions;

/**
 * This class extends Exception directly, while ARCore's extends UnavailableException.
 */
public class UnavailableApkTooOldException extends Exception {
    public UnavailableApkTooOldException() {
        super();
    }

    public UnavailableApkTooOldException(String message) {
        super(message);
    }
}
