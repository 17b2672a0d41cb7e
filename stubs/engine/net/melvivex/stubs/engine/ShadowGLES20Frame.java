// Stand-in for glReadPixels of android.opengl.GLES20 under Robolectric: reads back the frame last
// drawn by the core stand-in (ShadowShdCoreLib). Everything else is Robolectric's ShadowGLES20.
package net.melvivex.stubs.engine;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Robolectric still finds the inherited static @Implementation methods (glGenTextures, ...) of
 * ShadowGLES20, since that superclass shadows the same class.
 */
@Implements(GLES20.class)
public class ShadowGLES20Frame extends ShadowGLES20 {

    /**
     * Copies the rectangle (x, y from GL's bottom-left origin) of the core stand-in's last frame
     * into {@code pixels} at its current position, as GL does: RGBA bytes, bottom row first. Pixels
     * outside the frame (or all of them before any frame) are zeros. The position is not moved.
     */
    @Implementation
    protected static void glReadPixels(
            int x, int y, int width, int height, int format, int type, Buffer pixels) {
        // format and type are ignored and RGBA bytes are always written, and only a ByteBuffer is
        // taken, while GLES20 reads by the given format and type into any suitable Buffer.
        if (!(pixels instanceof ByteBuffer)) {
            throw new IllegalArgumentException("glReadPixels stand-in takes a ByteBuffer");
        }
        ByteBuffer out = (ByteBuffer) pixels;
        int needed = width * height * 4;
        if (out.remaining() < needed) {
            throw new IllegalArgumentException("remaining() < needed");
        }
        byte[] frame;
        int fw;
        int fh;
        synchronized (ShadowShdCoreLib.class) {
            frame = ShadowShdCoreLib.lastFrame();
            fw = ShadowShdCoreLib.lastFrameWidth();
            fh = ShadowShdCoreLib.lastFrameHeight();
        }
        int base = out.position();
        for (int row = 0; row < height; row++) {
            int srcRow = fh - 1 - (y + row); // frame is stored top row first
            for (int col = 0; col < width; col++) {
                int srcCol = x + col;
                int dst = base + (row * width + col) * 4;
                int src = (srcRow * fw + srcCol) * 4;
                boolean inside = frame != null && srcRow >= 0 && srcRow < fh && srcCol >= 0
                        && srcCol < fw && src + 4 <= frame.length;
                for (int k = 0; k < 4; k++) {
                    out.put(dst + k, inside ? frame[src + k] : 0);
                }
            }
        }
    }
}
