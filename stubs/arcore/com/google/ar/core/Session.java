// Stand-in for ARCore's Session: a device whose camera tracks and sees every image of the configured database.
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {
    private boolean resumed;
    private boolean closed;
    private int cameraTextureName;
    private int displayRotation;
    private int displayWidth;
    private int displayHeight;
    private boolean displayGeometryChanged;
    private List<AugmentedImage> augmentedImages = Collections.emptyList();

    public Session(Context context)
            throws UnavailableArcoreNotInstalledException, UnavailableApkTooOldException,
            UnavailableSdkTooOldException, UnavailableDeviceNotCompatibleException {
        // None of the declared exceptions is ever thrown here, while ARCore throws them when it is
        // missing, outdated or unsupported on the device.
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
    }

    /** Applies the config; the images of its database become this session's trackables. */
    public synchronized void configure(Config config) {
        checkNotClosed();
        if (config == null) {
            throw new IllegalArgumentException("config must not be null");
        }
        List<AugmentedImage> images = new ArrayList<>();
        AugmentedImageDatabase database = config.augmentedImageDatabase();
        if (database != null) {
            List<String> names = database.names();
            for (int i = 0; i < names.size(); i++) {
                images.add(new AugmentedImage(this, i, names.get(i)));
            }
        }
        augmentedImages = Collections.unmodifiableList(images);
    }

    public synchronized void resume() throws CameraNotAvailableException {
        checkNotClosed();
        // No camera is opened here, so CameraNotAvailableException never occurs.
        resumed = true;
    }

    public synchronized void pause() {
        resumed = false;
    }

    public synchronized void close() {
        resumed = false;
        closed = true;
    }

    public synchronized void setCameraTextureName(int textureId) {
        // The texture name is kept but never drawn into here, while ARCore streams camera images
        // into it on update.
        cameraTextureName = textureId;
    }

    /** rotation is a Surface.ROTATION_* value; width and height are the display size in pixels. */
    public synchronized void setDisplayGeometry(int rotation, int widthPx, int heightPx) {
        if (rotation != displayRotation || widthPx != displayWidth || heightPx != displayHeight) {
            displayRotation = rotation;
            displayWidth = widthPx;
            displayHeight = heightPx;
            displayGeometryChanged = true;
        }
    }

    public synchronized Frame update() throws CameraNotAvailableException {
        checkNotClosed();
        if (!resumed) {
            throw new IllegalStateException("Session is not resumed");
        }
        Frame frame = new Frame(this, displayGeometryChanged, displayRotation, displayWidth, displayHeight,
                augmentedImages);
        displayGeometryChanged = false;
        return frame;
    }

    synchronized TrackingState trackingState() {
        if (closed) {
            return TrackingState.STOPPED;
        }
        return resumed ? TrackingState.TRACKING : TrackingState.PAUSED;
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("Session is closed");
        }
    }
}
