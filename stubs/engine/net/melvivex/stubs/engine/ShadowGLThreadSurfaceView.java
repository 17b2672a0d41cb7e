// Stand-in for GLSurfaceView's GL thread (android.opengl.GLSurfaceView) under Robolectric, which runs
// no GL thread: the renderer is run synchronously on whichever thread calls requestRender().
package net.melvivex.stubs.engine;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Extends Robolectric's own shadow, so its constructor, onPause/onResume and reset behaviour stay
 * (Robolectric looks up inherited @Implementation methods in a superclass shadow of the same class).
 */
@Implements(GLSurfaceView.class)
public class ShadowGLThreadSurfaceView extends ShadowGLSurfaceView {

    /** Size used for onSurfaceChanged while the view has not been laid out. */
    public static final int DEFAULT_WIDTH = 800;
    public static final int DEFAULT_HEIGHT = 480;

    @RealObject private GLSurfaceView view;

    private GLSurfaceView.Renderer renderer;
    /**
     * The mode is only stored and returned, and frames are drawn only by requestRender, while
     * GLSurfaceView in continuous mode redraws on its own.
     */
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean surfaceCreated;
    private int surfaceWidth = -1;
    private int surfaceHeight = -1;
    private boolean inFrame;
    private boolean framePending;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    public GLSurfaceView.Renderer getRenderer() {
        return renderer;
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    /**
     * Runs the renderer on the calling thread. A call made from inside a frame (the renderer asking
     * for another frame) only marks one more frame pending; the outer call draws it.
     */
    @Implementation
    protected synchronized void requestRender() {
        if (inFrame) {
            framePending = true;
            return;
        }
        if (renderer == null) {
            return;
        }
        inFrame = true;
        try {
            do {
                framePending = false;
                drawFrame();
            } while (framePending);
        } finally {
            inFrame = false;
            framePending = false;
        }
    }

    private void drawFrame() {
        if (!surfaceCreated) {
            surfaceCreated = true;
            // The renderer gets null GL10 and EGLConfig here, while GLSurfaceView passes its GL
            // thread's own.
            renderer.onSurfaceCreated(null, null);
        }
        int w = view.getWidth();
        int h = view.getHeight();
        if (w <= 0 || h <= 0) {
            w = DEFAULT_WIDTH;
            h = DEFAULT_HEIGHT;
        }
        if (w != surfaceWidth || h != surfaceHeight) {
            surfaceWidth = w;
            surfaceHeight = h;
            renderer.onSurfaceChanged(null, w, h);
        }
        renderer.onDrawFrame(null);
    }

    /** Runs the event at once, under the same lock as requestRender(). */
    @Implementation
    protected synchronized void queueEvent(Runnable r) {
        r.run();
    }

    // The real surface callbacks drive the GL thread, which does not exist here.

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {}

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {}

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {}

    @Implementation
    protected void surfaceRedrawNeeded(SurfaceHolder holder) {}

    @Implementation
    protected void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
        // Drawing is reported finished at once, while GLSurfaceView waits until its GL thread has
        // drawn a frame.
        finishDrawing.run();
    }
}
