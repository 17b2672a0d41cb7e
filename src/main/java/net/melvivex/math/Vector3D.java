package net.melvivex.math;

public class Vector3D {
    public float x;
    public float y;
    public float z;

    public Vector3D() {
        this(0, 0, 0);
    }

    public Vector3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Parses the three texts that GetMatterProperty splits out.
     */
    public Vector3D(String x, String y, String z) {
        this(Float.parseFloat(x.trim()), Float.parseFloat(y.trim()), Float.parseFloat(z.trim()));
    }

    public float[] toArray() {
        return new float[]{x, y, z};
    }
}
