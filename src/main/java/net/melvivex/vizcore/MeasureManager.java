/*
 * Adds measurement markup to the native 3D view: positions, distances, three-point angles, circle
 * radius or diameter, and distance between parallel planes. Every method returns without doing
 * anything when there is no GL view or when the AR session is connected. Otherwise it calls into
 * vizcore.lib and then vizcore.update so the view is redrawn. Overloads differ only in how points
 * arrive: Vector3D, float arrays of at least three elements, or separate coordinates. Geo and
 * Custom variants call different native functions. The no-argument forms pass no coordinates, and
 * the circle and plane methods only switch the UI mode.
 */
package net.melvivex.vizcore;

import net.melvivex.data.Data;
import net.melvivex.math.Vector3D;

public class MeasureManager extends VIZWingManager {
	public MeasureManager(VIZCore core) {
		super(core);
	}

	/**
	 * Calls the native function with no coordinates.
	 */
	public void addPosition() {
		if (vizcore.mGLView == null) {
			return;
		}
		// Checked after the view test; either early return also skips the redraw.
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_GeoPosition();
		// Redraw after each native change so the new markup appears.
		vizcore.update();
	}

	/**
	 * Reads the x, y and z fields directly; a null vector throws before anything reaches the
	 * native call.
	 */
	public void addPosition(Vector3D surface) {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_AddGeoPosition(surface.x, surface.y, surface.z);
		vizcore.update();
	}

	/**
	 * Same checks as addPosition but calls the Custom native function instead of the Geo one.
	 */
	public void addCustomPosition(Vector3D surface) {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_AddCustomPosition(surface.x, surface.y, surface.z);
		vizcore.update();
	}

	/**
	 * Reads indices 0 to 2, so an array shorter than three throws ArrayIndexOutOfBoundsException
	 * after the guards pass.
	 */
	public void addPosition(float surface[]) {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_AddGeoPosition(surface[0], surface[1], surface[2]);
		vizcore.update();
	}

	public void addCustomPosition(float surface[]) {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_AddCustomPosition(surface[0], surface[1], surface[2]);
		vizcore.update();
	}

	public void addPosition(float x, float y, float z) {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_AddGeoPosition(x, y, z);
		vizcore.update();
	}

	public void addCustomPosition(float x, float y, float z) {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_AddCustomPosition(x, y, z);
		vizcore.update();
	}

	/**
	 * Native call with no coordinates, like the no-argument addPosition.
	 */
	public void addDistance() {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_GeoDistance();
		vizcore.update();
	}

	/**
	 * Converts each vector with toArray and passes its first three elements, first point before
	 * second.
	 */
	public void addDistance(Vector3D surface1, Vector3D surface2) {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		float[] vec1 = surface1.toArray();
		float[] vec2 = surface2.toArray();
		vizcore.lib.MEASURE_AddGeoDistance(vec1[0], vec1[1], vec1[2], vec2[0], vec2[1], vec2[2]);
		vizcore.update();
	}

	public void addCustomDistance(Vector3D surface1, Vector3D surface2) {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		float[] vec1 = surface1.toArray();
		float[] vec2 = surface2.toArray();
		vizcore.lib.MEASURE_AddCustomDistance(vec1[0], vec1[1], vec1[2], vec2[0], vec2[1], vec2[2]);
		vizcore.update();
	}

	/**
	 * Both arrays need at least three elements; the six floats go first point then second.
	 */
	public void addDistance(float surface1[], float surface2[]) {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_AddGeoDistance(surface1[0], surface1[1], surface1[2], surface2[0], surface2[1], surface2[2]);
		vizcore.update();
	}

	public void addCustomDistance(float surface1[], float surface2[]) {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_AddCustomDistance(surface1[0], surface1[1], surface1[2], surface2[0], surface2[1], surface2[2]);
		vizcore.update();
	}

	public void addDistance(float x1, float y1, float z1, float x2, float y2, float z2) {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_AddGeoDistance(x1, y1, z1, x2, y2, z2);
		vizcore.update();
	}

	public void addCustomDistance(float x1, float y1, float z1, float x2, float y2, float z2) {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_AddCustomDistance(x1, y1, z1, x2, y2, z2);
		vizcore.update();
	}

	public void addAngle() {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_Geo3PointAngle();
		vizcore.update();
	}

	/**
	 * Nine floats in a fixed order: base first, then surface1, then surface2.
	 */
	public void addAngle(Vector3D base, Vector3D surface1, Vector3D surface2) {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_AddGeo3PointAngle(base.x, base.y, base.z, surface1.x, surface1.y, surface1.z, surface2.x, surface2.y, surface2.z);
		vizcore.update();
	}

	public void addCustomAngle(Vector3D base, Vector3D surface1, Vector3D surface2) {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_AddCustom3PointAngle(base.x, base.y, base.z, surface1.x, surface1.y, surface1.z, surface2.x, surface2.y, surface2.z);
		vizcore.update();
	}

	public void addAngle(float base[], float surface1[], float surface2[]) {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_AddGeo3PointAngle(base[0], base[1], base[2], surface1[0], surface1[1], surface1[2], surface2[0], surface2[1], surface2[2]);
		vizcore.update();
	}

	public void addCustomAngle(float base[], float surface1[], float surface2[]) {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_AddCustom3PointAngle(base[0], base[1], base[2], surface1[0], surface1[1], surface1[2], surface2[0], surface2[1], surface2[2]);
		vizcore.update();
	}

	/**
	 * Only the Custom angle has a separate-coordinate overload; Geo angles must use the Vector3D
	 * or array forms.
	 */
	public void addCustomAngle(float x0, float y0, float z0, 
			float x1, float y1, float z1, 
			float x2, float y2, float z2) {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		vizcore.lib.MEASURE_AddCustom3PointAngle(x0, y0, z0, x1, y1, z1, x2, y2, z2);
		vizcore.update();
	}

	/**
	 * Adds nothing directly: it sets the native UI mode from the enum's integer value and passes
	 * an empty string.
	 */
	public void addRadius() {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		int mode = Data.UIMode.MEASURE_CIRCLE_RADIUS.getValue();
		vizcore.lib.SetUIMode(mode, "");
		vizcore.update();
	}

	public void addDiameter() {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		int mode = Data.UIMode.MEASURE_CIRCLE_DIAMETER.getValue();
		vizcore.lib.SetUIMode(mode, "");
		vizcore.update();
	}

	/**
	 * Same mode-switch pattern as addRadius, using the parallel-plane distance mode.
	 */
	public void addDistanceParallelPlane() {
		if (vizcore.mGLView == null) {
			return;
		}
		if (vizcore.AR.isConnected()) { return; }
		int mode = Data.UIMode.MEASURE_PLANE_PARALLEL_DISTANCE.getValue();
		vizcore.lib.SetUIMode(mode, "");
		vizcore.update();
	}
}
