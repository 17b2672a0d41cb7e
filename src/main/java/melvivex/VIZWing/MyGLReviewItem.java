package melvivex.VIZWing;

import melvivex.VIZWing.MyGLMath.MyGLColor4;
import melvivex.VIZWing.MyGLMath.MyGLMatrix4;
import melvivex.VIZWing.MyGLMath.MyGLVertex3;

/**
 * A review item (note or measure) as it crosses to the core: its params travel as floats through
 * AddReviewItemByData and come back through GetReviewItemParams.
 */
public class MyGLReviewItem {

	/**
	 * Where a kind shares a code with Data.ReviewTypes its ordinal equals that code, so m_kind can
	 * be compared with either numbering.
	 */
	public enum REVIEW_KIND {
		RK_UNKNOWN,
		RK_SURFACE_NOTE,
		RK_2D_NOTE,
		RK_3D_NOTE,
		RK_MEASURE_EDGE_LENGTH,
		RK_MEASURE_CIRCLE_CENTER,
		RK_MEASURE_POS,
		RK_MEASURE_DISTANCE,
		RK_MEASURE_ANGLE,
		RK_MEASURE_ARC_LENGTH,
		RK_MEASURE_X_AXIS_POINT_DISTANCE,
		RK_MEASURE_Y_AXIS_POINT_DISTANCE,
		RK_MEASURE_CIRCLE_RADIUS,
		RK_MEASURE_CIRCLE_DIAMETER,
		RK_MEASURE_PLANE_PARALLEL_DISTANCE,
		RK_MEASURE_Z_AXIS_POINT_DISTANCE,
		RK_MEASURE_CUSTOM_AXIS_DISTANCE
	}

	public static final int POS_NUM = 8;

	public int			m_ID;
	public int			m_kind;
	public String		m_szTitle;
	public boolean		m_bShow;
	public MyGLVertex3[]	m_vPos;
	public MyGLColor4	m_colText;
	public MyGLColor4	m_colLine;
	public MyGLColor4	m_colBox;
	public MyGLColor4	m_colBoxLine;
	public MyGLColor4	m_colRoundFill;
	public float		m_fFontSize;
	public float		m_fLineWidth;
	public float		m_fBoxLineWidth;
	public float		m_fCameraScale;
	public MyGLMatrix4	m_matCamera;

	/**
	 * Black text in a white box with a black outline and red lines.
	 */
	public void Init() {
		m_ID = -1;
		m_kind = REVIEW_KIND.RK_UNKNOWN.ordinal();
		m_szTitle = "";
		m_bShow = true;
		m_vPos = MyGLVertex3.ArrayWithInit(POS_NUM);
		m_colText = new MyGLColor4(0.0f, 0.0f, 0.0f, 1.0f);
		m_colLine = new MyGLColor4(1.0f, 0.0f, 0.0f, 1.0f);
		m_colBox = new MyGLColor4(1.0f, 1.0f, 1.0f, 1.0f);
		m_colBoxLine = new MyGLColor4(0.0f, 0.0f, 0.0f, 1.0f);
		m_colRoundFill = new MyGLColor4(1.0f, 0.0f, 0.0f, 1.0f);
		m_fFontSize = 20.0f;
		m_fLineWidth = 2.0f;
		m_fBoxLineWidth = 1.0f;
		m_fCameraScale = 1.0f;
		m_matCamera = new MyGLMatrix4();
	}

	/**
	 * Layout: kind, show, the position slots, the five colours, font size, line width, box line
	 * width, camera scale, camera matrix.
	 */
	public float[] SerializeFloat() {
		float[] buffer = new float[2 + 3 * POS_NUM + 5 * 4 + 4 + 16];
		int cnt = 0;
		buffer[cnt++] = m_kind;
		buffer[cnt++] = m_bShow ? 1.0f : 0.0f;
		cnt = MyGLVertex3.SerializeFloatArray(m_vPos, buffer, cnt);
		cnt = m_colText.SerializeFloat(buffer, cnt);
		cnt = m_colLine.SerializeFloat(buffer, cnt);
		cnt = m_colBox.SerializeFloat(buffer, cnt);
		cnt = m_colBoxLine.SerializeFloat(buffer, cnt);
		cnt = m_colRoundFill.SerializeFloat(buffer, cnt);
		buffer[cnt++] = m_fFontSize;
		buffer[cnt++] = m_fLineWidth;
		buffer[cnt++] = m_fBoxLineWidth;
		buffer[cnt++] = m_fCameraScale;
		m_matCamera.SerializeFloat(buffer, cnt);
		return buffer;
	}

	public int FromFloatArray(float[] buffer, int cnt) {
		m_kind = (int) buffer[cnt++];
		m_bShow = buffer[cnt++] != 0.0f;
		for (int i = 0; i < POS_NUM; i++) {
			cnt = m_vPos[i].FromFloatArray(buffer, cnt);
		}
		cnt = m_colText.FromFloatArray(buffer, cnt);
		cnt = m_colLine.FromFloatArray(buffer, cnt);
		cnt = m_colBox.FromFloatArray(buffer, cnt);
		cnt = m_colBoxLine.FromFloatArray(buffer, cnt);
		cnt = m_colRoundFill.FromFloatArray(buffer, cnt);
		m_fFontSize = buffer[cnt++];
		m_fLineWidth = buffer[cnt++];
		m_fBoxLineWidth = buffer[cnt++];
		m_fCameraScale = buffer[cnt++];
		return m_matCamera.FromFloatArray(buffer, cnt);
	}

	/**
	 * Hands the item to the core under m_ID; returns the core's answer.
	 */
	public int AddReviewItem() {
		return ShdCoreLib.AddReviewItemByData(m_ID, m_szTitle, "", SerializeFloat());
	}

	/**
	 * The item with that id rebuilt from the core's params and text.
	 */
	public static MyGLReviewItem GetReviewItem(int id) {
		MyGLReviewItem item = new MyGLReviewItem();
		item.Init();
		item.m_ID = id;
		float[] params = ShdCoreLib.GetReviewItemParams(id);
		if (params != null)
			item.FromFloatArray(params, 0);
		String text = ShdCoreLib.GetReviewItemText(id);
		if (text != null)
			item.m_szTitle = text;
		return item;
	}
}
