/*
 * Fits the box section to the bounding box of the selected nodes, read as min x, y, z followed by
 * max x, y, z, switching to box mode 2 only if it is not already active; clear() resets the mode
 * to 0.
 */
package net.melvivex.vizcore;

import net.melvivex.math.Vector3D;

import melvivex.VIZWing.ShdCoreLib;

public class SelectionBoxManager extends VIZWingManager {
    public SelectionBoxManager(VIZCore vc) {
        super(vc);
    }
    public void add(){
        if(vizcore.AR.isConnected()) return;
        float[] bbox;
        if(vizcore.mGLView != null) {
            bbox = ShdCoreLib.GetSelNodesBoundingBox();
            Vector3D min = new Vector3D();
            Vector3D max = new Vector3D();
            min.x = bbox[0];
            min.y = bbox[1];
            min.z = bbox[2];
            max.x = bbox[3];
            max.y = bbox[4];
            max.z = bbox[5];
            if (ShdCoreLib.GetISPlaneMode() != 2) {
                ShdCoreLib.SetISPlaneMode(2, 0);
            }
            ShdCoreLib.SetISBoxPos(min.x, min.y, min.z, max.x, max.y, max.z);
        }
		// This runs even when the view is null, since only the box work is inside the if.
		vizcore.update();
    }
    @Override
    public void clear() {
        if(vizcore.mGLView == null) return;
        ShdCoreLib.SetISPlaneMode(0, 0);
        vizcore.update();
    }
}
