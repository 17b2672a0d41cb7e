// Stand-in for ARCore's UnavailableArcoreNotInstalledException: thrown when ARCore is not installed.
package com.google.ar.core.exceptions;

/**
 * This class extends Exception directly, while ARCore's extends UnavailableException.
 */
public class UnavailableArcoreNotInstalledException extends Exception {
    public UnavailableArcoreNotInstalledException() {
        super();
    }

    public UnavailableArcoreNotInstalledException(String message) {
        super(message);
    }
}
