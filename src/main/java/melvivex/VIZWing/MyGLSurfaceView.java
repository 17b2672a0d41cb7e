/*
 * An OpenGL ES 2.0 surface view that draws only on demand and turns touch input into camera,
 * picking and review commands on lib and vizcore. Touch events are first reported to
 * lib.UITouchEvent, and lib.UIGetTouchState then decides whether the view stops there or runs its
 * own handling: one-finger rotate or pan, long-press pivot reset, tap picking, control-point
 * dragging, and two-finger pinch scale, twist roll and translate. Redraw requests go through
 * RedrawGLView, which lock flags or an active continuous loop suppress; RedrawGLView(boolean)
 * starts or stops a background thread that requests a frame about every 15 ms. When a box pick
 * finds several objects, the work is handed to upHandler on the main looper, which shows a list of
 * their names and selects the one tapped.
 */
package melvivex.VIZWing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import net.melvivex.data.Data;
import net.melvivex.vizcore.R;
import net.melvivex.vizcore.VIZCore;

public class MyGLSurfaceView extends GLSurfaceView {

	public final MyGLRenderer mRenderer;
	public VIZCore vizcore;
	public ShdCoreLib lib;
	public Handler mHandler;
	// Touch control parameter.
	private final float TOUCH_SCALE_FACTOR = 180.0f / 320;
	/**
	 * Last single-pointer position; one-finger rotate and pan deltas are measured from it, and
	 * upHandler uses it to place the pick list dialog.
	 */
	private float mPreviousX;
	private float mPreviousY;

	/**
	 * Position at ACTION_DOWN; tap, long-press pivot and long-press delete tests all require
	 * staying within 20 px of it.
	 */
	private float mDownX;
	private float mDownY;
	
	/**
	 * Previous positions of pointers 0 and 1, from which pinch ratio, twist angle and midpoint
	 * translation are computed.
	 */
	private float mPreviousX1;
	private float mPreviousY1;
	private float mPreviousX2;
	private float mPreviousY2;
	/**
	 * Pointer count of the previous event; when the count changes, the previous positions are
	 * re-seeded so the camera does not jump.
	 */
	private float mLastPointCount = 0.0f;

	/**
	 * ACTION_DOWN time; the tap test requires an UP within 500 ms, and long presses need more than
	 * 500 ms.
	 */
	private long mTouchStartTickTime = 0L;

	/**
	 * Set on one-finger down and cleared after a pivot reset or on UP, so a long press resets the
	 * pivot at most once per gesture.
	 */
	private Boolean bIsSetPivotAble = false;
	/**
	 * Cleared once two pointers are seen, so a tap pick happens only if the gesture stayed
	 * single-finger.
	 */
	private Boolean isOnePointer = true;
	
	/**
	 * While a control point picked on ACTION_DOWN is held, one-finger moves drag that point
	 * instead of the camera.
	 */
	private boolean bISPlaneCtrlPTPicked = false;
	private int mISPlaneCtrlPtIdx = 0;
	private int mISPreviousX;
	private int mISPreviousY;
	private float mPreRotateX1;
	private float mPreRotateY1;
	private float mPreRotateX2;
	private float mPreRotateY2;
	

	public GestureDetector mGesDetect;
	Dialog pickListDialog;
	AlertDialog ReviewDeleteDialog;
	ListView pickListView;
	public ArrayList<NodeItem> pickNodeitems;
	private ProgressDialog waitBar;
	public int[] pickIds;
	/**
	 * Set by every two-finger move and cleared on ACTION_UP; while set, one-finger moves do not
	 * rotate or pan, so lifting one finger of a pinch does not swing the camera.
	 */
	public boolean mCameraOneTouchLock = false;
	/**
	 * Time the lock was first set; a one-finger move within 150 ms of it clears the lock.
	 */
	private long mCameraOneTouchLockTime = 0;

	public SHARCoreProcess mARProcess;

	/**
	 * Two ACTION_DOWNs less than 250 ms apart set isDoubleTab, which turns the following UP into a
	 * pivot-hide instead of a pick.
	 */
	public long lastTabTime = 0;
	public boolean isDoubleTab = false;
	/**
	 * isRenderLock blocks both RedrawGLView() and DoubleTabRedrawGLView; isRenderLockInner blocks
	 * only RedrawGLView().
	 */
	public boolean isRenderLock = false;
	public boolean isRenderLockInner = false;
	public long lastUpdateTime = 0;
	
