// Stand-in for ARCore's AugmentedImage: a database image seen facing the camera, one metre ahead.
package com.google.ar.core;

public class AugmentedImage {
    /** Rotation of +90 degrees about X: the image's +Y normal points back at the camera (+Z). */
    private static final float HALF_SQRT2 = (float) Math.sqrt(0.5);

    public enum TrackingMethod {
        NOT_TRACKING,
        FULL_TRACKING,
        LAST_KNOWN_POSE
    }

    private final Session session;
    private final int index;
    private final String name;

    AugmentedImage(Session session, int index, String name) {
        this.session = session;
        this.index = index;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Each image takes the session's state here, while ARCore tracks each image on its own.
     */
    public TrackingState getTrackingState() {
        return session.trackingState();
    }

    public TrackingMethod getTrackingMethod() {
        // LAST_KNOWN_POSE never occurs in this stub, unlike ARCore.
        return getTrackingState() == TrackingState.TRACKING ? TrackingMethod.FULL_TRACKING
                : TrackingMethod.NOT_TRACKING;
    }

    /** Images sit in a row 0.25 m apart, 1 m in front of the camera. */
    public Pose getCenterPose() {
        return new Pose(new float[] {0.25f * index, 0f, -1f},
                new float[] {HALF_SQRT2, 0f, 0f, HALF_SQRT2});
    }

    public Anchor createAnchor(Pose pose) {
        if (pose == null) {
            throw new IllegalArgumentException("pose must not be null");
        }
        if (getTrackingState() != TrackingState.TRACKING) {
            throw new IllegalStateException("Cannot create an anchor while not tracking");
        }
        return new Anchor(pose);
    }
}
