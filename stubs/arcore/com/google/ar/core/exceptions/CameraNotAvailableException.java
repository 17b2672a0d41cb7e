// Stand-in for ARCore's CameraNotAvailableException: thrown when the camera could not be opened.
package com.google.ar.core.exceptions;

public class CameraNotAvailableException extends Exception {
    public CameraNotAvailableException() {
        super();
    }

    public CameraNotAvailableException(String message) {
        super(message);
    }
}