	private RenderThread mRenderThread = null;

	
	/**
	 * True while continuous rendering is on; bRenderingLoop keeps overlapping loop requests from
	 * stacking.
	 */
	private boolean bRedrawGLViewLoop = false;
	private boolean bRenderingLoop = false;

	
	public MyGLSurfaceView(VIZCore _vizcore, Context context, ShdCoreLib _lib, boolean bUseProgressiveRendering) {
		super(context);
		
		// Context version and config (RGBA 8 bits each, 24-bit depth, no stencil) must be set
		// before setRenderer, which GLSurfaceView requires.
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, 24, 0);
		mRenderer = new MyGLRenderer();
		mRenderer.context = context;
		mRenderer.bUseProgressRender = bUseProgressiveRendering;
		mRenderer.m_parents = this;

		// Set the Renderer for drawing on the GLSurfaceView
		setRenderer(mRenderer);
		// WHEN_DIRTY means a frame is drawn only after requestRender, so every state change below
		// must be followed by a redraw call.
		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		// The double-tap listener gets a back reference to this view; events reach it through
		// mGesDetect in onTouchEvent.
		DoubleTapGestureDetector dd = new DoubleTapGestureDetector();
		dd.mGLView = this;
		mGesDetect = new GestureDetector(context, dd);

		mARProcess = new SHARCoreProcess();
		mARProcess.SetGLRender(mRenderer);
		
