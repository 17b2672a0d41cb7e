/*
 * On a double tap, resets the camera to its default view, then redraws the attached GL view.
 */
package melvivex.VIZWing;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapGestureDetector extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Must be assigned before the first double tap, since onDoubleTap dereferences it.
	 */
	public MyGLSurfaceView mGLView;

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Log.d("TAG", "Double Tap Detected ...");

		ShdCoreLib.CameraDefaultView(ShdCoreLib.CameraDefaultViewId);
		
		mGLView.DoubleTabRedrawGLView();
		
		return true;
	}
}
