package melvivex.VIZWing;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

// Custom GLSurfaceView
public class SHARCoreGLSurfaceView extends GLSurfaceView {
	// Draw Render
	public SHARCoreGLRenderer mRenderer;
	private SHARCoreProcess mARCoreParent = null;

	/**
	 * Last value passed to RedrawGLView(boolean). While it is true, every call to that overload
	 * requests a render.
	 */
	private boolean		bRedrawGLViewLoop = false;

	/**
	 * True only while requestRender runs, so a nested call made from inside it returns at once.
	 */
	private boolean		bRenderingLoop = false;
	public void SetParent(SHARCoreProcess Parent) { mARCoreParent = Parent; }

	public Context mContext;
	public SHARCoreGLSurfaceView(Context context) {
		super(context);
		// Request an OpenGL ES 2.0 compatible context.
		setEGLContextClientVersion(2);

		// Set the Renderer for drawing on the GLSurfaceView
		//  Need to set configuration first
		setEGLConfigChooser(8, 8, 8, 8, 24, 0);

		mContext = context;
		mRenderer = new SHARCoreGLRenderer();
		mRenderer.SetParent(this);

		// setRenderer must come after the EGL version and config chooser are set, because
		// GLSurfaceView rejects those calls once a renderer is installed.
		setRenderer(mRenderer);
		// Render the view continuously
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	public void Release()
	{
		if( mRenderer != null)
		{
			// Turns the loop flag off before the renderer is released. If the flag was on, one
			// last render is requested here.
			RedrawGLView(false);
			mRenderer.Release();
		}
	}

	//////////////////////////////////////////////////////////////////
	// Guard against re-entrant render requests
	public void RedrawGLView()
	{
		if( bRenderingLoop ) return;

		bRenderingLoop = true;
		requestRender();
		bRenderingLoop = false;
	}
	/**
	 * Requests a render unless the old and new values are both false. The new value is stored
	 * after the request.
	 */
	public void RedrawGLView(boolean loop)
	{
		if( bRedrawGLViewLoop )
		{
			RedrawGLView();
		}
		else if( bRedrawGLViewLoop != loop )
		{
			RedrawGLView();
		}

		bRedrawGLViewLoop = loop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int cnt = e.getPointerCount();
		// Only multi-touch redraws. Returning true for every event keeps the rest of the gesture
		// coming to this view.
		if( cnt > 1 )
		{
			RedrawGLView();
		}
		return true;
	}
}