		vizcore = _vizcore;
		lib = _lib;


	}

	/**
	 * Keeps acos arguments inside [-1, 1] when rounding pushes a ratio such as 1.0000001 past it;
	 * that value becomes 1.0.
	 */
	public static double clamp(double val, double min, double max) {
		return Math.max(min, Math.min(max, val));
	}

	/**
	 * Loops until Stop, sleeping 15 ms and then calling RedrawGLView(true), which in loop mode
	 * requests one frame; on exit it calls RedrawGLView(false). stopFlag is volatile so Stop from
	 * another thread is seen.
	 */
	private class RenderThread implements Runnable{
		private volatile boolean stopFlag = false;
		
		public RenderThread(){stopFlag = false;}
		public void Stop(){stopFlag = true;}
		@Override
		public void run() {			
			try{
				while(!stopFlag){
					try{
					Thread.sleep(15);
					}catch(Exception e){}
					if (mRenderer == null) {
						break;
					}
					mRenderer.m_parents.RedrawGLView(true);							
				}
			}catch(Exception e){
				mRenderer.m_parents.RedrawGLView(false);
			}finally{
				mRenderer.m_parents.RedrawGLView(false);			
			}
		}	
		
	}

	/**
	 * Draws one frame unless a lock is set or the continuous loop is active, in which case the
	 * render thread owns redraws; records lastUpdateTime only when a frame was requested.
	 */
	public void RedrawGLView(){
		if(isRenderLock) return;
		if(isRenderLockInner) return;
		if(bRedrawGLViewLoop) return;
		
		mRenderer.StartRender();
		requestRender();
		bRenderingLoop = false;
		
		lastUpdateTime = System.currentTimeMillis();
			
	}
	
	/**
	 * Same as RedrawGLView() but ignores isRenderLockInner and leaves lastUpdateTime unchanged.
	 */
	public void DoubleTabRedrawGLView(){
		if(isRenderLock) return;
		if(bRedrawGLViewLoop) return;
		
		mRenderer.StartRender();
		requestRender();
		bRenderingLoop = false;
	}
	
	/**
	 * On a mode change, RedrawGLView() runs while the flag still holds the old mode: turning the
	 * loop on draws one frame at once, while turning it off returns early. Any previous thread is
	 * stopped before a new one starts. With the loop already on, one frame is requested; with it
	 * already off, nothing happens.
	 */
	public void RedrawGLView(boolean bNeedLoop){

		if(bRedrawGLViewLoop != bNeedLoop){
			RedrawGLView();
			bRenderingLoop = false;
			if(bNeedLoop){
				if(mRenderThread != null){
					mRenderThread.Stop();
				}			
				mRenderThread = new RenderThread();
				new Thread(mRenderThread).start();	
			}
			else{
				if(mRenderThread != null){
					mRenderThread.Stop();
					mRenderThread = null;
				}			
			}
		}
		else if(bRedrawGLViewLoop){ 
			if(bRenderingLoop) return;
			bRenderingLoop = true;
			
			mRenderer.StartRender();
			requestRender();
			bRenderingLoop = false;
		}
		// Updated last so the RedrawGLView() call above still sees the previous mode.
		bRedrawGLViewLoop = bNeedLoop;
		
	}
	
	/**
	 * Requests a frame after setting the flag; completion is polled through
	 * IsOpenGLResourcesClearProcessFinished.
	 */
	public void SetOpenGLResourcesClearProcess(boolean bSet) {
		mRenderer.SetOpenGLResourcesClearProcess(bSet);
		RedrawGLView();
	}

	public boolean IsOpenGLResourcesClearProcessFinished() {
		
		return mRenderer.bOpenGLResoueceCleared;
	}
	
	public void RequestScreenCapture(){
		// Stores the current progressive-render mode on the renderer before switching progressive
		// rendering off for the capture frame.
		mRenderer.bLastStateProgressRenderMode = ShdCoreLib.IsProgressRenderMode(); 		
		mRenderer.bNeedScreenCaptureCallback = true;
		
		ShdCoreLib.UseProgressRender(false);
		RedrawGLView();		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		long currentTick = System.currentTimeMillis();
		int cnt = e.getPointerCount();
		boolean bTwoTouchFirstTime = false;
				
		// Scales every rotate, pan, roll and translate amount below.
		float sensitivity = vizcore.View.sensitivity;
		
		if (cnt >= 1) {

			// Phase codes sent to the library: 1 down, 2 move, 3 up; the second argument is the
			// pointer count.
			if (cnt == 1) {
				if ((e.getAction()) == MotionEvent.ACTION_DOWN) {
					lib.UITouchEvent(1, 1, (int) e.getX(), (int) e.getY(), 0,
							0, currentTick);
				}
				if ((e.getAction()) == MotionEvent.ACTION_MOVE) {
					lib.UITouchEvent(2, 1, (int) e.getX(), (int) e.getY(), 0,
							0, currentTick);
				}
				if ((e.getAction()) == MotionEvent.ACTION_UP) {
					lib.UITouchEvent(3, 1, (int) e.getX(), (int) e.getY(), 0,
							0, currentTick);					
				}
			} else if (cnt == 2) 
			{
				// Masking strips the pointer index so POINTER_DOWN and POINTER_UP are recognised.
				int action = (e.getAction() & MotionEvent.ACTION_MASK);

				if (action == MotionEvent.ACTION_MOVE) {
					lib.UITouchEvent(2, 2, (int) e.getX(0), (int) e.getY(0),
							(int) e.getX(1), (int) e.getY(1), currentTick);
				}
				if (action == MotionEvent.ACTION_POINTER_DOWN) {
					// The index of the pointer that changed is taken from the action; 1 -
					// pointerIndex is the other one, valid only with exactly two pointers.
					int pointerIndex = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					lib.UITouchEvent(1, 2, (int) e.getX(pointerIndex),
							(int) e.getY(pointerIndex),
							(int) e.getX(1 - pointerIndex),
							(int) e.getY(1 - pointerIndex), currentTick);
				}
				if (action == MotionEvent.ACTION_POINTER_UP) {
					int pointerIndex = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					lib.UITouchEvent(3, 2, (int) e.getX(pointerIndex),
							(int) e.getY(pointerIndex),
							(int) e.getX(1 - pointerIndex),
							(int) e.getY(1 - pointerIndex), currentTick);
				}

			} else if (cnt >= 3) {
				// Three or more pointers are reported as a one-pointer up at 0,0, ending the
				// library's gesture.
				lib.UITouchEvent(3, 1, 0, 0, 0, 0, currentTick);
			}

			// State 1: the library consumes the touch, and the view's camera handling is skipped;
			// the gesture detector is still fed.
			if (lib.UIGetTouchState() == 1) {
				bISPlaneCtrlPTPicked = false;
				mLastPointCount = cnt;
				mGesDetect.onTouchEvent(e);
				if (cnt <= 1) {
					lib.SetTouchCameraHandling(false);
				}
				RedrawGLView();
				return true;
			}

			else if (lib.UIGetTouchState() == 2) {
				if (ReviewDeleteDialog != null && ReviewDeleteDialog.isShowing()) {
					return true;
				}

				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (cnt == 1) {
						mPreviousX = e.getX();
						mPreviousY = e.getY();
						mDownX = e.getX();
						mDownY = e.getY();
						mTouchStartTickTime = currentTick;
					}
					break;

				case MotionEvent.ACTION_MOVE: {
					if (cnt <= 1) {
						final float x = e.getX();
						final float y = e.getY();


						if (!mCameraOneTouchLock) {
							// long press on a review item asks to delete it
							if (System.currentTimeMillis()- mTouchStartTickTime > 500
									&& Math.abs(x - mDownX) < 20
									&& Math.abs(y - mDownY) < 20) {

								// reviewID is final so the confirm listener can delete the review
								// under the finger when the dialog is answered.
								final int reviewID = lib.GetPickReviewItem((int) e.getX(),(int) e.getY());

								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
								// set dialog message
								alertDialogBuilder.setMessage("리뷰를 삭제하시겠습니까??");
								alertDialogBuilder.setCancelable(true);
								alertDialogBuilder.setPositiveButton("확인",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
											vizcore.Review.Delete(reviewID);
										}
								});

								alertDialogBuilder.setNegativeButton("취소",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

								ReviewDeleteDialog = alertDialogBuilder.create();
								ReviewDeleteDialog.show();

							}
						}
					}
					RedrawGLView();
					break;
				}
				}
				return true;
			} else {
				// Other states fall through to the view's own camera handling after restoring
				// pivot marker rendering, unless AR is connected.
				if (!vizcore.AR.isConnected()) {
					lib.SetPivotRenderAsOneTime(vizcore.View.isPivotVisible);
				}
			}
		}

		if (mLastPointCount != cnt) { // If touch count changed, we should
										// update the last recorded value
			if (cnt <= 1) {
				mPreviousX = e.getX();
				mPreviousY = e.getY();
			} else {
				// Marks the first two-pointer event so the twist step is skipped for it.
				bTwoTouchFirstTime = true;
				mPreviousX1 = e.getX(0);
				mPreviousY1 = e.getY(0);
				mPreviousX2 = e.getX(1);
				mPreviousY2 = e.getY(1);
			}
		}
		if (cnt != 1) {
			bISPlaneCtrlPTPicked = false;
		}

		// Unmasked action, so POINTER_DOWN and POINTER_UP match no case; two-finger input is
		// handled only in ACTION_MOVE.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:					
			if (cnt <= 1) {
				isOnePointer = true;
				bIsSetPivotAble = true;
				if ((System.currentTimeMillis() - lastTabTime) < 250) {
					lastTabTime = System.currentTimeMillis();
					isDoubleTab = true;
				}else{
					lastTabTime = System.currentTimeMillis();
					isDoubleTab = false;
				}				
				mPreviousX = e.getX();
				mPreviousY = e.getY();
				mDownX = e.getX();
				mDownY = e.getY();
				mTouchStartTickTime = currentTick;
								
				// A positive index means a control point lies under the finger; zero or below
				// means none.
				mISPlaneCtrlPtIdx = lib.GetPickedISCtrlPTIdx((int)mDownX, (int)mDownY);
				if (mISPlaneCtrlPtIdx > 0) {
					bISPlaneCtrlPTPicked = true;
					mISPreviousX = (int) mDownX;
					mISPreviousY = (int) mDownY;
				} else {
					bISPlaneCtrlPTPicked = false;
				}
			} else {				
				isOnePointer = false;
				mPreviousX1 = e.getX(0); 
				mPreviousY1 = e.getY(0); 
				mPreviousX2 = e.getX(1); 
				mPreviousY2 = e.getY(1);
				bISPlaneCtrlPTPicked = false;
			}

			break;

		case MotionEvent.ACTION_UP:
			if (cnt <= 1) {
				// A tap is an UP within 500 ms that moved less than 20 px. On a double tap the
				// pivot marker is hidden and no pick is made; the gesture's flags are still reset.
				if(((System.currentTimeMillis()- mTouchStartTickTime) < 500)){
					
					if(isDoubleTab){
						lib.SetPivotRenderAsOneTime(false);
						RedrawGLView();						
					}else if(isOnePointer == true)
					{
						if(Math.abs(e.getX() - mDownX) < 20
								&& Math.abs(e.getY() - mDownY) < 20){// pick (1 Finger)
							// Range 1 picks at the exact point, adding to the selection in
							// multi-select mode; a larger range runs a box pick.
							if(vizcore.View.getSelectionRange() == 1){
								if(vizcore.Object3D.isMultiSelectMode && !vizcore.AR.isConnected()){
									lib.PickAddObject((int) e.getX(),
											(int) e.getY(), true);// multi 
								}
								else{
									lib.PickAddObject((int) e.getX(),
											(int) e.getY(), false);
								}
							}else{
								nodeMultiPickTask((int) e.getX(),(int) e.getY());
							}
							
						}
						
					}
						
				}
				lib.SetTouchCameraHandling(false);
			}
			
			// Pivot marker and control state are reset on every UP, including the end of a
			// multi-finger gesture.
			lib.SetPivotRenderAsOneTime(false);
			
				
			mRenderer.m_bRenderInControl = false;		
			RedrawGLView();
			
			mCameraOneTouchLock = false;

			bISPlaneCtrlPTPicked = false;
			bIsSetPivotAble = false;
			break;

		case MotionEvent.ACTION_MOVE: {
			
			// A control-point drag takes priority over the camera and is sent only when the
			// integer position changes.
			if (bISPlaneCtrlPTPicked) {				
				final float x = e.getX();
				final float y = e.getY();

				int ix = (int) x;
				int iy = (int) y;

				if (ix != mISPreviousX || iy != mISPreviousY) {
					lib.MovePickedISCtrlPT(mISPlaneCtrlPtIdx, mISPreviousX,
							mISPreviousY, ix, iy);
					mISPreviousX = ix;
					mISPreviousY = iy;

					mRenderer.m_bRenderInControl = true;
					RedrawGLView();					
				}
				mPreviousX = x;
				mPreviousY = y;
		
				break;
			}
			if (cnt <= 1) {				
				final float x = e.getX();
				final float y = e.getY();
				final float dx = x - mPreviousX;
				final float dy = y - mPreviousY;
				
				final float angleRatio = 0.3f;
				
				 final float xRotateSpeed = 1000;
				 final float yRotateSpeed = 1000;
				
				if (!mCameraOneTouchLock) {

					// long press without moving resets the rotation pivot
					if (System.currentTimeMillis()- mTouchStartTickTime > 500
							&& Math.abs(x - mDownX) < 20
							&& Math.abs(y - mDownY) < 20
							&& bIsSetPivotAble) { 
							lib.SetCameraRotatePivot((int) e.getX(),
									(int) e.getY());
							RedrawGLView();
							
							Log.e("피벗재설정 : ", "X = " + e.getX() + ", Y = " + e.getY());
							bIsSetPivotAble = false;
					}
					float rdx,rdy;
					float rotateFactor = angleRatio;
					if(rotateFactor <= 0) rotateFactor = 0.1f;
					// Example: screen width 1080, dx 36 px gives 36 / 1080 * 0.3 * 1000 = 10
					// rotation units about the second axis.
					rdx = dx / mRenderer.mScreenSize[0] * rotateFactor * xRotateSpeed;
					rdy = dy  / mRenderer.mScreenSize[1] * rotateFactor * yRotateSpeed;

					if (vizcore.View.getNavigationMode() == Data.NavigationMode.PAN) {
						// Halving and then multiplying by 4 gives 2 * radius / height per pixel;
						// radius 100, height 2000 and a 50 px drag move the camera 5 *
						// sensitivity.
						float cdx =  mPreviousX/2 - x/2;
						float cdy =  mPreviousY/2 - y/2;
						float mulRatio = lib.GetModelRadius()	/ mRenderer.mScreenSize[1] * 4.0f;						
						lib.CameraTranslate( -cdx * mulRatio * sensitivity,	-cdy * mulRatio * sensitivity, 0.0f);

					} else {					
							lib.CameraRotate((-rdy * sensitivity), (rdx * sensitivity), 0.0f);						
					}
					
					mRenderer.m_bRenderInControl = true;
					lib.SetTouchCameraHandling(true);
					RedrawGLView();					
					mPreviousX = x;
					mPreviousY = y;					
					break;
				} else {
					// While locked, a one-finger move only clears the lock when it comes within
					// 150 ms of the lock start.
					if (currentTick - mCameraOneTouchLockTime < 150) {
						mCameraOneTouchLock = false;
					}
					break;
				}
			}

			// Reached only with two or more pointers.
			isOnePointer = false;
			final float x1 = e.getX(0);
			final float y1 = e.getY(0);
			final float x2 = e.getX(1);
			final float y2 = e.getY(1);

			double lastLength 		= Math.sqrt((mPreviousX2 - mPreviousX1)* (mPreviousX2 - mPreviousX1)+ (mPreviousY2 - mPreviousY1)* (mPreviousY2 - mPreviousY1));
			double currentLength 	= Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
			// Skipped when either length is zero to avoid division by zero; a finger span going
			// from 200 to 220 px scales by 1.1 about the midpoint.
			if ((currentLength != 0) && (lastLength != 0)) {
				final float fRatio = (float) (currentLength / lastLength);
				lib.CameraScale(fRatio, (int) ((x1 + x2) / 2),(int) ((y1 + y2) / 2));
			}
			if ((!bTwoTouchFirstTime) && (lastLength > 0) && (currentLength > 0)) {

				// Angles are acos of the x component over the length, mirrored to 2π minus the
				// angle when the y difference is negative, giving the range [0, 2π).
				double lastAngle = Math.acos(clamp((mPreviousX2 - mPreviousX1) / lastLength, -1.0, 1.0));
				if ((mPreviousY2 - mPreviousY1) < 0) {
					lastAngle = 2 * Math.PI - lastAngle;
				}
				double currentAngle = Math.acos(clamp((x2 - x1) / currentLength, -1.0, 1.0));
				if ((y2 - y1) < 0) {
					currentAngle = 2 * Math.PI - currentAngle;
				}				
				// Unwrapping keeps the difference within ±π: last 350°, current 10° becomes 370°,
				// a 20° twist, which is sent as a -20 * sensitivity degree roll.
				if (currentAngle < lastAngle - Math.PI) {
					currentAngle = currentAngle + 2 * Math.PI;
				}
				if (currentAngle > lastAngle + Math.PI) {
					currentAngle = currentAngle - 2 * Math.PI;
				}				
				// In PAN mode the twist is ignored and a zero rotation is sent.
				if (vizcore.View.getNavigationMode() == Data.NavigationMode.PAN) {
					
					lib.CameraRotate(0.0f * sensitivity, 0.0f * sensitivity,0.0f * sensitivity);
					
				} else {
					lib.CameraRotate(0.0f * sensitivity, 0.0f * sensitivity, (-(float) ((currentAngle - lastAngle)	* 180 / Math.PI) * sensitivity));
				}
			}			
			float cdx = (mPreviousX1 + mPreviousX2) / 2.0f - (x1 + x2) / 2.0f;
			float cdy = (mPreviousY1 + mPreviousY2) / 2.0f - (y1 + y2) / 2.0f;
			// The midpoint shift uses radius / height * 2 per pixel, the same scale as one-finger
			// panning.
			float mulRatio = lib.GetModelRadius()	/ mRenderer.mScreenSize[1] * 2;
			lib.CameraTranslate(-cdx * mulRatio * sensitivity, -cdy * mulRatio * sensitivity,0.0f);
			
			if (!mCameraOneTouchLock) {

				// The lock time is recorded only at the first two-finger move of each lock period.
				mCameraOneTouchLockTime = currentTick;

			}
			mCameraOneTouchLock = true;
			mRenderer.m_bRenderInControl = true;
						
			lib.SetTouchCameraHandling(true);
			RedrawGLView();
			mPreviousX1 = x1;
			mPreviousY1 = y1;
			mPreviousX2 = x2;
			mPreviousY2 = y2;

			break;
		}
		}
		// Recorded on every handled event, so the next change in count re-seeds the previous
		// positions.
		mLastPointCount = cnt;
		mGesDetect.onTouchEvent(e);
		return true;
	}

	/**
	 * One candidate in the pick list: object id and its name.
	 */
	public static class NodeItem {
		public boolean bSelect;
		public String node;
		public int id;
	}
	/**
	 * Box half-size equals the selection range; x = 500 with range 10 searches 490 to 510. No hit
	 * falls back to a point pick, one hit picks it, and two or more are stored in pickIds for the
	 * chooser. Exceptions are logged.
	 */
	public void nodeMultiPickTask(int x, int y) {
		try {
			int pickSizeRange = vizcore.View.getSelectionRange();
			int minX = x - pickSizeRange;
			int minY = y - pickSizeRange;
			int maxX = x + pickSizeRange;
			int maxY = y + pickSizeRange;			
							
			
			int[] ids = lib.GetObjectSelectionBox(minX,minY,maxX,maxY);							
			
			if(ids == null || ids.length == 0){
				if(vizcore.Object3D.isMultiSelectMode && !vizcore.AR.isConnected()){
					lib.PickAddObject(x, y, true);
				}else{
					lib.PickAddObject(x, y, false);
				}
			}else{
				if(ids.length >= 2){
					pickIds = ids;
					// Message 2 makes upHandler build the chooser on the main thread.
					upHandler.sendEmptyMessage(2);
				}else{
					if(ids != null && ids.length == 1){
					
						if(vizcore.Object3D.isMultiSelectMode && !vizcore.AR.isConnected()){
							lib.PickAddObject(x, y, true);
						}else{
							lib.PickObject(x, y);
						}
					}
				}
				
			}
			
			RedrawGLView();		
									
		} catch (Exception ex) {
			
			Log.e("VIZCore", "nodeMultiPickTask : " + ex.getMessage());
		}
	}
	
	//멀티픽 핸들러
	public Handler upHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main looper so dialogs are created on the UI thread. Message 0 shows a
			// non-cancelable wait dialog, message 1 dismisses it and must follow a message 0,
			// since waitBar is only created there.
			switch (msg.what) {
			case 0:
				waitBar = new ProgressDialog(getContext());
				waitBar.setTitle(getResources().getString(R.string.waitbar_title));
				waitBar.setMessage(getResources().getString(R.string.waitbar_message2));
				waitBar.setIndeterminate(true);
				waitBar.setCancelable(false);
				waitBar.show();
				break;
			case 1:
							if (waitBar.isShowing()) {
								waitBar.dismiss();
							}

					break;
			case 2:
				// The dialog is offset from the last touch point by the frameCenter origin plus
				// 200 and 150 px.
				int left = vizcore.frameCenter.getLeft();
				int top = vizcore.frameCenter.getTop();
				pickNodeitems = new ArrayList<NodeItem>();
				ArrayList<String> nodes = new ArrayList<String>();

				// Items are added in pickIds order, so a list position maps directly to the same
				// index in pickNodeitems.
				for (int id : pickIds) {
					String node = vizcore.Object3D.getObjectName(id);
					NodeItem item = new NodeItem();
					item.id = id;
					item.node = node;
					item.bSelect = false;
					pickNodeitems.add(item);
					nodes.add(node);

				}

				pickListDialog = new Dialog(getContext());
				pickListDialog.setContentView(R.layout.dialog_picklist);
				pickListView = pickListDialog.findViewById(R.id.pickList);
				ArrayAdapter<String> dialogAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, nodes);
				pickListView.setAdapter(dialogAdapter);

				pickListDialog.setCanceledOnTouchOutside(true);
				pickListDialog.setCancelable(true);

				WindowManager.LayoutParams params = pickListDialog.getWindow().getAttributes();
				params.x = (int) mPreviousX - left+200;
				params.y = (int) mPreviousY - top +150;				
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				params.width = WindowManager.LayoutParams.WRAP_CONTENT;
				
				pickListDialog.getWindow().setAttributes(params);
				pickListDialog.show();
				pickListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(	AdapterView<?> parent,View view,int position,long id) {
								
								// Multi-select mode adds the item to the selection; otherwise the
								// selection is cleared first. OnNodePick is notified either way,
								// then the view redraws and the dialog closes.
								NodeItem item = pickNodeitems.get(position);
								if(item != null){
									if(vizcore.Object3D.isMultiSelectMode){
										vizcore.Object3D.select(item.id,true);
										vizcore.OnNodePick(item.id);
									}
									else{
										vizcore.Object3D.clearSelected();
										vizcore.Object3D.select(item.id,true);
										vizcore.OnNodePick(item.id);
									}
								}
								
								RedrawGLView();
								pickListDialog.dismiss();

							}
						});

				break;

			}
		}
	};
}
