package net.melvivex.vizcore;

import net.melvivex.data.Object3DProperty;

import melvivex.VIZWing.ShdCoreLib;

public class GeometryPropertyManager extends VIZWingManager {
    public GeometryPropertyManager(VIZCore vc) {
        super(vc);
    }

    /**
     * Returns null for id -1. GetMatterProperty reads the current selection, so the target is
     * selected alone, and lockUpdate brackets the swap.
     */
    public Object3DProperty getGeometryProperty(int objectID) {
        if (objectID == -1) return null;
        Object3DProperty geoProp = new Object3DProperty();
        vizcore.lockUpdate();
        // 기존 선택을 보관해 두고 대상 객체만 선택하여 속성을 읽은 뒤 복원
        int[] tempSelect = vizcore.Object3D.getSelectedObjectID();
        vizcore.Object3D.clearSelected();
        vizcore.Object3D.select(objectID, true);
        try {
            String properties = vizcore.lib.GetMatterProperty();
            String objectName = vizcore.lib.GetNodeName(objectID);
            // Fields are split on "§". 0–2 are min, 3–5 max, 6 volume, 7 area, 11–13 centre.
            // Fewer than 14 fields throws ArrayIndexOutOfBoundsException, and the finally below
            // still restores the selection and the updates.
            String[] tempArray = properties.split("§");
            geoProp.name = objectName;
            // Built as "x ,y, z", e.g. "1 ,2, 3".
            geoProp.centerPoint = tempArray[11] + " ," + tempArray[12] + ", " + tempArray[13];
            geoProp.maxPoint = tempArray[3] + " ," + tempArray[4] + ", " + tempArray[5];
            geoProp.minPoint = tempArray[0] + " ," + tempArray[1] + ", " + tempArray[2];
            geoProp.surfaceArea = tempArray[7];
            geoProp.volume = tempArray[6];
        } finally {
            vizcore.Object3D.clearSelected();
            // The earlier selection is restored only when it was non-empty. Otherwise nothing
            // stays selected.
            if (tempSelect!=null && tempSelect.length > 0) vizcore.Object3D.select(tempSelect, true);
            vizcore.unlockUpdate();
        }
        return geoProp;
    }

    public void measureGeometry() {
        ShdCoreLib.MEASURE_GeoCustomMeasure(true, true, false, false);
        vizcore.update();
    }
}
