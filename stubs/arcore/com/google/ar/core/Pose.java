// Stand-in for ARCore's Pose: a rigid transform made of a translation and a unit rotation quaternion.
package com.google.ar.core;

public class Pose {
    private final float tx;
    private final float ty;
    private final float tz;
    private final float qx;
    private final float qy;
    private final float qz;
    private final float qw;

    /** translation is {x, y, z}; rotation is the quaternion {x, y, z, w} and is normalised here. */
    public Pose(float[] translation, float[] rotation) {
        if (translation == null || translation.length < 3 || rotation == null || rotation.length < 4) {
            throw new IllegalArgumentException("need a 3-float translation and a 4-float quaternion");
        }
        tx = translation[0];
        ty = translation[1];
        tz = translation[2];
        double len = Math.sqrt(rotation[0] * rotation[0] + rotation[1] * rotation[1]
                + rotation[2] * rotation[2] + rotation[3] * rotation[3]);
        if (len == 0.0 || Double.isNaN(len)) {
            throw new IllegalArgumentException("rotation quaternion must not be zero");
        }
        qx = (float) (rotation[0] / len);
        qy = (float) (rotation[1] / len);
        qz = (float) (rotation[2] / len);
        qw = (float) (rotation[3] / len);
    }

    /** Writes the column-major 4x4 matrix of this pose to dest[offset .. offset + 15]. */
    public void toMatrix(float[] dest, int offset) {
        float xx = qx * qx;
        float yy = qy * qy;
        float zz = qz * qz;
        float xy = qx * qy;
        float xz = qx * qz;
        float yz = qy * qz;
        float wx = qw * qx;
        float wy = qw * qy;
        float wz = qw * qz;

        dest[offset] = 1f - 2f * (yy + zz);
        dest[offset + 1] = 2f * (xy + wz);
        dest[offset + 2] = 2f * (xz - wy);
        dest[offset + 3] = 0f;

        dest[offset + 4] = 2f * (xy - wz);
        dest[offset + 5] = 1f - 2f * (xx + zz);
        dest[offset + 6] = 2f * (yz + wx);
        dest[offset + 7] = 0f;

        dest[offset + 8] = 2f * (xz + wy);
        dest[offset + 9] = 2f * (yz - wx);
        dest[offset + 10] = 1f - 2f * (xx + yy);
        dest[offset + 11] = 0f;

        dest[offset + 12] = tx;
        dest[offset + 13] = ty;
        dest[offset + 14] = tz;
        dest[offset + 15] = 1f;
    }
}
