package melvivex.VIZWing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.SystemClock;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The viewer's renderer: it drives the core once per frame, serves the core's screen captures and
 * makes the text textures of review labels.
 */
public class MyGLRenderer implements GLSurfaceView.Renderer {

	public Context context;
	public boolean bUseProgressRender = false;
	public MyGLSurfaceView m_parents;
	public int[] mScreenSize = new int[]{0, 0};
	/** True while a touch moves the camera; progressive rendering then draws its quick pass. */
	public boolean m_bRenderInControl = false;
	public boolean bOpenGLResoueceCleared = false;
	public boolean bLastStateProgressRenderMode = false;
	public boolean bNeedScreenCaptureCallback = false;

	private boolean bOpenGLResourcesClearProcess = false;
	private boolean bStartRender = false;

	public interface ARRenderCallback {
		void preRender();
	}

	private ARRenderCallback mARCallback;

	public void ARCallback(ARRenderCallback cb) {
		mARCallback = cb;
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		ShdCoreLib.Init3DCore();
		ShdCoreLib.UseProgressRender(bUseProgressRender);
	}

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		mScreenSize[0] = width;
		mScreenSize[1] = height;
		GLES20.glViewport(0, 0, width, height);
		ShdCoreLib.SetScreenRatio(width, height);
	}

	/**
	 * A new frame is wanted; a progressive render starts over with it.
	 */
	public void StartRender() {
		bStartRender = true;
	}

	public void SetOpenGLResourcesClearProcess(boolean bSet) {
		bOpenGLResourcesClearProcess = bSet;
		if (bSet)
			bOpenGLResoueceCleared = false;
	}

	@Override
	public void onDrawFrame(GL10 unused) {
		if (mARCallback != null)
			mARCallback.preRender();

		if (bOpenGLResourcesClearProcess) {
			ShdCoreLib.ClearOpenGLResoueces();
			bOpenGLResourcesClearProcess = false;
			bOpenGLResoueceCleared = true;
			return;
		}

		ShdCoreLib.UIUpdate(SystemClock.uptimeMillis());
		if (ShdCoreLib.IsProgressRenderMode()) {
			if (m_bRenderInControl) {
				ShdCoreLib.ProgressRenderInControl();
			} else {
				if (bStartRender)
					ShdCoreLib.StartProgressRender();
				ShdCoreLib.ProgressRender();
				if (!ShdCoreLib.IsEndProgressRender())
					m_parents.requestRender();
			}
		} else {
			ShdCoreLib.Render();
		}
		bStartRender = false;

		if (bNeedScreenCaptureCallback) {
			int width = mScreenSize[0];
			int height = mScreenSize[1];
			ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
			GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
			bNeedScreenCaptureCallback = false;
			ShdCoreLib.OnScreenCaptured(width, height, pixels);
			ShdCoreLib.UseProgressRender(bLastStateProgressRenderMode);
		}
	}

	/**
	 * Makes a texture for each text the core asks for. The core calls this from Render, on the GL
	 * thread, so the textures are loaded here directly.
	 */
	public void processFontCacheTexture() {
		int count = ShdCoreLib.GetNeedGenTextTextureNumber();
		for (int i = 0; i < count; i++) {
			MyGLFontCache font = MyGLFontCache.FromFloatArray(ShdCoreLib.GetNeedGenTextTextureDataParam(i));
			font.szText = ShdCoreLib.GetNeedGenTextTextureStringParam(i);

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(font.fontSize);
			Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
			int lineHeight = metrics.descent - metrics.ascent;
			String[] lines = font.szText.split("\n", -1);
			int lineWidth = 0;
			for (String line : lines)
				lineWidth = Math.max(lineWidth, (int) Math.ceil(paint.measureText(line)));
			int margin = font.backBoxSideMargine;
			int width = Math.max(1, lineWidth + 2 * margin);
			int height = Math.max(1, lineHeight * lines.length + 2 * margin);

			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			if (font.bBackBox) {
				Paint box = new Paint();
				box.setColor(toColor(font.colBackBox));
				canvas.drawRect(0, 0, width, height, box);
			}
			if (font.bBackBoxOutline && font.backBoxOutlineWidth > 0) {
				Paint outline = new Paint();
				outline.setStyle(Paint.Style.STROKE);
				outline.setStrokeWidth(font.backBoxOutlineWidth);
				outline.setColor(toColor(font.colBackBoxOutline));
				float half = font.backBoxOutlineWidth / 2.0f;
				canvas.drawRect(half, half, width - half, height - half, outline);
			}
			paint.setColor(toColor(font.fontColor));
			for (int l = 0; l < lines.length; l++)
				canvas.drawText(lines[l], margin, margin + l * lineHeight - metrics.ascent, paint);

			int[] texture = new int[1];
			GLES20.glGenTextures(1, texture, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			bitmap.recycle();

			ShdCoreLib.SetNeedGenTextTextureTextureID(i, texture[0], width, height, lineHeight, lineWidth);
		}
	}

	private static int toColor(float[] rgba) {
		return Color.argb(Math.round(rgba[3] * 255), Math.round(rgba[0] * 255), Math.round(rgba[1] * 255), Math.round(rgba[2] * 255));
	}
}
