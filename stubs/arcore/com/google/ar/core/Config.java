// Stand-in for ARCore's Config: the focus mode and augmented image database a session is configured with.
package com.google.ar.core;

public class Config {
    public enum FocusMode {
        FIXED,
        AUTO
    }

    private FocusMode focusMode = FocusMode.FIXED;
    private AugmentedImageDatabase augmentedImageDatabase;

    public Config(Session session) {
    }

    public Config setFocusMode(FocusMode focusMode) {
        if (focusMode == null) {
            throw new IllegalArgumentException("focusMode must not be null");
        }
        // The focus mode is stored but nothing in this stub reads it, while ARCore applies it to
        // the camera.
        this.focusMode = focusMode;
        return this;
    }

    public Config setAugmentedImageDatabase(AugmentedImageDatabase database) {
        this.augmentedImageDatabase = database;
        return this;
    }

    AugmentedImageDatabase augmentedImageDatabase() {
        return augmentedImageDatabase;
    }
}
