/*
 * Holds a 3D point as x, y, z floats and packs single vertices or whole arrays of them into a flat
 * float buffer, three slots each.
 */
package melvivex.VIZWing.MyGLMath;

public class MyGLVertex3 {
	public float x;
	public float y;
	public float z;
	public MyGLVertex3(){x=0; y=0; z=0;}
	public MyGLVertex3(float xx, float yy, float zz)
	{
		x =xx;
		y =yy;
		z =zz;
	}

	/**
	 * Fills every slot with a zero vertex, because new MyGLVertex3[num] alone leaves nulls.
	 */
	public static MyGLVertex3[] ArrayWithInit(int num)
	{
		MyGLVertex3[] ret = new MyGLVertex3[num];
		for(int i=0;i<num; i++){
			ret[i] =new MyGLVertex3();
		}
		return ret;
	}
	
	/**
	 * Passes cnt through each vertex's SerializeFloat, so two vertices from 0 fill slots 0 to 5
	 * and return 6.
	 */
	public static int SerializeFloatArray(MyGLVertex3[] vertexList, float[] buffer, int cnt){
		int len =vertexList.length;
		for(int i=0; i<len; i++){
			cnt = vertexList[i].SerializeFloat(buffer, cnt);
		}
		return cnt;
	}
	
	public int SerializeFloat(float[] buffer, int cnt) {
		buffer[cnt] = x;
		++cnt;
		buffer[cnt] = y;
		++cnt;
		buffer[cnt] = z;
		++cnt;

		return cnt;
	}

	public int FromFloatArray(float[] buffer, int cnt) {
		x= buffer[cnt];
		++cnt;
		y =buffer[cnt];
		++cnt;
		z =buffer[cnt];
		++cnt;

		return cnt;
	}
}
