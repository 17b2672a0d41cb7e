package melvivex.VIZWing;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The AR camera view's renderer: it draws the camera's external texture over the whole view.
 */
public class SHARCoreGLRenderer implements GLSurfaceView.Renderer {

	private static final String VERTEX_SHADER =
			"attribute vec4 a_Position;\n" +
			"attribute vec2 a_TexCoord;\n" +
			"varying vec2 v_TexCoord;\n" +
			"void main() {\n" +
			"  gl_Position = a_Position;\n" +
			"  v_TexCoord = a_TexCoord;\n" +
			"}\n";
	private static final String FRAGMENT_SHADER =
			"#extension GL_OES_EGL_image_external : require\n" +
			"precision mediump float;\n" +
			"varying vec2 v_TexCoord;\n" +
			"uniform samplerExternalOES sTexture;\n" +
			"void main() {\n" +
			"  gl_FragColor = texture2D(sTexture, v_TexCoord);\n" +
			"}\n";
	private static final float[] QUAD_COORDS = {-1.0f, -1.0f, -1.0f, 1.0f, 1.0f, -1.0f, 1.0f, 1.0f};

	private SHARCoreGLSurfaceView mParent;
	/** The camera texture's name; 0 until it is made. */
	public int mRenderTextures = 0;
	public int[] mScreenSize = new int[]{0, 0};

	private boolean bCreateCameraTexture = false;
	private final FloatBuffer mQuadCoords = floatBuffer(QUAD_COORDS);
	private final FloatBuffer mTexCoords = floatBuffer(new float[]{0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f});
	private int mProgram = 0;

	public interface ARRenderCallback {
		void preRender();
	}

	private ARRenderCallback mARCallback;

	public void ARCallback(ARRenderCallback cb) {
		mARCallback = cb;
	}

	public void SetParent(SHARCoreGLSurfaceView parent) {
		mParent = parent;
	}

	/** The next frame makes the camera texture. */
	public void SetCreateCameraTexture() {
		bCreateCameraTexture = true;
	}

	public void SetTextureCoords(float[] coords) {
		mTexCoords.position(0);
		mTexCoords.put(coords, 0, 8);
		mTexCoords.position(0);
	}

	public void Release() {
		if (mRenderTextures != 0) {
			GLES20.glDeleteTextures(1, new int[]{mRenderTextures}, 0);
			mRenderTextures = 0;
		}
		mARCallback = null;
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		mProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(mProgram);
	}

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		mScreenSize[0] = width;
		mScreenSize[1] = height;
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 unused) {
		if (bCreateCameraTexture) {
			bCreateCameraTexture = false;
			int[] textures = new int[1];
			GLES20.glGenTextures(1, textures, 0);
			GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			mRenderTextures = textures[0];
		}

		if (mARCallback != null)
			mARCallback.preRender();

		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		if (mRenderTextures == 0)
			return;

		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glUseProgram(mProgram);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mRenderTextures);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "sTexture"), 0);
		int position = GLES20.glGetAttribLocation(mProgram, "a_Position");
		int texCoord = GLES20.glGetAttribLocation(mProgram, "a_TexCoord");
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mQuadCoords);
		GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, mTexCoords);
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glEnableVertexAttribArray(texCoord);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(position);
		GLES20.glDisableVertexAttribArray(texCoord);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
	}

	private static int loadShader(int type, String code) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, code);
		GLES20.glCompileShader(shader);
		return shader;
	}

	private static FloatBuffer floatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}
}
