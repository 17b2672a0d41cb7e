package net.melvivex.vizcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Set;

import melvivex.VIZWing.MyGLFontCache;
import melvivex.VIZWing.MyGLReviewItem;
import melvivex.VIZWing.ShdCoreLib;

import net.melvivex.data.Data.ReviewTypes;
import net.melvivex.data.Review;
import net.melvivex.math.Vector3D;
import net.melvivex.stubs.engine.ShadowShdCoreLib;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReviewTest extends VizTestBase {

    static String at(String key, float x, float y, float z) {
        return "\"" + key + "\":{\"x\":" + x + ",\"y\":" + y + ",\"z\":" + z + "}";
    }

    static String note2d(int id, float x, float y) {
        return "{\"id\":" + id + ",\"kind\":\"RK_2D_NOTE\",\"title\":\"n" + id + "\"," + at("text_position", x, y, 0) + "}";
    }

    /** The id of the last review item whose creation reached the host. */
    int created() {
        String last = null;
        for (String c : host.callbacks)
            if (c.startsWith("OnCreateReviewItem "))
                last = c;
        return Integer.parseInt(last.substring(19));
    }

    /** Points of a Review as floats. */
    static float[] points(Review r) {
        String[] parts = r.ReviewPoints.split(",");
        float[] p = new float[parts.length];
        for (int i = 0; i < p.length; i++)
            p[i] = Float.parseFloat(parts[i].trim());
        return p;
    }

    static float dist(float[] p, int a, int b) {
        return (float) Math.sqrt(Math.pow(p[a] - p[b], 2) + Math.pow(p[a + 1] - p[b + 1], 2) + Math.pow(p[a + 2] - p[b + 2], 2));
    }

    /** The core's item with that text, rebuilt through the library, or null. */
    static MyGLReviewItem coreItem(String text) {
        for (int id = 1; id < 50; id++)
            if (text.equals(ShdCoreLib.GetReviewItemText(id)))
                return MyGLReviewItem.GetReviewItem(id);
        return null;
    }

    @Test
    public void reviewFileBecomesCoreItemsAndReviews() throws Exception {
        openModel();
        vizcore.Review.Note.addNote2D("old", 10, 10);
        int old = created();
        String style = "\"style\":{\"font\":{\"size\":14,\"color\":\"#FF0000\"},\"line\":{\"thickness\":3,\"color\":\"#800000FF\"},"
                + "\"background\":{\"enable\":true,\"color\":\"#00FF00\"},\"border\":{\"enable\":false},\"arrow\":{\"color\":\"#000000\"}}";
        String json = "{\"note\":[{\"id\":5,\"kind\":\"RK_SURFACE_NOTE\",\"title\":\"Check bolt\"," + style + ","
                + at("target_position", 50, 30, 40) + "," + at("text_position", 70, 50, 40) + "}],"
                + "\"measure\":[{\"id\":\"9\",\"kind\":\"RK_MEASURE_DISTANCE\",\"title\":\"gap\"," + at("target_1_position", 0, 0, 0) + ","
                + at("target_2_position", 100, 0, 0) + "," + at("text_position", 50, 0, 0) + "}]}";

        vizcore.Review.readJson(write("review.json", json).getAbsolutePath());

        assertEquals(Set.of(5, 9), vizcore.mapReview.keySet());
        assertNull(ShdCoreLib.GetReviewItemText(old));
        assertEquals("Check bolt", ShdCoreLib.GetReviewItemText(5));
        Review note = vizcore.mapReview.get(5);
        assertEquals(ReviewTypes.NOTE, note.ReviewType);
        assertEquals("50.0,30.0,40.0, 70.0,50.0,40.0", note.ReviewPoints);
        assertEquals("Check bolt", note.NoteText);
        assertEquals("255,0,0,255", note.TextColor);
        assertEquals("0,0,255,128", note.LineColor);
        assertEquals("0,255,0,255", note.BoxFillColor);
        assertEquals("0,0,0,255", note.BoxLineColor);
        assertEquals("14.0", note.TextSize);
        assertEquals("3.0", note.LineWidth);
        Review gap = vizcore.mapReview.get(9);
        assertEquals(ReviewTypes.MEASURE_DISTANCE, gap.ReviewType);
        assertEquals("0.0,0.0,0.0, 100.0,0.0,0.0,50.0,0.0,0.0", gap.ReviewPoints);
        assertEquals("gap", gap.NoteText);
    }

    @Test
    public void deleteLongPressOkAndClearRemoveItems() throws Exception {
        openModel();
        vizcore.Review.readJson("{\"note\":[" + note2d(1, 100, 100) + "," + note2d(2, 300, 100) + "," + note2d(3, 500, 100) + "]}");

        vizcore.Review.Delete(1);
        assertEquals(Set.of(2, 3), vizcore.mapReview.keySet());
        assertNull(ShdCoreLib.GetReviewItemText(1));

        touch(MotionEvent.ACTION_DOWN, 300, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(MotionEvent.ACTION_MOVE, 300, 100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Set.of(3), vizcore.mapReview.keySet());
        assertNull(ShdCoreLib.GetReviewItemText(2));

        vizcore.Review.clear();
        assertTrue(vizcore.mapReview.isEmpty());
        assertNull(ShdCoreLib.GetReviewItemText(3));
    }

    @Test
    public void badJsonKeepsItemsAndItemsWithoutIdOrKindAreSkipped() throws Exception {
        openModel();
        vizcore.Review.readJson("{\"note\":[" + note2d(4, 100, 100) + "]}");
        vizcore.Review.readJson("{\"note\":[");
        vizcore.Review.readJson("[" + note2d(6, 100, 100) + "]");
        assertEquals(Set.of(4), vizcore.mapReview.keySet());
        assertEquals("n4", ShdCoreLib.GetReviewItemText(4));

        vizcore.Review.readJson("{\"note\":[{\"kind\":\"RK_2D_NOTE\",\"title\":\"no id\"},{\"id\":7,\"title\":\"no kind\"}," + note2d(8, 100, 100) + "]}");
        assertEquals(Set.of(8), vizcore.mapReview.keySet());
        assertNull(ShdCoreLib.GetReviewItemText(7));
        assertNull(coreItem("no id"));
    }

    @Test
    public void notesBecomeReviewItemsAndReachTheHost() throws Exception {
        openModel();
        vizcore.Review.Note.addNote2D("two", 120, 80);
        Review two = vizcore.mapReview.get(created());
        assertEquals(ReviewTypes.NOTE2D, two.ReviewType);
        assertEquals("120.0,80.0,0.0", two.ReviewPoints);
        assertEquals("two", two.NoteText);
        assertEquals("0,0,0,255", two.TextColor);
        assertEquals("255,0,0,255", two.LineColor);
        assertTrue(host.got("OnCreateReviewItem " + two.SH_ReviewID));

        vizcore.Review.Note.addNoteSurface("custom", new Vector3D(70, 50, 40), new Vector3D(50, 30, 40));
        MyGLReviewItem custom = coreItem("custom");
        assertEquals(MyGLReviewItem.REVIEW_KIND.RK_SURFACE_NOTE.ordinal(), custom.m_kind);
        assertArrayEquals(new float[]{50, 30, 40, 70, 50, 40},
                new float[]{custom.m_vPos[0].x, custom.m_vPos[0].y, custom.m_vPos[0].z, custom.m_vPos[1].x, custom.m_vPos[1].y, custom.m_vPos[1].z}, 0);

        vizcore.Review.Note.addNote3D("tapped");
        tap(screen(50, 30, 40));
        Review tapped = vizcore.mapReview.get(created());
        assertEquals(ReviewTypes.NOTE3D, tapped.ReviewType);
        assertEquals("tapped", tapped.NoteText);
        assertArrayEquals(new float[]{50, 30, 40}, points(tapped), 1.5f);
    }

    @Test
    public void measuresShowTheValueOfTheirPoints() throws Exception {
        openModel();
        vizcore.Review.Measure.addDistance(new Vector3D(0, 0, 0), new Vector3D(30, 40, 0));
        Review distance = vizcore.mapReview.get(created());
        assertEquals(ReviewTypes.MEASURE_DISTANCE, distance.ReviewType);
        assertEquals("50.000", distance.NoteText);
        vizcore.Review.Measure.addAngle(new float[]{0, 0, 0}, new float[]{10, 0, 0}, new float[]{0, 10, 0});
        assertEquals("90.000", vizcore.mapReview.get(created()).NoteText);
        vizcore.Review.Measure.addPosition(1, 2.5f, -3);
        assertEquals("1.000, 2.500, -3.000", vizcore.mapReview.get(created()).NoteText);
        vizcore.Review.Measure.addCustomDistance(0, 0, 0, 0, 5, 12);
        assertEquals(MyGLReviewItem.REVIEW_KIND.RK_MEASURE_DISTANCE.ordinal(), coreItem("13.000").m_kind);

        vizcore.Review.Measure.addDistance();
        tap(screen(10, 10, 40));
        tap(screen(150, 30, 30));
        Review tapped = vizcore.mapReview.get(created());
        float[] p = points(tapped);
        assertEquals(40, p[2], 0.01f);
        assertEquals(30, p[5], 0.01f);
        assertEquals(dist(p, 0, 3), Float.parseFloat(tapped.NoteText), 0.002f);
    }

    @Test
    public void tappedCircleAndPlaneMeasures() throws Exception {
        openModel();
        vizcore.Review.Measure.addRadius();
        tap(screen(10, 10, 40));
        tap(screen(90, 10, 40));
        tap(screen(10, 50, 40));
        Review radius = vizcore.mapReview.get(created());
        assertEquals(ReviewTypes.MEASURE_CIRCLE_RADIUS, radius.ReviewType);
        float r = Float.parseFloat(radius.NoteText);
        assertEquals(dist(points(radius), 0, 3), r, 0.002f);
        assertEquals(Math.hypot(80, 40) / 2, r, 1.5);

        vizcore.Review.Measure.addDiameter();
        tap(screen(125, 15, 30));
        tap(screen(155, 15, 30));
        tap(screen(125, 45, 30));
        Review diameter = vizcore.mapReview.get(created());
        assertEquals(ReviewTypes.MEASURE_CIRCLE_DIAMETER, diameter.ReviewType);
        float d = Float.parseFloat(diameter.NoteText);
        assertEquals(2 * dist(points(diameter), 0, 3), d, 0.004f);
        assertEquals(Math.hypot(30, 30), d, 3);

        vizcore.Review.Measure.addDistanceParallelPlane();
        tap(screen(60, 40, 40));
        tap(screen(140, 40, 30));
        Review plane = vizcore.mapReview.get(created());
        assertEquals(ReviewTypes.MEASURE_PLANE_PARALLEL_DISTANCE, plane.ReviewType);
        assertEquals(10, Float.parseFloat(plane.NoteText), 0.01f);
    }

    @Test
    public void coreCallbacksReachVizCoreAndTheHost() throws Exception {
        openModel();
        int wheel = id("Wheel");
        ShdCoreLib.OnNodePick(wheel);
        ShdCoreLib.OnWalkThroughModeFinished();
        ShdCoreLib.OnGeoCustomMeasure(1, new float[]{1, 2, 3, 0, 0, 1}, 6);
        ShdCoreLib.OnScreenCaptured(1, 2, ByteBuffer.wrap(new byte[]{(byte) 255, 0, 0, (byte) 255, 0, 0, (byte) 255, (byte) 255}));
        idle();
        assertTrue(host.got("OnNodePick " + wheel));
        assertTrue(VIZCore.mapNode.get(wheel).isSelected);
        assertTrue(host.got("OnWalkThroughModeFinished"));
        assertTrue(host.got("OnGeometryMeasure [1.0, 2.0, 3.0, 0.0, 0.0, 1.0]"));
        assertEquals("[1.0, 2.0, 3.0, 0.0, 0.0, 1.0]", ShadowToast.getTextOfLatestToast());
        assertTrue(host.got("OnScreenCaptured 1x2"));
        Bitmap capture = host.capture;
        assertEquals(0xFF0000FF, capture.getPixel(0, 0));
        assertEquals(0xFFFF0000, capture.getPixel(0, 1));
    }

    @Test
    public void labelTexturesAreMadeWhenTheCoreAsks() throws Exception {
        openModel();
        vizcore.Review.Note.addNote3D(50, 30, 40, "Label");
        int item = created();
        waitFor(() -> ShadowShdCoreLib.labelTexture(item) != 0);
        Object[] made = ShadowShdCoreLib.kept("SetNeedGenTextTextureTextureID");
        assertEquals(ShadowShdCoreLib.labelTexture(item), made[1]);
        assertTrue((int) made[2] > 0 && (int) made[3] > 0);
    }

    // MyGLFontCache.FromFloatArray
    @Test
    public void fontCacheReadsItsSeventeenFloatsAndOnlyOneIsTrue() {
        float[] data = {18, .1f, .2f, .3f, 1, 1, 2, .4f, .5f, .6f, .7f, .8f, .9f, 1, .5f, 6, 2};
        MyGLFontCache font = MyGLFontCache.FromFloatArray(data);
        assertEquals(18, font.fontSize);
        assertArrayEquals(new float[]{.1f, .2f, .3f, 1}, font.fontColor, 0);
        assertTrue(font.bBackBox);
        assertFalse(font.bBackBoxOutline);
        assertArrayEquals(new float[]{.4f, .5f, .6f, .7f}, font.colBackBox, 0);
        assertArrayEquals(new float[]{.8f, .9f, 1, .5f}, font.colBackBoxOutline, 0);
        assertEquals(6, font.backBoxSideMargine);
        assertEquals(2, font.backBoxOutlineWidth);
        data[5] = 0;
        data[6] = -1;
        assertFalse(MyGLFontCache.FromFloatArray(data).bBackBox);
        assertFalse(MyGLFontCache.FromFloatArray(data).bBackBoxOutline);
        data[6] = 1;
        assertTrue(MyGLFontCache.FromFloatArray(data).bBackBoxOutline);
    }
}
