/*
 * Controls the native section (IS plane) mode through ShdCoreLib: mode 1 is a single plane with a
 * direction index, mode 2 a box, mode 3 a box with axis 2 flipped, and mode 0 no section. The add
 * methods clear any active section first, so only one mode is set at a time. increaseBox and
 * decreaseBox move each side of the current box by 1000 units; when no box is active, they create
 * one from the visible bounding box. Most entry points return early when there is no GL view or AR
 * is connected.
 */
package net.melvivex.vizcore;

import net.melvivex.data.Data;
import net.melvivex.math.Vector3D;

import melvivex.VIZWing.ShdCoreLib;

public class SectionManager extends VIZWingManager {
    public SectionManager(VIZCore vc) {
        super(vc);
    }
    /**
     * Any nonzero mode counts as an active section, so this is true for modes 1, 2 and 3.
     */
    public Boolean isSection() {
        int nContour = ShdCoreLib.GetISPlaneMode();
        if (nContour == 0) return false;
        else return true;
    }
    public void add(Data.SectionDirection nDirection) {
        if(vizcore.mGLView == null) return;
        if(vizcore.AR.isConnected()) return;
        int nIndex = 0;
        // The X pair maps minus to 0 and plus to 1, while the Y pair maps plus to 2 and minus to
        // 3. Any value not listed keeps index 0.
        switch (nDirection){
            case X_MINUS:
                nIndex = 0;
                break;
            case X_PLUS:
                nIndex = 1;
                break;
            case Y_PLUS:
                nIndex = 2;
                break;
            case Y_MINUS:
                nIndex = 3;
                break;
            case Z_PLUS:
                nIndex = 4;
                break;
            case Z_MINUS:
                nIndex = 5;
                break;
        }
        // Clearing first resets the mode to 0 before the new mode is set; clear() also calls
        // update(), so update runs twice on this path.
        if (isSection()) clear();
        ShdCoreLib.SetISPlaneMode(1, nIndex);
        vizcore.update();
    };
    public void addBox() {
        if(vizcore.mGLView == null) return;
        if(vizcore.AR.isConnected()) return;
        if (isSection()) clear();
        ShdCoreLib.SetISPlaneMode(2, 0);
        vizcore.update();
    }
    public void addInbox() {
        if(vizcore.mGLView == null) return;
        if(vizcore.AR.isConnected()) return;
        if (isSection()) clear();
        ShdCoreLib.SetISPlaneMode(3, 0);
        ShdCoreLib.FlipISPlaneDirection(2);
        vizcore.update();
    }
    public void createBox() {
        // This has no view or AR guard and no update() call, unlike the other methods here.
        ShdCoreLib.GetSelNodesBoundingBox();
    }
    public void increaseBox() {
        if(vizcore.mGLView == null) return;
        if(vizcore.AR.isConnected()) return;
        Vector3D min = new Vector3D();
        Vector3D max = new Vector3D();
        if(ShdCoreLib.GetISPlaneMode() == 2) {
            // The existing box is grown by 1000 units on every side; for example, x from 0 to 500
            // becomes -1000 to 1500.
            float [] bbox = ShdCoreLib.GetISBBox();
            min.x = bbox[0] - 1000;
            min.y = bbox[1] - 1000;
            min.z = bbox[2] - 1000;
            max.x = bbox[3] + 1000;
            max.y = bbox[4] + 1000;
            max.z = bbox[5] + 1000;
        } else {
            // With no box active, the visible bounding box is used unchanged, and the mode is
            // switched to 2 before SetISBoxPos is called.
            float [] bbox = ShdCoreLib.GetCurrentVisibleBoundingBox();
            min.x = bbox[0];
            min.y = bbox[1];
            min.z = bbox[2];
            max.x = bbox[3];
            max.y = bbox[4];
            max.z = bbox[5];
            ShdCoreLib.SetISPlaneMode(2, 0);
        }
        ShdCoreLib.SetISBoxPos(min.x, min.y, min.z, max.x, max.y, max.z);
        vizcore.update();
    }
    public void decreaseBox() {
        if(vizcore.AR.isConnected()) return;
        if(vizcore.mGLView == null) return;
        Vector3D min = new Vector3D();
        Vector3D max = new Vector3D();
        if(ShdCoreLib.GetISPlaneMode() == 2) {
            // Each side moves inward by 1000 units; for example, x from 0 to 5000 becomes 1000 to
            // 4000, and x from 0 to 500 becomes 1000 to -500.
            float [] bbox = ShdCoreLib.GetISBBox();
            min.x = bbox[0] + 1000;
            min.y = bbox[1] + 1000;
            min.z = bbox[2] + 1000;
            max.x = bbox[3] - 1000;
            max.y = bbox[4] - 1000;
            max.z = bbox[5] - 1000;
        } else {
            float [] bbox = ShdCoreLib.GetCurrentVisibleBoundingBox();
            min.x = bbox[0];
            min.y = bbox[1];
            min.z = bbox[2];
            max.x = bbox[3];
            max.y = bbox[4];
            max.z = bbox[5];
            ShdCoreLib.SetISPlaneMode(2, 0);
        }
        ShdCoreLib.SetISBoxPos(min.x, min.y, min.z, max.x, max.y, max.z);
        vizcore.update();
    }
    public void changeDirection() {
        if(vizcore.mGLView == null) return;
        if(vizcore.AR.isConnected()) return;
        // Passes -1, whereas getDirection passes an axis index from 0 to 2.
        ShdCoreLib.FlipISPlaneDirection(-1);
        vizcore.update();
    }
    public void getDirection(Data.SectionDirection nDirection) {
        if(vizcore.mGLView == null) return;
        if(vizcore.AR.isConnected()) return;
        int nIndex = 0;
        // Both signs of an axis give the same index (X to 0, Y to 1, Z to 2), and that index is
        // passed to FlipISPlaneDirection; nothing is returned.
        switch (nDirection){
            case X_MINUS:
                nIndex = 0;
                break;
            case X_PLUS:
                nIndex = 0;
                break;
            case Y_PLUS:
                nIndex = 1;
                break;
            case Y_MINUS:
                nIndex = 1;
                break;
            case Z_PLUS:
                nIndex = 2;
                break;
            case Z_MINUS:
                nIndex = 2;
                break;
        }
        ShdCoreLib.FlipISPlaneDirection(nIndex);
        vizcore.update();
    };
    @Override
    public void clear() {
        // Only the view is checked, not AR, and the add methods rely on this to reset the mode.
        if(vizcore.mGLView == null) return;
        ShdCoreLib.SetISPlaneMode(0, 0);
        vizcore.update();
    }
}
