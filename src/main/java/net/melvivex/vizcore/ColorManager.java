package net.melvivex.vizcore;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import java.util.ArrayList;

import melvivex.VIZWing.ShdCoreLib;

public class ColorManager extends VIZWingManager {
    /* 색상 */
    SeekBar sbColorHue;
    SeekBar sbColorSaturation;
    SeekBar sbColorValue;

    EditText txtColorR;
    EditText txtColorG;
    EditText txtColorB;
    Button btnColorOK;
    Button btnColorNO;
    Button btnColorDialog;
    Dialog dialogColorPicker;
    String customColor;
    /**
     * The dialog colour starts as 255, 0, 0.
     */
    int intR = 255;
    int intG = 0;
    int intB = 0;
    boolean isRGB = false;
    boolean isHSV = false;
    int[] dialogRGB = new int[3];

    public ColorManager(VIZCore vc) {
        super(vc);
    }

    /**
     * Reports 1, fully opaque, when there is no GL view.
     */
    public float getAlpha() {
        if(vizcore.mGLView == null) return 1;
        return ShdCoreLib.GetSelNodesAlphaValue();
    }

    /**
     * Alpha must lie in 0..1 inclusive. Values outside are ignored silently, with no update.
     * Differs from setAlphaAll only in the second flag, false here.
     */
    public void setAlpha(float alpha) {
        if(vizcore.mGLView == null) return;
        if((alpha < 0) || (alpha > 1)) return;
        ShdCoreLib.SetSelNodesAlphaValue(alpha, false, false);
        vizcore.update();
    }

    public void setAlphaAll(float alpha) {
        if(vizcore.mGLView == null) return;
        if ((alpha < 0) || (alpha > 1)) return;
        ShdCoreLib.SetSelNodesAlphaValue(alpha, true, false);
        vizcore.update();
    }

    /**
     * Each channel must lie in 0..255. One value out of range drops the whole call. Channels are
     * scaled to 0..1, e.g. 128 becomes 128/255 ≈ 0.502. Id -1 with the second flag true addresses
     * nodes collectively, unlike the per-id overloads.
     */
    public void setColor(float r, float g, float b) {
        if(vizcore.mGLView == null) return;
        if ((r < 0) || (r > 255)) return;
        if ((g < 0) || (g > 255)) return;
        if ((b < 0) || (b > 255)) return;

        ShdCoreLib.SetNodeColorValue(-1, true, false, false, r / (float) 255, g / (float) 255, b / (float) 255, 1);
        vizcore.update();
    }

    /**
     * Same channel checks as above, and alpha must also lie in 0..1.
     */
    public void setColor(float r, float g, float b, float alpha) {
        if(vizcore.mGLView == null) return;
        if ((r < 0) || (r > 255)) return;
        if ((g < 0) || (g > 255)) return;
        if ((b < 0) || (b > 255)) return;
        if ((alpha < 0) || (alpha > 1)) return;

        ShdCoreLib.SetNodeColorValue(-1, true, false, true, r / (float) 255, g / (float) 255, b / (float) 255, alpha);
        vizcore.update();
    }

    public void setColor(int[] objectId, float r, float g, float b) {
        if(vizcore.mGLView == null) return;
        if ((r < 0) || (r > 255)) return;
        if ((g < 0) || (g > 255)) return;
        if ((b < 0) || (b > 255)) return;

        // An empty array colours nothing but still triggers update.
        for (int oId : objectId) {
            ShdCoreLib.SetNodeColorValue(oId, false, false, false, r / (float) 255, g / (float) 255, b / (float) 255, 1);
        }
        vizcore.update();
    }

    public void setColor(int[] objectId, float r, float g, float b, float alpha) {
        if(vizcore.mGLView == null) return;
        if ((r < 0) || (r > 255)) return;
        if ((g < 0) || (g > 255)) return;
        if ((b < 0) || (b > 255)) return;
        if ((alpha < 0) || (alpha > 1)) return;

        for (int oId : objectId) {
            // Alpha overloads pass the fourth flag true. The overloads without alpha pass false
            // with alpha 1.
            ShdCoreLib.SetNodeColorValue(oId, false, false, true, r / (float) 255, g / (float) 255, b / (float) 255, alpha);
        }
        vizcore.update();
    }

    public void setColor(ArrayList<Integer> objectID, float r, float g, float b) {

        if(vizcore.mGLView == null) return;
        if ((r < 0) || (r > 255)) return;
        if ((g < 0) || (g > 255)) return;
        if ((b < 0) || (b > 255)) return;

        // Unboxing a null entry throws NullPointerException partway through, after earlier ids are
        // already coloured.
        for (int oId : objectID) {
            ShdCoreLib.SetNodeColorValue(oId, false, false, false, r / (float) 255, g / (float) 255, b / (float) 255, 1);
        }
        vizcore.update();
    }

    public void setColor(ArrayList<Integer> objectID, float r, float g, float b, float alpha) {

        if(vizcore.mGLView == null) return;
        if ((r < 0) || (r > 255)) return;
        if ((g < 0) || (g > 255)) return;
        if ((b < 0) || (b > 255)) return;
        if ((alpha < 0) || (alpha > 1)) return;

        for (int oId : objectID) {
            ShdCoreLib.SetNodeColorValue(oId, false, false, true, r / (float) 255, g / (float) 255, b / (float) 255, alpha);
        }
        vizcore.update();
    }

    /**
     * Makes the same native call as restoreColorAll. The third flag true selects restore, and the
     * colour arguments are 1.
     */
    public void restoreColor() {
        ShdCoreLib.SetNodeColorValue(-1, false, true, false, 1, 1, 1, 1);
        vizcore.update();
    }

    public void restoreAlpha() {
        ShdCoreLib.SetSelNodesAlphaValue(1, false, true);
        vizcore.update();
    }

    public void restoreAlpha(int[] objectId) {
        // The core restores the selection's alpha: the ids are selected alone, then the earlier
        // selection comes back.
        vizcore.lockUpdate();
        int[] tempSelect = vizcore.Object3D.getSelectedObjectID();
        vizcore.Object3D.clearSelected();
        vizcore.Object3D.select(objectId, true);
        ShdCoreLib.SetSelNodesAlphaValue(1, false, true);
        vizcore.Object3D.clearSelected();
        if (tempSelect!=null && tempSelect.length > 0) vizcore.Object3D.select(tempSelect, true);
        vizcore.unlockUpdate();
    }

    public void restoreColorAll() {
        ShdCoreLib.SetNodeColorValue(-1, false, true, false, 1, 1, 1, 1);
        vizcore.update();
    }

    /**
     * Differs from restoreAlpha only in the second flag, true here.
     */
    public void restoreAlphaAll() {
        ShdCoreLib.SetSelNodesAlphaValue(1, true, true);
        vizcore.update();
    }
}
