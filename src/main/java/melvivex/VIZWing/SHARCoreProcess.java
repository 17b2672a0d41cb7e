/*
 * Runs an ARCore session for the app's GL views: it checks or installs ARCore, creates a session
 * with an augmented-image database built from the marker lists, and resumes it. Two per-frame
 * hooks do the camera work, one on an external MyGLRenderer and one on the owned
 * SHARCoreGLSurfaceView's renderer. Each hook binds a camera texture, calls Session.update, and
 * pushes UV coordinates and matrices on to ShdCoreLib or the renderer. Each hook also reacts to
 * newly detected marker images. Call order matters: SetGLRender and the marker lists must be set
 * before AR_Initialize. AR_Close clears the lists, the handled-marker names and the anchors.
 */
package melvivex.VIZWing;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.ar.core.Anchor;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.AugmentedImage;
import com.google.ar.core.AugmentedImageDatabase;
import com.google.ar.core.Camera;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.melvivex.vizcore.R;

// AR 관련
public class SHARCoreProcess {

    //////////////////////////////////////////////////////////
    private boolean m_bARConnected = false;
    /**
     * True only between a successful Session.resume in AR_Initialize(Context) and the next
     * AR_Close.
     */
    public boolean IsConnected() { return m_bARConnected; }
    /**
     * Created lazily in AR_Initialize(Context); set back to null by AR_Close and when the camera
     * is unavailable on resume.
     */
    private Session		mSession;
    /**
     * Passed negated to requestInstall, so the install prompt is asked for only on the first
     * attempt; it becomes true once INSTALL_REQUESTED comes back.
     */
    private boolean				installRequested = false;

    /**
     * Never reassigned in this class; it gates both the image database setup and the per-frame
     * marker handling.
     */
    private boolean mbAugmentedImage = true;
    /**
     * Paired by index with mImageLocalFileList: entry i here is the file to read when the marker
     * at index i of the image list is detected.
     */
    public ArrayList<String> mFileLocalFileList = new ArrayList<String>(); // ex)  "/sdcard/VIZobileFile/VIZ/gm_2006_camaro.stl"
    public ArrayList<String> mImageLocalFileList = new ArrayList<String>();  // ex) "Marker_01.png"
    /**
     * Names of markers already handled this session, so augmentedImages acts on each name once;
     * cleared in AR_Close.
     */
    private ArrayList<String> mInAugmentedImage = new ArrayList<String>();
    /**
     * Keyed by AugmentedImage.getIndex(); each value holds the image and an anchor at its center
     * pose. Filled only in process type 1, and read every frame to send the anchor matrix.
     */
    private final Map<Integer, Pair<AugmentedImage, Anchor>>
            augmentedImageMap = new HashMap<>();
//////////////////////////////////////////////////////////
    public int mARCoreProcessType = 0;  // 0 : fixed marker position, 1 : image tracking, 2 : read file per marker
	/**
	 * Set only by the Context constructor; null with the no-arg constructor and after Release.
	 */
	public SHARCoreGLSurfaceView m_CurrentView;


//////////////////////////////////////////////////////////
	// Callback for reading the file bound to a detected marker
	public interface ARReadCallback { // <--- implements 해야 할 추상 메소드
		/**
		 * Receives the file path paired with a detected marker and the marker's name, so the
		 * caller can load the file bound to that marker.
		 */
		public void preReadFile(String fileName, String imageName);
	}

	/**
	 * When null, detected markers trigger no file reads.
	 */
	public ARReadCallback mARCallback;
	public void ARCallback(ARReadCallback arCallback) {

		// 인자로 들어온 값을 멤버변수로 저장: 보관
		mARCallback = arCallback;
	}
/////////////////////////////////////////////////////////////
    // android camera render
    private MyGLRenderer mRenderer;
	/**
	 * Must be called before AR_Initialize(), which returns early without a renderer; the renderer
	 * also supplies the context and screen size.
	 */
	public void SetGLRender(MyGLRenderer Renderer) { mRenderer = Renderer; }

/////////////////////////////////////////////////////////////

