/*
 * Exercises the model tree panel: opening and closing its drawer, moving the tree's list into a
 * host frame, expanding and collapsing rows, toggling the visibility check boxes and picking a
 * row. Robolectric draws nothing by itself, so drawer movement is pushed along by frames(), and
 * rows are driven through the adapter's getView so each row's own click handlers run. In the
 * shared model, model.stl has the children Engine and Wheel, and Engine holds Block and Piston.
 * Check states are read back from the static mapNode.
 */
package net.melvivex.vizcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import net.melvivex.data.Data.ModelTreeCheckStatus;
import net.melvivex.data.Node;
import net.melvivex.stubs.engine.ShadowShdCoreLib;

import org.junit.Test;

public class ModelTreeTest extends VizTestBase {

    /** Robolectric draws no frames; the drawer settles in computeScroll while drawn, so draw the host's window for ~1.5 s. */
    void frames() {
        View root = host.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(new Canvas(bitmap));
        }
    }

    /** Clicks a view of the tree row that shows the named node. */
    void click(String name, int viewId) {
        for (int i = 0; i < vizcore.lvModelTree.getAdapter().getCount(); i++) {
            if (((Node) vizcore.lvModelTree.getAdapter().getItem(i)).name.equals(name)) {
                // A fresh row view is built for that position, so the click goes through the same
                // listeners the adapter binds to shown rows; idle then lets posted tree updates
                // run before the caller asserts.
                vizcore.lvModelTree.getAdapter().getView(i, null, vizcore.lvModelTree).findViewById(viewId).performClick();
                idle();
                return;
            }
        }
        // Naming a collapsed or absent node fails the test at once instead of clicking nothing.
        throw new AssertionError(name + " not in the tree");
    }

    /**
     * Joins the names of the listed rows in order, e.g. model.stl,Engine,Wheel after the root is
     * expanded, so the expansion state can be asserted as one string.
     */
    String rows() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < vizcore.lvModelTree.getAdapter().getCount(); i++)
            s.append(i == 0 ? "" : ",").append(((Node) vizcore.lvModelTree.getAdapter().getItem(i)).name);
        return s.toString();
    }

    ModelTreeCheckStatus status(String name) {
        // Reads the check state from the static node map, keyed by the id that the node's name
        // resolves to.
        return VIZCore.mapNode.get(id(name)).checkStatus;
    }

    @Test
    public void treeOpensExpandsHidesAndPicks() throws Exception {
        // A second VIZCore is built so that the unlaid case runs apart from the laid-out vizcore
        // used below.
        VIZCore unlaid = new VIZCore(host);
        unlaid.setFrameLayout(new FrameLayout(host)); // not laid out: the drawer moves at once
        idle();
        unlaid.btnToolbarModelTree.performClick();
        assertTrue(unlaid.ModelTree.isOpenModelTree());

        // Drawer mode is switched on before the model opens, and once the model is open the drawer
        // must be unlocked so it can be swiped.
        vizcore.ModelTree.setModeltreeDrawerMode(true);
        openModel();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, vizcore.drawerLayoutView.getDrawerLockMode(vizcore.frameModelTree));
        vizcore.btnToolbarModelTree.performClick();
        // Opening is animated, so frames are drawn before the state is checked; without them the
        // drawer would still be settling.
        frames();
        assertTrue(vizcore.ModelTree.isOpenModelTree());

        click("model.stl", R.id.imageExpended);
        click("Engine", R.id.imageExpended);
        // Expanding the root and then Engine lists rows depth first: Engine's children come
        // straight after it, before its sibling Wheel.
        assertEquals("model.stl,Engine,Block,Piston,Wheel", rows());

        // Unchecking Engine hides it and its subtree in the core and leaves Wheel visible. Block
        // becomes UNCHECK, and the root becomes HALF because one child is still shown.
        click("Engine", R.id.imageStatus);
        assertFalse(ShadowShdCoreLib.isNodeVisible(id("Engine")));
        assertFalse(ShadowShdCoreLib.isNodeVisible(id("Piston")));
        assertTrue(ShadowShdCoreLib.isNodeVisible(id("Wheel")));
        assertEquals(ModelTreeCheckStatus.UNCHECK, status("Block"));
        assertEquals(ModelTreeCheckStatus.HALF, status("model.stl"));

        // Tapping a row's text selects that node and flags it. It also moves the camera centre to
        // Wheel's centre (-50, 30, 10) and sends the host OnNodePick with the node's id.
        click("Wheel", R.id.textview);
        assertArrayEquals(new int[]{id("Wheel")}, vizcore.Object3D.getSelectedObjectID());
        assertTrue(VIZCore.mapNode.get(id("Wheel")).isSelected);
        float[] camera = ShadowShdCoreLib.camera();
        assertArrayEquals(new float[]{-50, 30, 10}, new float[]{camera[0], camera[1], camera[2]}, 1e-3f);
        assertTrue(host.got("OnNodePick " + id("Wheel")));

        // The same toolbar button closes the drawer; openModelTree and closeModelTree do the same
        // by call, and each needs frames to settle.
        vizcore.btnToolbarModelTree.performClick();
        frames();
        assertFalse(vizcore.ModelTree.isOpenModelTree());
        vizcore.ModelTree.openModelTree();
        frames();
        assertTrue(vizcore.ModelTree.isOpenModelTree());
        vizcore.ModelTree.closeModelTree();
        frames();
        assertFalse(vizcore.ModelTree.isOpenModelTree());
    }

    @Test
    public void treeMovesIntoTheHostFrame() throws Exception {
        openModel();
        FrameLayout frame = new FrameLayout(host);
        // setModelTree moves the tree's list out of the drawer frame into the given frame. The
        // drawer is left empty and locked closed, so it cannot be swiped open.
        vizcore.ModelTree.setModelTree(frame);
        idle();
        assertSame(frame, vizcore.lvModelTree.getParent());
        assertEquals(0, vizcore.frameModelTree.getChildCount());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, vizcore.drawerLayoutView.getDrawerLockMode(vizcore.frameModelTree));
        // Rows still expand after the move, showing the root's two children.
        click("model.stl", R.id.imageExpended);
        assertEquals("model.stl,Engine,Wheel", rows());
    }

    @Test
    public void checkStatesFollowUpAndDown() throws Exception {
        openModel();
        click("model.stl", R.id.imageExpended);
        click("Engine", R.id.imageExpended);

        // Hiding one child of Engine makes Engine HALF and, through it, the root HALF, while its
        // sibling Piston stays visible.
        click("Block", R.id.imageStatus);
        assertFalse(ShadowShdCoreLib.isNodeVisible(id("Block")));
        assertTrue(ShadowShdCoreLib.isNodeVisible(id("Piston")));
        assertEquals(ModelTreeCheckStatus.HALF, status("Engine"));
        assertEquals(ModelTreeCheckStatus.HALF, status("model.stl"));

        // a HALF node unchecks with its whole subtree
        click("Engine", R.id.imageStatus);
        assertFalse(ShadowShdCoreLib.isNodeVisible(id("Piston")));
        assertEquals(ModelTreeCheckStatus.UNCHECK, status("Piston"));
        assertEquals(ModelTreeCheckStatus.HALF, status("model.stl"));

        // With Engine and now Wheel unchecked, none of the root's children is checked, so the root
        // becomes UNCHECK rather than HALF.
        click("Wheel", R.id.imageStatus);
        assertEquals(ModelTreeCheckStatus.UNCHECK, status("model.stl"));

        // re-checking the root checks and shows everything below it
        click("model.stl", R.id.imageStatus);
        for (Node node : VIZCore.mapNode.values()) {
            assertEquals(node.name, ModelTreeCheckStatus.CHECK, node.checkStatus);
            assertTrue(node.name, ShadowShdCoreLib.isNodeVisible(node.id));
        }

        // checking the last unchecked child turns its parents CHECK again
        click("Piston", R.id.imageStatus);
        assertEquals(ModelTreeCheckStatus.HALF, status("model.stl"));
        click("Piston", R.id.imageStatus);
        assertTrue(ShadowShdCoreLib.isNodeVisible(id("Piston")));
        assertEquals(ModelTreeCheckStatus.CHECK, status("Engine"));
        assertEquals(ModelTreeCheckStatus.CHECK, status("model.stl"));
    }

    @Test
    public void collapsingHidesAllDescendants() throws Exception {
        openModel();
        assertEquals("model.stl", rows());
        // The root and Engine are expanded, then the root is collapsed; Engine's rows must go as
        // well, not stay listed under a hidden parent.
        click("model.stl", R.id.imageExpended);
        click("Engine", R.id.imageExpended);
        click("model.stl", R.id.imageExpended);
        assertEquals("model.stl", rows());
        // Re-expanding the root shows only its direct children, because Engine comes back
        // collapsed.
        click("model.stl", R.id.imageExpended);
        assertEquals("model.stl,Engine,Wheel", rows());
        // Expanding and then collapsing Engine gives the same rows as before, so a collapse undoes
        // exactly its expand.
        click("Engine", R.id.imageExpended);
        click("Engine", R.id.imageExpended);
        assertEquals("model.stl,Engine,Wheel", rows());
    }
}
