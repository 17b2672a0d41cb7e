// Stand-in for ARCore's Camera: a fixed camera at the world origin looking down -Z.
package com.google.ar.core;

public class Camera {
    private static final float VERTICAL_FOV_DEGREES = 60f;

    private final Session session;
    private final int displayWidth;
    private final int displayHeight;

    Camera(Session session, int displayWidth, int displayHeight) {
        this.session = session;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
    }

    public TrackingState getTrackingState() {
        return session.trackingState();
    }

    /** Writes a column-major perspective matrix (as android.opengl.Matrix.perspectiveM) to dest. */
    public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
        float aspect = (displayWidth > 0 && displayHeight > 0) ? (float) displayWidth / displayHeight : 1f;
        // The field of view is fixed here, while ARCore derives the projection from the device
        // camera's intrinsics.
        float f = (float) (1.0 / Math.tan(Math.toRadians(VERTICAL_FOV_DEGREES) / 2.0));
        float rangeReciprocal = 1f / (near - far);
        for (int i = 0; i < 16; i++) {
            dest[offset + i] = 0f;
        }
        dest[offset] = f / aspect;
        dest[offset + 5] = f;
        dest[offset + 10] = (far + near) * rangeReciprocal;
        dest[offset + 11] = -1f;
        dest[offset + 14] = 2f * far * near * rangeReciprocal;
    }

    /** Writes the view matrix, the inverse of the camera pose; the camera sits at the origin, so it is identity. */
    public void getViewMatrix(float[] dest, int offset) {
        for (int i = 0; i < 16; i++) {
            dest[offset + i] = (i % 5 == 0) ? 1f : 0f;
        }
    }
}
