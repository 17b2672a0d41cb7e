/*
 * Holds a rectangle as left, top, right, bottom floats, all zero by default, and copies them to or
 * from a flat float buffer in that order.
 */
package melvivex.VIZWing.MyGLMath;

public class MyGLRect{

	public float left;
	public float top;
	public float right;
	public float bottom;


	public MyGLRect(){
		left    =0.0f;
		top     =0.0f;
		right  =0.0f;
		bottom =0.0f;
	}

	public int SerializeFloat(float[] buffer, int cnt) {
		buffer[cnt]=left;          ++cnt;
		buffer[cnt]=top;           ++cnt;
		buffer[cnt]=right;         ++cnt;
		buffer[cnt]=bottom;        ++cnt;
		return cnt;
	}

	/**
	 * Reads the order SerializeFloat writes; cnt 8 reads slots 8 to 11 and returns 12.
	 */
	public int FromFloatArray(float[] buffer, int cnt) {
		left    = buffer[cnt];      ++cnt;
		top     = buffer[cnt];      ++cnt;
		right   = buffer[cnt];      ++cnt;
		bottom  = buffer[cnt];      ++cnt;
		return cnt;
	}

}
