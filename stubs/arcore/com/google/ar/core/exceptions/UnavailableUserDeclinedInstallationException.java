// Stand-in for ARCore's UnavailableUserDeclinedInstallationException: thrown when the user declined the ARCore install.
package com.google.ar.core.exceptions;

/**
 * This class extends Exception directly, while ARCore's extends UnavailableException.
 */
public class UnavailableUserDeclinedInstallationException extends Exception {
    public UnavailableUserDeclinedInstallationException() {
        super();
    }

    public UnavailableUserDeclinedInstallationException(String message) {
        super(message);
    }
}
