// Stand-in for ARCore's Frame: one camera update, in which every database image is seen.
package com.google.ar.core;

import java.nio.FloatBuffer;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Frame {
    private final boolean displayGeometryChanged;
    private final int displayRotation;
    private final Camera camera;
    private final List<AugmentedImage> augmentedImages;

    Frame(Session session, boolean displayGeometryChanged, int displayRotation, int displayWidth,
            int displayHeight, List<AugmentedImage> augmentedImages) {
        this.displayGeometryChanged = displayGeometryChanged;
        this.displayRotation = displayRotation;
        this.camera = new Camera(session, displayWidth, displayHeight);
        this.augmentedImages = augmentedImages;
    }

    public Camera getCamera() {
        return camera;
    }

    public boolean hasDisplayGeometryChanged() {
        return displayGeometryChanged;
    }

    /**
     * Maps display (u, v) pairs to camera texture coordinates by turning them about the centre of
     * the texture by the display rotation. Reads uvCoords from index 0 to its limit and writes the
     * same count to outUvCoords from index 0; neither buffer's position changes.
     */
    public void transformDisplayUvCoords(FloatBuffer uvCoords, FloatBuffer outUvCoords) {
        int count = uvCoords.limit();
        if (count % 2 != 0) {
            throw new IllegalArgumentException("uvCoords must hold (u, v) pairs");
        }
        if (outUvCoords.limit() < count) {
            throw new IllegalArgumentException("outUvCoords is smaller than uvCoords");
        }
        for (int i = 0; i < count; i += 2) {
            float u = uvCoords.get(i);
            float v = uvCoords.get(i + 1);
            float outU;
            float outV;
            switch (displayRotation) {
                case 1: // Surface.ROTATION_90
                case 90:
                    outU = v;
                    outV = 1f - u;
                    break;
                case 2: // Surface.ROTATION_180
                case 180:
                    outU = 1f - u;
                    outV = 1f - v;
                    break;
                case 3: // Surface.ROTATION_270
                case 270:
                    outU = 1f - v;
                    outV = u;
                    break;
                default: // Surface.ROTATION_0
                    outU = u;
                    outV = v;
                    break;
            }
            outUvCoords.put(i, outU);
            outUvCoords.put(i + 1, outV);
        }
    }

    public LightEstimate getLightEstimate() {
        // A new neutral estimate comes back on each call here, while ARCore estimates light from
        // the camera image.
        return new LightEstimate();
    }

    /** For AugmentedImage.class, every image of the session's database; otherwise nothing. */
    @SuppressWarnings("unchecked")
    public <T> Collection<T> getUpdatedTrackables(Class<T> filterType) {
        // Every image comes back on every frame here, while ARCore returns only trackables whose
        // state changed in this frame; other types, such as planes, always give an empty
        // collection.
        if (filterType == AugmentedImage.class) {
            return (Collection<T>) augmentedImages;
        }
        return Collections.emptyList();
    }
}
