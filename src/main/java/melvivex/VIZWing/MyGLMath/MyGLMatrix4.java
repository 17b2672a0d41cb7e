/*
 * Holds a 4x4 float matrix in a 16-element array and copies all 16 values to or from a flat float
 * buffer.
 */
package melvivex.VIZWing.MyGLMath;

public class MyGLMatrix4 {
	public float m_mat[] ;
	public MyGLMatrix4()
	{
		m_mat = new float[16];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				// The index i + j*4 puts ones on the diagonal, so a new matrix is the identity.
				if (i == j) {
					m_mat[i + j*4] = 1.0f  ;
				}
				else {
					m_mat[i + j*4] = 0;
				}
			}
		}
	}

	public int SerializeFloat(float[] buffer, int cnt) {
		for (int i = 0; i < 16; i++) {
			buffer[cnt] = m_mat[i];
			++cnt;
		}

		return cnt;
	}

	public int FromFloatArray(float[] buffer, int cnt) {
		for (int i = 0; i < 16; i++) {
			m_mat[i] = buffer[cnt];
			++cnt;
		}

		return cnt;
	}
}
