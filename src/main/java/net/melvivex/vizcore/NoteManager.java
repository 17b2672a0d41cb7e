/*
 * Forwards note-creation requests to the native ShdCoreLib NOTE_ functions, for surface, 2D and 3D
 * notes, placed either without coordinates or at a position given as a Vector3D, a float array or
 * separate floats. Every method uses the same three steps: return with no effect when vizcore has
 * no GL view or vizcore.AR reports a connection, then make the native call, then call
 * vizcore.update(). The Geo and Custom native variants are separate entry points, and the custom
 * surface forms also carry a surface point. No note state is kept on the Java side.
 */
package net.melvivex.vizcore;

import net.melvivex.math.Vector3D;

import melvivex.VIZWing.ShdCoreLib;

public class NoteManager extends VIZWingManager {
	public NoteManager(VIZCore vc) {
		super(vc);
	}
	/**
	 * With no coordinates, only the text reaches NOTE_GeoSurfaceNote.
	 */
	public void addNoteSurface(String sNote) {
		// Both guards return silently, so the note is dropped rather than deferred; the null-view
		// check runs before the AR check.
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_GeoSurfaceNote(sNote);
        vizcore.update();
	}
	public void addNoteSurface(String sNote, Vector3D pos) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_AddGeoSurfaceNote(pos.x, pos.y, pos.z, sNote);
        vizcore.update();
	}
	/**
	 * The native call takes the surface point first and the position second: for pos (1,2,3) and
	 * surf (4,5,6) it receives (4,5,6,1,2,3,sNote).
	 */
	public void addNoteSurface(String sNote, Vector3D pos, Vector3D surf) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_AddCustomSurfaceNote(surf.x, surf.y, surf.z, pos.x, pos.y, pos.z, sNote);
        vizcore.update();
	}
	/**
	 * The array must hold at least three elements, or indexing throws
	 * ArrayIndexOutOfBoundsException; any elements after the third are ignored.
	 */
	public void addNoteSurface(String sNote, float[] pos) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_AddGeoSurfaceNote(pos[0], pos[1], pos[2], sNote);
        vizcore.update();
	}
	public void addNoteSurface(String sNote, float[] pos, float[] surf) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_AddCustomSurfaceNote(surf[0], surf[1], surf[2], pos[0], pos[1], pos[2], sNote);
        vizcore.update();
	}
	public void addNoteSurface(String sNote, float x, float y, float z) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_AddGeoSurfaceNote(x, y, z, sNote);
        vizcore.update();
	}
	/**
	 * x, y and z are the position and sx, sy and sz the surface point, and they are passed surface
	 * first, as in the Vector3D form.
	 */
	public void addNoteSurface(String sNote, float x, float y, float z, float sx, float sy, float sz) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_AddCustomSurfaceNote(sx, sy, sz, x, y, z, sNote);
        vizcore.update();
	}
	/**
	 * Makes the same native call as addNoteSurface(String).
	 */
	public void addNoteSurfaceObject(String sNote) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_GeoSurfaceNote(sNote);
        vizcore.update();
	}	
	public void addNote2D(String sNote) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_Geo2DNote(sNote);
        vizcore.update();
	}	
	/**
	 * 2D notes take only two coordinates, with the text passed last to the native call.
	 */
	public void addNote2D(String sNote, float x, float y) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_AddGeo2DNote(x, y, sNote);
        vizcore.update();
	}
	public void addCustomNote2D(String sNote, float x, float y) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_AddCustom2DNote(x, y, sNote);
        vizcore.update();
	}	
	public void addNote2D(String sNote, float[] pos) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_AddGeo2DNote(pos[0], pos[1], sNote);
        vizcore.update();
	}
	/**
	 * The array needs at least two elements; only pos[0] and pos[1] are read.
	 */
	public void addCustomNote2D(String sNote, float[] pos) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_AddCustom2DNote(pos[0], pos[1], sNote);
        vizcore.update();
	}	
	public void addNote3D(String sNote) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_Geo3DNote(sNote);
        vizcore.update();
	}
	public void addNote3D(String sNote, Vector3D pos) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_AddGeo3DNote(pos.x, pos.y, pos.z, sNote);
        vizcore.update();
	}
	public void addCustomNote3D(String sNote, Vector3D pos) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_AddCustom3DNote(pos.x, pos.y, pos.z, sNote);
        vizcore.update();
	}
	public void addNote3D(String sNote, float[] pos) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_AddGeo3DNote(pos[0], pos[1], pos[2], sNote);
        vizcore.update();
	}
	public void addCustomNote3D(String sNote, float[] pos) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_AddCustom3DNote(pos[0], pos[1], pos[2], sNote);
        vizcore.update();
	}
	/**
	 * Unlike the other addNote3D overloads, this one takes the text after the coordinates.
	 */
	public void addNote3D(float x, float y, float z, String sNote) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_AddGeo3DNote(x, y, z, sNote);
        vizcore.update();
	}	
	/**
	 * Makes the same native call as addCustomNote3D(String, float[]) with the coordinates given
	 * separately.
	 */
	public void addCustonNote3D(String sNote, float x, float y, float z) {
		if (vizcore.mGLView == null) return;
        if (vizcore.AR.isConnected()) return;
        ShdCoreLib.NOTE_AddCustom3DNote(x, y, z, sNote);
        vizcore.update();
	}	
}