    private int 		m_DisplayRotation = 0;
    /**
     * Set by setDisplayGeometry so the next tracking frame recomputes camera UVs even when ARCore
     * reports no geometry change; cleared after the recompute.
     */
    private boolean		mbDisplayGeometryUpdate = false;

    /**
     * Leaves m_CurrentView null, so setupCreateCurrentViewRender does nothing and only the
     * MyGLRenderer path runs.
     */
    public SHARCoreProcess()
    {
        m_bARConnected = false;
        installRequested = false;
    }
    /**
     * Creates its own GL view and links it back so the view can reach this process.
     */
    public SHARCoreProcess(Context context) {
        m_bARConnected = false;
        installRequested = false;

        m_CurrentView = new SHARCoreGLSurfaceView(context);
        m_CurrentView.SetParent(this);
    }

    /**
     * Releases the view first, which stops its redraw loop, then closes the session; AR_Close then
     * resets the connection flag, the projection flags and the marker state.
     */
    public void Release()
    {
		if( m_CurrentView != null)
		{
			m_CurrentView.Release();
			m_CurrentView = null;
		}

		if (mSession != null) {
			mSession.close();
		}

		AR_Close();
    }
	/**
	 * Autofocus plus the image database; a false result from the database setup is only logged,
	 * and the session is still configured.
	 */
	private void configureSession() {
		Config config = new Config(mSession);
		config.setFocusMode(Config.FocusMode.AUTO);
		if (mbAugmentedImage) {
			if (!setupAugmentedImageDatabase(config)) {
				String TAG = "";
				Log.e(TAG, "Could not setup augmented image database");
			}
		}
		// Must follow setupAugmentedImageDatabase, because the database is attached to this Config
		// object.
		mSession.configure(config);
	}

    /**
     * Does nothing when already connected or when no renderer is set. Otherwise it connects
     * through the context overload and then wires the result into ShdCoreLib and the per-frame
     * hook. If connecting failed, the calls after it see m_bARConnected false and return early or
     * pass false.
     */
    public void AR_Initialize()
    {
		if( m_bARConnected )
		{
			return;
		}
        if( mRenderer == null )
        {
            return;
        }
        AR_Initialize(mRenderer.context);

        // Returns early when the session did not connect.
        setDisplayGeometry(mRenderer.mScreenSize[0], mRenderer.mScreenSize[1]);
        ShdCoreLib.SetAugmentedMode(mbAugmentedImage);
        // Passes the actual connection result, so a failed start tells the library not to use the
        // camera view.
        ShdCoreLib.SetUseCameraARView(m_bARConnected);
        // Installs the per-frame hook; requires m_bARConnected to be true.
        setupRenderer();

        ShdCoreLib.SetProjectionOrthoCam(true);
		// Turns on continuous redraw so preRender runs and keeps pulling camera frames.
		mRenderer.m_parents.RedrawGLView(true);
    }

