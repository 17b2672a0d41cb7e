/*
 * Holds an RGBA color as four floats, defaulting to opaque white, and copies them to or from a
 * flat float buffer in r, g, b, a order.
 */
package melvivex.VIZWing.MyGLMath;

public class MyGLColor4 {

	public float r;
	public float g;
	public float b;
	public float a;

	public MyGLColor4(){r=1.0f; g=1.0f; b=1.0f; a=1.0f;}
	public MyGLColor4(float cr, float cg, float cb, float ca)
	{
		r= cr;
		g= cg;
		b =cb;
		a =ca;
	}
	/**
	 * Fills four slots from cnt and returns the next free index, so calls can chain through one
	 * buffer.
	 */
	public int SerializeFloat(float[] buffer, int cnt) {
		buffer[cnt] = r;
		++cnt;
		buffer[cnt] = g;
		++cnt;
		buffer[cnt] = b;
		++cnt;
		buffer[cnt] = a;
		++cnt;

		return cnt;
	}

	public int FromFloatArray(float[] buffer, int cnt) {
		r= buffer[cnt];
		++cnt;
		g= buffer[cnt];
		++cnt;
		b =buffer[cnt];
		++cnt;
		a =buffer[cnt];
		++cnt;

		return cnt;
	}
}
