// Stand-in for ARCore's LightEstimate: a neutral estimate (no colour correction, full intensity).
package com.google.ar.core;

public class LightEstimate {
    LightEstimate() {
    }

    /** Writes the RGB scale factors and the pixel intensity to colorCorrection[offset .. offset + 3]. */
    public void getColorCorrection(float[] colorCorrection, int offset) {
        // These values are fixed here, while ARCore measures them each frame.
        colorCorrection[offset] = 1f;
        colorCorrection[offset + 1] = 1f;
        colorCorrection[offset + 2] = 1f;
        colorCorrection[offset + 3] = 1f;
    }
}
