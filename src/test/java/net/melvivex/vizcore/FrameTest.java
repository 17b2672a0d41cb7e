package net.melvivex.vizcore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;

import melvivex.VIZWing.ShdCoreLib;
import net.melvivex.data.Data;
import net.melvivex.stubs.engine.ShadowShdCoreLib;

import org.junit.Test;

public class FrameTest extends VizTestBase {


    static int frameColor(int x, int y) {
        byte[] f = ShadowShdCoreLib.lastFrame();
        int i = (y * ShadowShdCoreLib.lastFrameWidth() + x) * 4;
        return Color.rgb(f[i] & 0xFF, f[i + 1] & 0xFF, f[i + 2] & 0xFF);
    }

    void drag(float x, float y, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    @Test
    public void captureHandsTheHostTheDrawnFrameUpright() throws Exception {
        view(Data.CameraDirection.Y_PLUS); // seen from +Y the Wheel (z 0..20) fills only the lower half
        vizcore.ScreenCapture.capture();
        idle();
        Bitmap bitmap = host.capture;
        int w = vizcore.mGLView.getWidth(), h = vizcore.mGLView.getHeight();
        assertTrue(host.got("OnScreenCaptured " + w + "x" + h));
        float[] wheel = screen(-50, 60, 5);
        int x = (int) wheel[0], y = (int) wheel[1];
        assertEquals(frameColor(x, y), bitmap.getPixel(x, y));
        assertEquals(frameColor(x, h - 1 - y), bitmap.getPixel(x, h - 1 - y));
        assertNotEquals(bitmap.getPixel(x, y), bitmap.getPixel(x, h - 1 - y));
    }

    @Test
    public void walkthroughTakesTheTouchesUntilAnotherModeEndsIt() throws Exception {
        view(Data.CameraDirection.Z_PLUS);
        vizcore.Walkthrough.start();
        assertTrue(vizcore.Walkthrough.isWalkthroughMode());
        drag(160, 200, 0, -50);
        float[] c = ShadowShdCoreLib.camera();
        assertArrayEquals(new float[]{40, 30, 0, 0, -1}, new float[]{c[0], c[1], c[3], c[4], c[5]}, 1e-3f);
        assertTrue(c[2] < 19); // walked forward along the view

        vizcore.Review.Measure.addRadius();
        idle();
        assertTrue(host.got("OnWalkThroughModeFinished"));
        assertFalse(vizcore.Walkthrough.isWalkthroughMode());
    }

    @Test
    public void refreshResetsSelectionLooksSectionHiddenReviewsCameraAndTree() throws Exception {
        view(Data.CameraDirection.Y_PLUS);
        float[] defaultView = ShadowShdCoreLib.camera();
        vizcore.View.setDefaultView(Data.CameraDirection.Y_PLUS);
        int piston = id("Piston"), wheel = id("Wheel");
        float[] fileColor = ShadowShdCoreLib.nodeColor(piston);
        vizcore.Object3D.select(piston, true);
        vizcore.Object3D.Color.setColor(1, 0, 0, 0.5f);
        vizcore.Object3D.Color.setAlphaAll(0.3f);
        vizcore.Section.add(Data.SectionDirection.X_PLUS);
        vizcore.Object3D.show(wheel, false);
        vizcore.Review.Note.addNote3D(140, 30, 30, "note");
        vizcore.View.moveCamera(Data.CameraDirection.Z_PLUS);

        vizcore.refresh();
        idle();
        assertEquals(0, ShdCoreLib.GetSelectedNodeAll().length);
        assertFalse(VIZCore.mapNode.get(piston).isSelected);
        assertArrayEquals(new float[]{fileColor[0], fileColor[1], fileColor[2], 1}, ShadowShdCoreLib.nodeColor(piston), 1e-6f);
        assertEquals(1, ShadowShdCoreLib.nodeColor(id("Block"))[3], 1e-6f);
        assertFalse(vizcore.Section.isSection());
        assertTrue(ShadowShdCoreLib.isNodeVisible(wheel));
        assertEquals(Data.ModelTreeCheckStatus.CHECK, VIZCore.mapNode.get(wheel).checkStatus);
        assertTrue(vizcore.mapReview.isEmpty());
        float[] note = screen(140, 30, 30);
        assertEquals(-1, ShdCoreLib.GetPickReviewItem((int) note[0], (int) note[1]));
        assertArrayEquals(defaultView, ShadowShdCoreLib.camera(), 1e-4f);
        assertTrue(host.got("OnRefresh"));
        assertEquals(vizcore.rootNodeList, VIZCore.listModelTree);
    }

    @Test
    public void nothingIsDrawnBetweenBeginAndEndUpdate() throws Exception {
        view(Data.CameraDirection.Z_PLUS);
        byte[] before = ShadowShdCoreLib.lastFrame();
        vizcore.beginUpdate();
        vizcore.Object3D.select(id("Block"), true);
        vizcore.Object3D.Color.setAlphaAll(0.5f);
        drag(160, 200, 40, 0);
        tap(new float[]{5, 5});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
        idle();
        assertArrayEquals(before, ShadowShdCoreLib.lastFrame());

        vizcore.endUpdate();
        idle();
        assertFalse(java.util.Arrays.equals(before, ShadowShdCoreLib.lastFrame()));
    }
}