	/**
	 * The context must be an Activity because of the cast for requestInstall. The session is
	 * created only when mSession is null; each failure shows a toast and returns with
	 * m_bARConnected still false.
	 */
	public void AR_Initialize(Context context)
	{
		if( m_bARConnected )
		{
			return;
		}

		String TAG = "";
		if (mSession == null) {
			Exception exception = null;
			String message = null;
			try {
				// On the first call this may start the install and return INSTALL_REQUESTED. This
				// method then returns, and a later call, passing false, continues once ARCore
				// reports INSTALLED.
				switch (ArCoreApk.getInstance().requestInstall((Activity) context,!installRequested)) {
					case INSTALL_REQUESTED:
						installRequested = true;
						return;
					case INSTALLED:
						break;
				}

				// ARCore requires camera permission to operate.
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
				{
					// Only reports the problem; no permission request is made here, so the session
					// stays null until permission is granted elsewhere.
					message = "Please Camera permission";
				}
				else
					{
					// Session construction throws the Unavailable* exceptions handled below;
					// configureSession runs only when it succeeds.
					mSession = new Session(context);
					configureSession();
				}
			} catch (UnavailableArcoreNotInstalledException
					| UnavailableUserDeclinedInstallationException e) {
				message = "Please install ARCore";
				exception = e;
			} catch (UnavailableApkTooOldException e) {
				message = "Please update ARCore";
				exception = e;
			} catch (UnavailableSdkTooOldException e) {
				message = "Please update this app";
				exception = e;
			} catch (UnavailableDeviceNotCompatibleException e) {
				message = "This device does not support AR";
				exception = e;
			} catch (Exception e) {
				// Also covers failures in configureSession. In that case mSession is already set,
				// so the next call skips creation and goes straight to resume.
				message = "Failed to create AR session";
				exception = e;
			}

			// Any message means failure. With mSession still null, the next call retries the whole
			// creation.
			if (message != null) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				return;
			}
		}
		// Also reached for a session created by an earlier call, so a paused session is resumed
		// without being rebuilt.
		try {
			mSession.resume();

		} catch (CameraNotAvailableException e) {
			Log.e(TAG, "Camera not available. Please restart the app.");
			// Dropping the session makes the next AR_Initialize create a fresh one.
			mSession = null;
			return;
		}

		m_bARConnected = true;
		// Reset here, but setDisplayGeometry below sets it true again whenever the owned view
		// exists.
		mbDisplayGeometryUpdate = false;

