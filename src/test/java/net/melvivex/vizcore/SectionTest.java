package net.melvivex.vizcore;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import melvivex.VIZWing.ShdCoreLib;
import net.melvivex.data.Data;
import net.melvivex.stubs.engine.ShadowShdCoreLib;

import org.junit.Test;

public class SectionTest extends VizTestBase {

    static final float[] MODEL_BOX = {-80, 0, 0, 160, 60, 40};

    /** Whether the last frame shows something other than background at the model point. */
    static boolean drawn(float[] at) {
        byte[] f = ShadowShdCoreLib.lastFrame();
        int i = ((int) at[1] * ShadowShdCoreLib.lastFrameWidth() + (int) at[0]) * 4;
        return f[i] != f[0] || f[i + 1] != f[1] || f[i + 2] != f[2];
    }

    @Test
    public void sectionsAndTheBoxReachTheCoreAndAHandleDragMovesItsFace() throws Exception {
        view(Data.CameraDirection.Z_PLUS);
        vizcore.Section.add(Data.SectionDirection.X_PLUS);
        assertTrue(vizcore.Section.isSection());
        assertTrue(drawn(screen(-50, 45, 20)));
        assertFalse(drawn(screen(140, 45, 30)));

        vizcore.Object3D.select(id("Piston"), true);
        vizcore.SelectionBox.add();
        assertEquals(2, ShadowShdCoreLib.sectionState()[0]);
        assertArrayEquals(new float[]{120, 10, 10, 160, 50, 30}, ShdCoreLib.GetISBBox(), 1e-3f);

        float[] handle = screen(160, 30, 20);
        float upp = ShadowShdCoreLib.camera()[9];
        touch(MotionEvent.ACTION_DOWN, handle[0], handle[1]);
        touch(MotionEvent.ACTION_MOVE, handle[0] + 23, handle[1]);
        touch(MotionEvent.ACTION_UP, handle[0] + 23, handle[1]);
        idle();
        assertArrayEquals(new float[]{120, 10, 10, 160 + 23 * upp, 50, 30}, ShdCoreLib.GetISBBox(), 0.6f * upp);

        vizcore.SelectionBox.clear();
        assertFalse(vizcore.Section.isSection());
        vizcore.Section.addInbox();
        assertEquals(3, ShadowShdCoreLib.sectionState()[0]);
        vizcore.Section.clear();
        assertEquals(0, ShadowShdCoreLib.sectionState()[0]);
    }

    @Test
    public void directionsMapToTheCoresPlaneIndices() throws Exception {
        view(Data.CameraDirection.Z_PLUS);
        Data.SectionDirection[] order = {Data.SectionDirection.X_MINUS, Data.SectionDirection.X_PLUS, Data.SectionDirection.Y_PLUS,
                Data.SectionDirection.Y_MINUS, Data.SectionDirection.Z_PLUS, Data.SectionDirection.Z_MINUS};
        for (int index = 0; index < 6; index++) {
            vizcore.Section.add(order[index]);
            assertArrayEquals(order[index].name(), new int[]{1, index}, java.util.Arrays.copyOf(ShadowShdCoreLib.sectionState(), 2));
        }
    }

    @Test
    public void getDirectionFlipsTheAxisOfTheDirectionAndChangeDirectionThePlane() throws Exception {
        view(Data.CameraDirection.Z_PLUS);
        vizcore.Section.addBox();
        int[] axis = {0, 0, 1, 1, 2, 2};
        for (Data.SectionDirection d : Data.SectionDirection.values()) {
            int[] before = ShadowShdCoreLib.sectionState();
            vizcore.Section.getDirection(d);
            int[] after = ShadowShdCoreLib.sectionState();
            for (int k = 0; k < 4; k++)
                assertEquals(d.name() + " flag " + k, k == axis[d.ordinal()], before[2 + k] != after[2 + k]);
        }
        vizcore.Section.changeDirection();
        assertEquals(1, ShadowShdCoreLib.sectionState()[5]);
    }

    @Test
    public void boxGrowsAndShrinksBy1000PerFaceAndStartsAtTheVisibleBounds() throws Exception {
        view(Data.CameraDirection.Z_PLUS);
        vizcore.Section.add(Data.SectionDirection.X_PLUS);
        vizcore.Section.increaseBox();
        assertEquals(2, ShadowShdCoreLib.sectionState()[0]);
        assertArrayEquals(MODEL_BOX, ShdCoreLib.GetISBBox(), 1e-3f);
        vizcore.Section.increaseBox();
        assertArrayEquals(new float[]{-1080, -1000, -1000, 1160, 1060, 1040}, ShdCoreLib.GetISBBox(), 1e-3f);
        vizcore.Section.decreaseBox();
        assertArrayEquals(MODEL_BOX, ShdCoreLib.GetISBBox(), 1e-3f);

        vizcore.Section.clear();
        vizcore.Section.decreaseBox();
        assertEquals(2, ShadowShdCoreLib.sectionState()[0]);
        assertArrayEquals(MODEL_BOX, ShdCoreLib.GetISBBox(), 1e-3f);
    }
}
