/*
 * Rebuilds text style settings from a flat float array laid out in a fixed order: size, font
 * color, two flags, box color, outline color, margin and width.
 */
package melvivex.VIZWing;

public class MyGLFontCache {
	public                   String   szText;
	public                   float[]  fontColor;
	public                   int      fontSize;
	public                   boolean  bBackBox;
	public                   boolean  bBackBoxOutline;
	public                   float[]  colBackBox;
	public                   float[]  colBackBoxOutline;
	public                   int      backBoxSideMargine;
	public                   int      backBoxOutlineWidth;
	
	
	/**
	 * Reads exactly 17 values at indices 0 to 16, four floats per color; a shorter array throws
	 * ArrayIndexOutOfBoundsException and extra values are ignored.
	 */
	public static MyGLFontCache FromFloatArray(float[] data) {
		MyGLFontCache ret      = new MyGLFontCache();
		int          cnt      = 0;
		int          b;
		
		// The text is not part of the float layout, so it starts empty.
		ret.szText              = "";
				
		ret.fontSize            = (int) data[cnt]; cnt++;

		ret.fontColor               = new float[4];
		ret.fontColor[0]            = data[cnt]; cnt++;
		ret.fontColor[1]            = data[cnt]; cnt++;
		ret.fontColor[2]            = data[cnt]; cnt++;
		ret.fontColor[3]            = data[cnt]; cnt++;

		// Flags are stored as floats and only a value truncating to 1 turns the option on, so 1.0
		// and 1.9 give true while 0.0 or 2.0 give false.
		b = (int)data[cnt]; cnt++;
		if ( b == 1 ) {
			ret.bBackBox                 = true;
		} else {
			ret.bBackBox                 = false;
		}
		b = (int)data[cnt]; cnt++;
		if ( b == 1 ) {
			ret.bBackBoxOutline          = true;
		} else {
			ret.bBackBoxOutline          = false;
		}

		ret.colBackBox              = new float[4];
		ret.colBackBox[0]           = data[cnt]; cnt++;
		ret.colBackBox[1]           = data[cnt]; cnt++;
		ret.colBackBox[2]           = data[cnt]; cnt++;
		ret.colBackBox[3]           = data[cnt]; cnt++;

		ret.colBackBoxOutline              = new float[4];
		ret.colBackBoxOutline[0]           = data[cnt]; cnt++;
		ret.colBackBoxOutline[1]           = data[cnt]; cnt++;
		ret.colBackBoxOutline[2]           = data[cnt]; cnt++;
		ret.colBackBoxOutline[3]           = data[cnt]; cnt++;

		ret.backBoxSideMargine        = (int)data[cnt]; cnt++;
		ret.backBoxOutlineWidth       = (int)data[cnt]; cnt++;
		
		return ret;
	};
}