		// Uses the owned view's renderer size; without an owned view, geometry is set by the
		// caller, as AR_Initialize() does.
		if( m_CurrentView != null )
			setDisplayGeometry(m_CurrentView.mRenderer.mScreenSize[0], m_CurrentView.mRenderer.mScreenSize[1]);
	}

	/**
	 * Pauses and closes the session, then drops the reference. The marker lists are cleared too,
	 * so callers must refill them before the next AR_Initialize.
	 */
	public void AR_Close() {
		// The session is paused and closed only when connected.
		if (m_bARConnected) {
			if (mSession != null) {
				mSession.pause();
				mSession.close();
				mSession = null;
			}
		}
		m_bARConnected = false;

		// The library flags and redraw loop are reset only when a MyGLRenderer was set.
		if( mRenderer != null)
		{
			ShdCoreLib.SetProjectionOrthoCam(false);
			ShdCoreLib.SetUseCameraARView(false);

			// Stops the continuous redraw started in AR_Initialize().
			mRenderer.m_parents.RedrawGLView(false);
		}

        // Clear any cached tracking state (markers database)
        mFileLocalFileList.clear();
        // Clears the marker lists, so they must be refilled before the next database setup.
        mImageLocalFileList.clear();
        mInAugmentedImage.clear();

		// Stale anchors from the closed session must not be read on the next connection.
		augmentedImageMap.clear();
    }
	/**
	 * Installs the MyGLRenderer hook that runs before each draw. The hook updates the session,
	 * refreshes the camera UVs when needed, pushes the projection and view matrices to ShdCoreLib,
	 * and handles marker images. Installing does nothing while disconnected, and the hook itself
	 * returns once the session is closed.
	 */
	public void setupRenderer() 
	{
        if (m_bARConnected == false) {
            return;
        }

		if( mRenderer != null )
		{
			mRenderer.ARCallback(new MyGLRenderer.ARRenderCallback() {
                @Override
                public void preRender() {
					if (m_bARConnected == false) {
						return;
					}
                    try
                    {
						// Creates the external camera texture on first use, so a valid name exists
						// before ARCore is given it.
						SetCameraTextureAndroid();

                        // Set the camera texture name and start updating the camera image.
                        // This lets ARCore know where to render the camera texture.
                        mSession.setCameraTextureName(ShdCoreLib.GetAndroidTextureCameraView());
                        // Obtain the current frame from ARSession. When the configuration
                        // is set to UpdateMode.BLOCKING (it is by default), this will
                        // throttle the rendering to the camera framerate.
                        Frame frame = mSession.update();

                        // Get camera and projection matrix from the frame and pass them to the
                        // renderer.
                        Camera camera = frame.getCamera();

                        final TrackingState trackingState = camera.getTrackingState();
                        // Skips the whole frame, so no matrices or markers are updated.
                        if (trackingState == TrackingState.PAUSED) {
                            return;
                        }
                        // Only TRACKING proceeds; STOPPED frames are skipped like PAUSED ones.
                        if( trackingState == TrackingState.TRACKING)
                        {
                            // Recomputed only on a rotation or size change, or when forced, since
                            // the transform result is the same otherwise.
                            if (frame.hasDisplayGeometryChanged() || mbDisplayGeometryUpdate) {
                                mbDisplayGeometryUpdate = false;

                                final int FLOAT_SIZE = 4;
                                // Screen-quad UVs for the four corners in strip order; ARCore maps
                                // them to camera-image UVs that account for display rotation and
                                // aspect.
                                final float QUAD_TEXCOORDS[] = new float[]{
                                        0.0f, 1.0f,
                                        0.0f, 0.0f,
                                        1.0f, 1.0f,
                                        1.0f, 0.0f,
                                };

                                // Eight floats times 4 bytes gives 32 bytes; direct, native-order
                                // buffers are the form the ARCore buffer calls take.
                                final ByteBuffer bbTexCoords = ByteBuffer.allocateDirect(
                                        QUAD_TEXCOORDS.length * FLOAT_SIZE);
                                bbTexCoords.order(ByteOrder.nativeOrder());
                                final FloatBuffer QUAD_TEXCOORDS_BUFFER = bbTexCoords.asFloatBuffer();
                                QUAD_TEXCOORDS_BUFFER.put(QUAD_TEXCOORDS);

                                ByteBuffer bbTexCoordsTransformed = ByteBuffer.allocateDirect(
                                        QUAD_TEXCOORDS.length * FLOAT_SIZE);

                                bbTexCoordsTransformed.order(ByteOrder.nativeOrder());
                                FloatBuffer mQuadTexCoordTransformed = bbTexCoordsTransformed.asFloatBuffer();

                                frame.transformDisplayUvCoords(QUAD_TEXCOORDS_BUFFER, mQuadTexCoordTransformed);

                                float []coords = new float[8];
                                // Rewound so get reads all eight transformed values from index 0.
                                mQuadTexCoordTransformed.rewind();
                                mQuadTexCoordTransformed.get(coords);

                                // The library uses these eight values to sample the camera texture
                                // on its background quad.
                                ShdCoreLib.SetARCameraTextureCoords(coords);
                            }

                            // Get projection matrix.
                            float[] projmtx = new float[16];
                            // Near and far clip planes for the projection; content closer than 100
                            // or beyond 20000 units is clipped.
                            float near = 100.0f;
                            float far = 20000.0f;
                            camera.getProjectionMatrix(projmtx, 0, near, far);

                            // Get camera matrix and draw.
                            float[] viewmtx = new float[16];
                            camera.getViewMatrix(viewmtx, 0);

                            // The library receives both matrices every tracking frame, keeping its
                            // camera in step with the device pose.
                            ShdCoreLib.SetARProjectionViewMatrix(projmtx, viewmtx);
                            if (mbAugmentedImage) {
                                // The color amount varies based on lighting conditions.
                                float[] colorRgba = new float[4];
                                frame.getLightEstimate().getColorCorrection(colorRgba, 0);
								// Hands the same matrices to the per-marker handling for this
								// frame.
								augmentedImages(frame, projmtx, viewmtx, colorRgba);
                            }
                        }
                    }
                    catch (Throwable t)
                    {
                        // Avoid crashing the application due to unhandled exceptions.
                    }
				}
			});
		}

	}
	/**
	 * Installs the same per-frame loop on the owned view's renderer. It does not push matrices; it
	 * only supplies the camera texture, refreshes the UVs and triggers file reads for detected
	 * markers. It does nothing without an owned view or while disconnected.
	 */
	public void setupCreateCurrentViewRender(final Context context)
	{
        if (m_bARConnected == false)
        {
            return;
        }

        if( m_CurrentView != null )
		{
			m_CurrentView.mRenderer.ARCallback(new SHARCoreGLRenderer.ARRenderCallback() {
				@Override
				public void preRender() {
                    if (m_bARConnected == false)
                    {
						return;
					}
					try
					{
						// Zero means the renderer has no camera texture yet. This frame only
						// creates one, and ARCore is given it on the next frame.
						if( m_CurrentView.mRenderer.mRenderTextures == 0 )
						{
							m_CurrentView.mRenderer.SetCreateCameraTexture();
							return;
						}

						// Set the camera texture name and start updating the camera image.
						// This lets ARCore know where to render the camera texture.
						mSession.setCameraTextureName(m_CurrentView.mRenderer.mRenderTextures);

						// Obtain the current frame from ARSession. When the configuration
						// is set to UpdateMode.BLOCKING (it is by default), this will
						// throttle the rendering to the camera framerate.
						Frame frame = mSession.update();

						// Get camera and projection matrix from the frame and pass them to the
						// renderer.
						Camera camera = frame.getCamera();

						final TrackingState trackingState = camera.getTrackingState();
						if (trackingState == TrackingState.PAUSED) {
							return;
						}
						if( trackingState == TrackingState.TRACKING) {
							if (frame.hasDisplayGeometryChanged() || mbDisplayGeometryUpdate) {
								mbDisplayGeometryUpdate = false;

								final int FLOAT_SIZE = 4;
								final float QUAD_TEXCOORDS[] = new float[]{
										0.0f, 1.0f,
										0.0f, 0.0f,
										1.0f, 1.0f,
										1.0f, 0.0f,
								};

								final ByteBuffer bbTexCoords = ByteBuffer.allocateDirect(
										QUAD_TEXCOORDS.length * FLOAT_SIZE);
								bbTexCoords.order(ByteOrder.nativeOrder());
								final FloatBuffer QUAD_TEXCOORDS_BUFFER = bbTexCoords.asFloatBuffer();
								QUAD_TEXCOORDS_BUFFER.put(QUAD_TEXCOORDS);

								ByteBuffer bbTexCoordsTransformed = ByteBuffer.allocateDirect(
										QUAD_TEXCOORDS.length * FLOAT_SIZE);

								bbTexCoordsTransformed.order(ByteOrder.nativeOrder());
								FloatBuffer mQuadTexCoordTransformed = bbTexCoordsTransformed.asFloatBuffer();

								frame.transformDisplayUvCoords(QUAD_TEXCOORDS_BUFFER, mQuadTexCoordTransformed);

								float []coords = new float[8];
								mQuadTexCoordTransformed.rewind();
								mQuadTexCoordTransformed.get(coords);

								// The owned renderer applies these UVs itself instead of through
								// ShdCoreLib.
								m_CurrentView.mRenderer.SetTextureCoords(coords);
							}

							if (mbAugmentedImage) {

								// Get all AugmentedImage that was updated for this frame.
								final Collection<AugmentedImage> updatedAugmentedImages =
										frame.getUpdatedTrackables(AugmentedImage.class);
								if (updatedAugmentedImages.size() > 0) {
									for (AugmentedImage img : updatedAugmentedImages)
										{
										// Fallback without a marker list: only the marker named
										// "image_name" is acted on, and it is recorded under
										// "toycar" so it fires once.
										if (mImageLocalFileList == null) {
											if( img.getName().equals("image_name")) {
												if (mInAugmentedImage.contains("toycar")) {  // 이미 했음
												} else {
													mInAugmentedImage.add("toycar");
													if (mARCallback != null)
														mARCallback.preReadFile(img.getName(), "toycar.viz");
												}
											}
											continue;
										}

										// Maps the image name to its file by list index. For
										// example, images [Marker_01.png, Marker_02.png] with
										// files [a.stl, b.stl] mean detecting Marker_02.png reads
										// b.stl.
										if (mARCallback != null) {
                                            int imgIdx = mImageLocalFileList.indexOf(img.getName());
											mARCallback.preReadFile(mFileLocalFileList.get(imgIdx), img.getName());
                                        }
                                    }
                                }
                            }
						}
					}
					catch (Throwable t)
					{
					}
				}
			});
		}

	}

	/**
	 * Stores the rotation that setDisplayGeometry passes to ARCore; call it before AR_Initialize
	 * for the first geometry to use it.
	 */
	public void setDisplayRotation(Display display) {
		m_DisplayRotation = display.getRotation();
	}
	/**
	 * Does nothing while disconnected; otherwise it forces the next tracking frame to recompute
	 * UVs.
	 */
	private void setDisplayGeometry(int width, int height) {
		if( m_bARConnected == false )
        {
            return;
        }

		mSession.setDisplayGeometry(m_DisplayRotation, width, height);
		mbDisplayGeometryUpdate = true;
	}

	/**
	 * Keeps a single external camera texture in ShdCoreLib in step with its camera-view flag. When
	 * the flag is off, an existing texture is deleted and 0 is stored. When the flag is on and
	 * none exists, one is created. It runs every frame, so with the texture already present it
	 * returns at once.
	 */
	void SetCameraTextureAndroid()
	{
		if( ShdCoreLib.GetUseCameraARView() == false )
		{
			if (ShdCoreLib.GetAndroidTextureCameraView() != 0) {
				int[] textures = new int[1];
				textures[0] = ShdCoreLib.GetAndroidTextureCameraView();
				GLES20.glDeleteTextures(1, textures, 0);

				textures[0] = 0;
				ShdCoreLib.SetAndroidTextureCameraView(textures[0]);
			}
			return;
		}
		if (ShdCoreLib.GetAndroidTextureCameraView() != 0)
			return;

		int[] textures = new int[1];
		textures[0] = 0;
		GLES20.glGenTextures(1, textures, 0);

		// External OES target, because ARCore writes camera frames into an external texture.
		GLES20.glBindTexture(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);

		// Linear filtering and clamp-to-edge wrapping are the settings allowed on external
		// textures.
		GLES20.glTexParameterf(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER,
				GLES20.GL_LINEAR);
		GLES20.glTexParameterf(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER,
				GLES20.GL_LINEAR);
		GLES20.glTexParameterf(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S,
				GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameterf(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T,
				GLES20.GL_CLAMP_TO_EDGE);
		// Unbound so later GL calls do not change this texture by accident.
		GLES20.glBindTexture(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);

		ShdCoreLib.SetAndroidTextureCameraView(textures[0]);
	}

    /**
     * Each marker is added under its list string. That string comes back as
     * AugmentedImage.getName(), which the name checks and the indexOf lookups rely on. Bitmaps
     * that fail to load are skipped, and a failed addImage shows a toast and moves on. The
     * fallback branch names its two files image_name_v0 and image_name_v1.
     */
    private boolean setupAugmentedImageDatabase(Config config) {
		if( mbAugmentedImage == false )
		{
			return false;
		}

		AugmentedImageDatabase augmentedImageDatabase;


        augmentedImageDatabase = new AugmentedImageDatabase(mSession);
        if( mImageLocalFileList != null )
        {
            for (int i = 0; i < mImageLocalFileList.size(); i++) {
				String path = mImageLocalFileList.get(i);
				Bitmap augmentedImageBitmap = null;

				if( path.equals("VIZWing_Marker.png") )
				{
					// Loaded from the app's bundled drawable instead of a file; this needs
					// mRenderer, so SetGLRender must come first.
					augmentedImageBitmap = BitmapFactory.decodeResource(mRenderer.context.getResources(),R.drawable.vizwing_marker);
				}
				else
				{
					augmentedImageBitmap = loadAugmentedImageBitmap(path);
				}

                if (augmentedImageBitmap == null) {
                    continue;
                }
                try
                {
                    // The path itself is used as the image name, so detection returns the same
                    // string stored in mImageLocalFileList.
                    augmentedImageDatabase.addImage(path, augmentedImageBitmap);
                } catch (Exception e) {
                    if( m_CurrentView != null )
                        Toast.makeText(m_CurrentView.mContext, "Failed to Add augmented image", Toast.LENGTH_LONG).show();
                }
            }
        }
        else
            {
            String pathsrc = Environment.getExternalStorageDirectory().getAbsolutePath();
            ArrayList<String> szAugmentedImage = new ArrayList<String>();
            szAugmentedImage.add(pathsrc + "/VIZobileFile/AR/Marker_01.png");
            szAugmentedImage.add(pathsrc + "/VIZobileFile/AR/Marker_02.png");

            for (int i = 0; i < szAugmentedImage.size(); i++) {
                Bitmap augmentedImageBitmap = loadAugmentedImageBitmap(szAugmentedImage.get(i));

                if (augmentedImageBitmap == null) {
                    continue;
                }
                // Names use the list index: with i = 1, the second file is image_name_v1 even when
                // the first file failed to load.
                augmentedImageDatabase.addImage("image_name_v" + String.valueOf(i), augmentedImageBitmap);
            }
        }

		// Attached and true is returned even when no image was added.
		config.setAugmentedImageDatabase(augmentedImageDatabase);
		return true;
	}
    /**
     * Returns null for a missing file, an undecodable image or any exception; the stream is closed
     * by try-with-resources.
     */
    private Bitmap loadAugmentedImageBitmap(String fileName) {
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                return null;
            }
            try (InputStream is = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            return null;
        }
    }

	/**
	 * Handles marker images updated this frame by mARCoreProcessType. Type 0 places the model at
	 * fixed positions per marker, type 1 anchors it on the tracked image, and type 2 requests the
	 * paired file. Afterwards, each stored anchor whose image is fully tracked sends its pose
	 * matrix.
	 */
	private void augmentedImages(Frame frame,float[]projmtx, float[] viewmtx, float[] color)
	{
		// Get all AugmentedImage that was updated for this frame.
		final Collection<AugmentedImage> updatedAugmentedImages =
				frame.getUpdatedTrackables(AugmentedImage.class);

		if (updatedAugmentedImages.size() > 0) {
			for (AugmentedImage img : updatedAugmentedImages) {
				// Each known marker name is acted on once, the first time it appears in an update.
				if (mARCoreProcessType == 0) {
					if (img.getName().equals("image_name_v0")) {
						if (mInAugmentedImage.contains("image_name_v0")) {  // 이미 했음
						} else {
							mInAugmentedImage.add(img.getName());

							// Constant avatar and view positions bound to this marker.
							float[] vPos= { -398043.8f, 17792.76f, 1800.0f };
							float[] vViewPos = { -394038.84f, 22476.05f, 1800.0f };

							ShdCoreLib.SetAugmentPosition(vPos,vViewPos);
							ShdCoreLib.ShowAugmented(true);
						}
					}

					if (img.getName().equals("image_name_v1")) {
						if (mInAugmentedImage.contains("image_name_v1")) {  // 이미 했음
						} else {
							mInAugmentedImage.add(img.getName());

							float[] vPos= { -376910.2f, 40021.65f, 1800.0f };
							float[] vViewPos = { -379538.88f, 36936.36f, 1800.0f };

							ShdCoreLib.SetAugmentPosition(vPos, vViewPos);
							ShdCoreLib.ShowAugmented(true);
						}
					}

					String name = img.getName();
					// For the bundled marker, the positions come from the configured avatar and
					// view points.
					if (name.equals("VIZWing_Marker.png")) {
						if( mInAugmentedImage.contains("VIZWing_Marker.png"))
						{
						}
						else {
							mInAugmentedImage.add(img.getName());

							float[] vPos= null;
							float[] vViewPos = null;

							// Reference comparison: when both fields hold the same object, the
							// model is placed at the origin with the view point at (1, 0, 0).
							if (mRenderer.m_parents.vizcore.AR.AvatarPoint == mRenderer.m_parents.vizcore.AR.ViewPoint) {
								vPos = new float[]{0.0f, 0.0f, 0.0f};
								vViewPos = new float[]{1.0f, 0.0f, 0.0f};
							} else {
								vPos= mRenderer.m_parents.vizcore.AR.AvatarPoint.toArray();
								vViewPos = mRenderer.m_parents.vizcore.AR.ViewPoint.toArray();
							}

							if( (vPos != null) &&( vViewPos != null ) )
							{
								ShdCoreLib.SetAugmentPosition(vPos, vViewPos);
							}
							ShdCoreLib.ShowAugmented(true);
						}
					}
				}
				else if (mARCoreProcessType == 1)
				{
					// A name is recorded only on TRACKING, so an image seen as PAUSED is rechecked
					// on later updates.
					if( mInAugmentedImage.contains(img.getName()) ) {
						continue;
					}
					switch (img.getTrackingState()) {
						case PAUSED:
							// When an image is in PAUSED state, but the camera is not PAUSED, it has been detected,
							// but not yet tracked.
							break;

						case TRACKING:
							mInAugmentedImage.add(img.getName());
							// One anchor per image index. If anchor creation fails, the name is
							// still recorded and no anchor is stored.
							if( !augmentedImageMap.containsKey(img.getIndex()) )
							{
								try {
									Anchor centerPoseAnchor = img.createAnchor(img.getCenterPose());
									augmentedImageMap.put(img.getIndex(), Pair.create(img, centerPoseAnchor));
								}catch(Exception ex)
								{
									String TAG = "";
									Log.e(TAG, "Failed", ex);
								}
							}
							// Shown once, scaled by the inverse model scale; for example,
							// ModelScale 2 gives 0.5.
							if( ShdCoreLib.IsShowAugmented() == false)
							{
								ShdCoreLib.GetModelRadius();
								ShdCoreLib.ShowAugmentedTrackingModel(true, 1.0f / mRenderer.m_parents.vizcore.AR.ModelScale);
							}
							break;

						case STOPPED:
							augmentedImageMap.remove(img.getIndex());
							break;
					}
				}
				else if (mARCoreProcessType == 2)
				{
                    // Each name triggers one file request per session, via the index pairing with
                    // mFileLocalFileList.
                    if( mInAugmentedImage.contains(img.getName()) ) {
                        continue;
                    }
                    mInAugmentedImage.add(img.getName());
					if (mImageLocalFileList != null) {
						if (mARCallback != null) {
						    int imgIdx = mImageLocalFileList.indexOf(img.getName());
							mARCallback.preReadFile(mFileLocalFileList.get(imgIdx), img.getName());
						}
					}

				}
			}
		}
		// Runs every frame, not just on updates. Only images in TRACKING with FULL_TRACKING send a
		// matrix; other states send nothing for that frame.
		for (Pair<AugmentedImage, Anchor> ItemModel : augmentedImageMap.values()) {
			AugmentedImage augmentedImage = ItemModel.first;
			Anchor centerAnchor = ItemModel.second;

			switch (augmentedImage.getTrackingState()) {
				case TRACKING:
					switch (augmentedImage.getTrackingMethod()) {
						case FULL_TRACKING:
							Pose poseAnchor = centerAnchor.getPose();
							float[] toMatrixAnchor = new float[16];
							poseAnchor.toMatrix(toMatrixAnchor, 0);
							ShdCoreLib.SetAugmenImageModelMartix(toMatrixAnchor);
							break;
					}
					break;
				default:
					break;
			}
		}
	}
}
