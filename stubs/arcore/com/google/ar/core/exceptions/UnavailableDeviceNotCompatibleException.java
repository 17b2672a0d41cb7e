// Stand-in for ARCore's UnavailableDeviceNotCompatibleException: thrown when the device does not support ARCore.
package com.google.ar.core.exceptions;

/**
 * This class extends Exception directly, while ARCore's extends UnavailableException.
 */
public class UnavailableDeviceNotCompatibleException extends Exception {
    public UnavailableDeviceNotCompatibleException() {
        super();
    }

    public UnavailableDeviceNotCompatibleException(String message) {
        super(message);
    }
}
