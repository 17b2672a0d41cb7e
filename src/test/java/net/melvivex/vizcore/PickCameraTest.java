/*
 * Drives the GL view with synthetic touches and checks picking and camera control against the
 * state recorded by the core shadow. Helpers build single- and multi-pointer MotionEvents, and the
 * camera is read as an array: the first three values are the centre, the next three the view
 * direction, then the up vector, and index 9 holds the scale. Most tests start from view(Z_PLUS),
 * so screen() gives fixed pixel positions for model points, and core calls are checked through the
 * arguments kept for them.
 */
package net.melvivex.vizcore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import java.time.Duration;

import melvivex.VIZWing.ShdCoreLib;
import net.melvivex.data.Data;
import net.melvivex.stubs.engine.ShadowShdCoreLib;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PickCameraTest extends VizTestBase {


    /**
     * Builds one event that carries every given point as a finger pointer with ids 0, 1 and so on,
     * so pointer index and id agree; only x and y are set in each pointer's coordinates.
     */
    void send(int action, float[]... at) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[at.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[at.length];
        for (int i = 0; i < at.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[i][0];
            coords[i].y = at[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // Event time and down time are both now, x and y precision are 1, and meta, button,
        // device, edge, source and flags are all zero; the event goes straight to the GL view's
        // dispatchTouchEvent.
        vizcore.mGLView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers go down at a0, b0, move together to a1, b1 and lift. */
    void twoFingers(float[] a0, float[] b0, float[] a1, float[] b1) {
        // Pointer index 1 is packed into the index bits of the action, so POINTER_DOWN and
        // POINTER_UP refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        send(MotionEvent.ACTION_DOWN, a0);
        send(MotionEvent.ACTION_POINTER_DOWN | second, a0, b0);
        // Both fingers move in one event, so the gesture sees the whole pinch, twist or pan as a
        // single step.
        send(MotionEvent.ACTION_MOVE, a1, b1);
        send(MotionEvent.ACTION_POINTER_UP | second, a1, b1);
        send(MotionEvent.ACTION_UP, a1);
        idle();
    }

    /**
     * A one-finger drag by dx, dy, sent through touch as a down, one move and an up.
     */
    void drag(float[] at, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(MotionEvent.ACTION_MOVE, at[0] + dx, at[1] + dy);
        touch(MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy);
        idle();
    }

    static float[] xy(float x, float y) {
        return new float[]{x, y};
    }

    /**
     * The view direction, taken from elements 3 to 5 of the core's camera.
     */
    static float[] dir() {
        float[] c = ShadowShdCoreLib.camera();
        return new float[]{c[3], c[4], c[5]};
    }

    static float angle(float[] a, float[] b) {
        // The angle in degrees between two unit directions; the dot product is capped at 1 so that
        // rounding just above 1 cannot make acos return NaN.
        return (float) Math.toDegrees(Math.acos(Math.min(1, a[0] * b[0] + a[1] * b[1] + a[2] * b[2])));
    }

    @Test
    public void tapSelectsThePartUnderTheFingerAndEmptySpaceClears() throws Exception {
        view(Data.CameraDirection.Z_PLUS);
        int piston = id("Piston");
        // A tap on Piston selects it in the core and flags it. It also moves the tree's selected
        // row to Piston's position in listModelTree and reports its id to the host.
        tap(screen(140, 30, 30));
        assertArrayEquals(new int[]{piston}, vizcore.Object3D.getSelectedObjectID());
        assertTrue(VIZCore.mapNode.get(piston).isSelected);
        assertEquals(VIZCore.listModelTree.indexOf(VIZCore.mapNode.get(piston)), vizcore.lvModelTree.getSelectedItemPosition());
        assertTrue(host.got("OnNodePick " + piston));

        // A tap where no part lies clears the selection and reports -1.
        tap(screen(140, 100, 30));
        assertEquals(0, ShdCoreLib.GetSelectedNodeAll().length);
        assertFalse(VIZCore.mapNode.get(piston).isSelected);
        assertTrue(host.got("OnNodePick -1"));
    }

    @Test
    public void multiSelectTapAddsToTheSelection() throws Exception {
        view(Data.CameraDirection.Z_PLUS);
        // In multi-select mode each tap adds to the selection instead of replacing it, and the
        // order of the taps is kept.
        vizcore.Object3D.isMultiSelectMode = true;
        tap(screen(50, 30, 40));
        tap(screen(140, 30, 30));
        assertArrayEquals(new int[]{id("Block"), id("Piston")}, ShdCoreLib.GetSelectedNodeAll());
        assertTrue(VIZCore.mapNode.get(id("Block")).isSelected);
        assertTrue(VIZCore.mapNode.get(id("Piston")).isSelected);
    }

    @Test
    public void pickListOffersThePartsUnderTheSquareAndSelectsTheChoice() throws Exception {
        view(Data.CameraDirection.Z_PLUS);
        // A range of 20 is accepted. A tap between Block and Piston then has both under its square
        // and opens a list of their names in that order.
        assertTrue(vizcore.View.setSelectionRange(20));
        tap(screen(110, 30, 40));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.pickList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Block", list.getAdapter().getItem(0));
        assertEquals("Piston", list.getAdapter().getItem(1));

        // Choosing row 1 selects Piston, reports it to the host and closes the dialog.
        list.performItemClick(null, 1, 1);
        idle();
        int piston = id("Piston");
        assertArrayEquals(new int[]{piston}, ShdCoreLib.GetSelectedNodeAll());
        assertTrue(VIZCore.mapNode.get(piston).isSelected);
        assertTrue(host.got("OnNodePick " + piston));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void squareWithOnePartPicksItWithoutAList() throws Exception {
        view(Data.CameraDirection.Z_PLUS);
        // With the smaller square only one part is under it, so that part is picked directly and
        // no dialog is made.
        vizcore.View.setSelectionRange(10);
        tap(screen(150, 30, 30)); // only the Piston under the square
        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(new int[]{id("Piston")}, ShdCoreLib.GetSelectedNodeAll());
    }

    @Test
    public void selectionRangeOutside0To100IsRefused() throws Exception {
        // Values from 0 to 100 inclusive are accepted; values outside that return false and keep
        // the last accepted range, 100.
        assertTrue(vizcore.View.setSelectionRange(100));
        assertFalse(vizcore.View.setSelectionRange(101));
        assertFalse(vizcore.View.setSelectionRange(-1));
        assertEquals(100, vizcore.View.getSelectionRange());
    }

    @Test
    public void dragTurnsPinchZoomsAndDoubleTapGoesToTheDefaultView() throws Exception {
        view(Data.CameraDirection.Z_PLUS);
        float[] before = dir();
        drag(screen(40, 30, 40), 32, 0);
        // A horizontal drag turns the view by 300 degrees per view width; on a view 320 px wide,
        // for example, 32 px gives 30 degrees.
        assertEquals(32f / vizcore.mGLView.getWidth() * 300, angle(before, dir()), 0.5f);

        float scale = ShadowShdCoreLib.camera()[9];
        // The fingers start 100 px apart and spread to 200 px, so the scale halves.
        twoFingers(xy(110, 200), xy(210, 200), xy(60, 200), xy(260, 200));
        assertEquals(scale / 2, ShadowShdCoreLib.camera()[9], scale * 0.01f);

        vizcore.View.setDefaultView(Data.CameraDirection.X_PLUS);
        // A corner with no part under it, so the taps act only as a double tap and select nothing.
        float[] empty = xy(5, 5);
        tap(empty);
        // The second tap comes 100 ms after the first, inside the double-tap window, and resets
        // the camera to the default X_PLUS view, which looks along -X.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(MotionEvent.ACTION_DOWN, empty[0], empty[1]);
        touch(MotionEvent.ACTION_UP, empty[0], empty[1]);
        idle();
        assertArrayEquals(new float[]{-1, 0, 0}, dir(), 1e-4f);

        // a second tap that moves a little before it lifts still ends the gesture
        tap(empty);
        touch(MotionEvent.ACTION_DOWN, empty[0], empty[1]);
        touch(MotionEvent.ACTION_MOVE, empty[0] + 5, empty[1]);
        touch(MotionEvent.ACTION_UP, empty[0] + 5, empty[1]);
        idle();
        // After that gesture the renderer is no longer in control, and the last
        // SetTouchCameraHandling call passed false.
        assertFalse(vizcore.mGLView.mRenderer.m_bRenderInControl);
        assertArrayEquals(new Object[]{false}, ShadowShdCoreLib.kept("SetTouchCameraHandling"));
    }

    @Test
    public void twoFingerTwistRollsAndTwoFingerDragPans() throws Exception {
        view(Data.CameraDirection.Z_PLUS);
        twoFingers(xy(110, 200), xy(210, 200), xy(160, 150), xy(160, 250)); // clockwise quarter turn
        // After the clockwise quarter turn, a point 50 units along +x from the reference point
        // appears straight below it on screen: same x, larger y.
        float[] right = screen(90, 30, 20), centre = screen(40, 30, 20);
        assertEquals(centre[0], right[0], 0.5f);
        assertTrue(right[1] > centre[1] + 10);

        float[] p = screen(40, 30, 20);
        // Both fingers move 40 px right and 20 px down together, so the model pans the same way
        // while the view direction stays (0, 0, -1).
        twoFingers(xy(110, 200), xy(210, 200), xy(150, 220), xy(250, 220));
        float[] q = screen(40, 30, 20);
        assertTrue(q[0] > p[0] + 10 && q[1] > p[1] + 5);
        assertArrayEquals(new float[]{0, 0, -1}, dir(), 1e-4f);
    }

    @Test
    public void panModeDragMovesInsteadOfTurningAndModesReachTheCore() throws Exception {
        view(Data.CameraDirection.Z_PLUS);
        // In PAN mode a one-finger drag shifts the view instead of turning it.
        vizcore.View.setNavigationMode(Data.NavigationMode.PAN);
        float[] p = screen(40, 30, 20);
        drag(xy(100, 200), 60, 0);
        assertArrayEquals(new float[]{0, 0, -1}, dir(), 1e-4f);
        assertTrue(screen(40, 30, 20)[0] > p[0] + 10);

        // Every navigation mode maps to its int code and back to itself.
        for (Data.NavigationMode mode : Data.NavigationMode.values())
            assertEquals(mode, Data.NavigationMode.getValue(mode.getValue()));
        vizcore.View.setNavigationMode(Data.NavigationMode.LOCK_Z);
        // LOCK_Z reaches the core as SetUseCameraUpFixRotate(true, false). ROTATE_Z reaches it as
        // (false, false) plus SetUseCameraWorldUpFixRotate(true).
        assertArrayEquals(new Object[]{true, false}, ShadowShdCoreLib.kept("SetUseCameraUpFixRotate"));
        vizcore.View.setNavigationMode(Data.NavigationMode.ROTATE_Z);
        assertArrayEquals(new Object[]{false, false}, ShadowShdCoreLib.kept("SetUseCameraUpFixRotate"));
        assertArrayEquals(new Object[]{true}, ShadowShdCoreLib.kept("SetUseCameraWorldUpFixRotate"));
    }

    @Test
    public void viewFlagsReachTheCore() throws Exception {
        view(Data.CameraDirection.Z_PLUS);
        // Each View flag is passed directly to its core call, and the shadow keeps the argument it
        // received.
        vizcore.View.setUseOsnap(false);
        vizcore.View.setHWAcceleration(false);
        assertArrayEquals(new Object[]{false}, ShadowShdCoreLib.kept("SetUseOsnap"));
        assertArrayEquals(new Object[]{false}, ShadowShdCoreLib.kept("SetHWAcceleration"));

        // With every node half transparent, a tap on Piston misses while transparent objects are
        // not pickable and hits once they are.
        vizcore.Object3D.Color.setAlphaAll(0.5f);
        vizcore.View.setTransparentObjectAsPick(false);
        tap(screen(140, 30, 30));
        assertEquals(0, ShdCoreLib.GetSelectedNodeAll().length);
        vizcore.View.setTransparentObjectAsPick(true);
        tap(screen(140, 30, 30));
        assertArrayEquals(new int[]{id("Piston")}, ShdCoreLib.GetSelectedNodeAll());

        // Piston is still selected from the tap above, so its centre is the pivot, and after the
        // drag that point's screen position must be within half a pixel of where it was.
        vizcore.View.setPivotPostionBySelectedNodeCenter(true);
        float[] piston = screen(140, 30, 20);
        drag(screen(40, 30, 40), 32, 0);
        assertArrayEquals(piston, screen(140, 30, 20), 0.5f); // turned about the selection's centre
    }

    @Test
    public void flyToFitsTheSelectionAndMoveCenterOnlyCentresIt() throws Exception {
        view(Data.CameraDirection.Z_PLUS);
        float scale = ShadowShdCoreLib.camera()[9];
        vizcore.Object3D.select(id("Piston"), true);
        // moveCenterToObject3d only moves the centre to Piston's centre (140, 30, 20); direction,
        // up and scale stay as they were.
        vizcore.View.moveCenterToObject3d();
        assertArrayEquals(new float[]{140, 30, 20, 0, 0, -1, 0, 1, 0, scale}, ShadowShdCoreLib.camera(), 1e-3f);

        vizcore.View.moveCamera(Data.CameraDirection.Z_PLUS);
        // From a fresh Z_PLUS view, flyToObject3d centres on Piston and zooms to fit it, bringing
        // the scale below half its former value.
        vizcore.View.flyToObject3d();
        float[] c = ShadowShdCoreLib.camera();
        assertArrayEquals(new float[]{140, 30, 20}, new float[]{c[0], c[1], c[2]}, 1e-3f);
        assertTrue(c[9] < scale / 2);
    }

    @Test
    public void moveCameraUsesTheDirectionsCodes() throws Exception {
        view(Data.CameraDirection.Z_PLUS);
        for (Data.CameraDirection d : Data.CameraDirection.values()) {
            vizcore.View.moveCamera(d);
            float[] byDirection = ShadowShdCoreLib.camera();
            // Between the two moves the camera goes to code 7, or to 0 when d is ISO_MINUS. The
            // move by d's code must therefore change the view back so that it matches the move by
            // the enum.
            vizcore.View.moveCamera(Data.CameraDirection.ISO_MINUS.equals(d) ? 0 : 7);
            vizcore.View.moveCamera(d.getValue());
            assertArrayEquals(d.name(), byDirection, ShadowShdCoreLib.camera(), 1e-5f);
        }
        // X_PLUS looks along -X and X_MINUS along +X.
        vizcore.View.moveCamera(Data.CameraDirection.X_PLUS);
        assertArrayEquals(new float[]{-1, 0, 0}, dir(), 1e-5f);
        vizcore.View.moveCamera(Data.CameraDirection.X_MINUS);
        assertArrayEquals(new float[]{1, 0, 0}, dir(), 1e-5f);
    }

    @Test
    public void moveCameraIgnoresIdsOutside0To7() throws Exception {
        view(Data.CameraDirection.Z_PLUS);
        float[] before = ShadowShdCoreLib.camera();
        // Codes outside 0..7 leave the camera untouched.
        vizcore.View.moveCamera(8);
        vizcore.View.moveCamera(-1);
        assertArrayEquals(before, ShadowShdCoreLib.camera(), 0);
    }
}
