/*
 * Checks the Object3D facade against the shared model: node ids and paths, showing and hiding with
 * the tree's check states kept in step, selection, centres, colour and alpha changes, name search,
 * user-defined attributes and geometry properties. Colours are read straight from the core shadow
 * as RGBA floats, so each Color call is judged by its effect on the node and not by a return
 * value. Ids are resolved by node name after the model is opened.
 */
package net.melvivex.vizcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.melvivex.data.Data.ModelTreeCheckStatus;
import net.melvivex.data.Object3DProperty;
import net.melvivex.math.Vector3D;
import net.melvivex.stubs.engine.ShadowShdCoreLib;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ObjectTest extends VizTestBase {

    /**
     * The colour of a node as the core holds it: four floats from 0 to 1.
     */
    float[] color(String name) {
        return ShadowShdCoreLib.nodeColor(id(name));
    }

    @Test
    public void objectsShowSelectAndDescribeTheModel() throws Exception {
        openModel();
        int engine = id("Engine"), block = id("Block"), wheel = id("Wheel");
        // getObjectID lists every node depth first, with the file root before its parts.
        assertArrayEquals(new int[]{id("model.stl"), engine, block, id("Piston"), wheel}, vizcore.Object3D.getObjectID());
        assertEquals("Piston", vizcore.Object3D.getObjectName(id("Piston")));
        // getNodePath joins the names from the file root down, separated by slashes.
        assertEquals("model.stl/Engine/Piston", vizcore.Object3D.getNodePath(id("Piston")));

        // show(false) on Engine hides its whole subtree, and the tree states follow: Block becomes
        // UNCHECK, and the root becomes HALF because Wheel is still shown.
        vizcore.Object3D.show(engine, false);
        assertFalse(ShadowShdCoreLib.isNodeVisible(block));
        assertTrue(ShadowShdCoreLib.isNodeVisible(wheel));
        assertEquals(ModelTreeCheckStatus.UNCHECK, VIZCore.mapNode.get(block).checkStatus);
        assertEquals(ModelTreeCheckStatus.HALF, VIZCore.mapNode.get(id("model.stl")).checkStatus);
        // showAll(true) shows every node and sets their check states back to CHECK.
        vizcore.Object3D.showAll(true);
        assertTrue(ShadowShdCoreLib.isNodeVisible(block));
        assertEquals(ModelTreeCheckStatus.CHECK, VIZCore.mapNode.get(block).checkStatus);

        // select also flags the node in mapNode and puts it into listModelTree; idle lets posted
        // work finish before the checks.
        vizcore.Object3D.select(block, true);
        idle();
        assertArrayEquals(new int[]{block}, vizcore.Object3D.getSelectedObjectID());
        assertTrue(VIZCore.mapNode.get(block).isSelected);
        assertTrue(vizcore.listModelTree.contains(VIZCore.mapNode.get(block)));
        // With no id, getCenter gives the centre of the selection: Block spans 0..100, 0..60 and
        // 0..40, so its centre is (50, 30, 20).
        Vector3D centre = vizcore.Object3D.getCenter();
        assertEquals("50.0 30.0 20.0", centre.x + " " + centre.y + " " + centre.z);
        // With an id, getCenter gives that node's centre and leaves the selection as it was.
        centre = vizcore.Object3D.getCenter(wheel);
        assertEquals("-50.0 30.0 10.0", centre.x + " " + centre.y + " " + centre.z);
        assertArrayEquals(new int[]{block}, vizcore.Object3D.getSelectedObjectID());
        // The array form adds to the existing selection here, giving Block and then Wheel.
        vizcore.Object3D.select(new int[]{wheel}, true);
        assertArrayEquals(new int[]{block, wheel}, vizcore.Object3D.getSelectedObjectID());

        // clearSelected empties the core's selection and resets isSelected on every node.
        vizcore.Object3D.clearSelected();
        assertEquals(0, vizcore.Object3D.getSelectedObjectID().length);
        assertFalse(VIZCore.mapNode.get(block).isSelected);
        assertFalse(VIZCore.mapNode.get(wheel).isSelected);
    }

    @Test
    public void colourAndAlphaChangeAndRestore() throws Exception {
        openModel();
        // Colours as read from the file, kept so that the restore calls can be checked against
        // them.
        float[] fileBlock = color("Block"), filePiston = color("Piston");
        vizcore.Object3D.select(id("Block"), true);
        // Integer channels are divided by 255 and alpha defaults to 1, so (255, 0, 51) becomes (1,
        // 0, 0.2, 1). Only the selected Block changes.
        vizcore.Object3D.Color.setColor(255, 0, 51);
        assertArrayEquals(new float[]{1, 0, 0.2f, 1}, color("Block"), 1e-6f);
        assertArrayEquals(filePiston, color("Piston"), 0);
        vizcore.Object3D.Color.setColor(0, 51, 255, 0.5f);
        assertArrayEquals(new float[]{0, 0.2f, 1, 0.5f}, color("Block"), 1e-6f);

        // A colour set on Engine reaches its descendants, so Piston takes (0, 1, 0, 0.5).
        vizcore.Object3D.Color.setColor(new int[]{id("Engine")}, 0, 255, 0, 0.5f);
        assertArrayEquals(new float[]{0, 1, 0, 0.5f}, color("Piston"), 1e-6f);
        ArrayList<Integer> wheel = new ArrayList<>(Arrays.asList(id("Wheel")));
        // The list form without alpha sets alpha to 1, as the three-argument form for the
        // selection does.
        vizcore.Object3D.Color.setColor(wheel, 0, 0, 255);
        assertArrayEquals(new float[]{0, 0, 1, 1}, color("Wheel"), 1e-6f);

        // setAlpha changes only the selection, Block, so Piston keeps 0.5, and getAlpha returns
        // the last value set.
        vizcore.Object3D.Color.setAlpha(0.25f);
        assertEquals(0.25f, vizcore.Object3D.Color.getAlpha(), 0);
        assertEquals(0.5f, color("Piston")[3], 0);
        // setAlphaAll sets the alpha of every node. restoreAlpha then returns Wheel to its file
        // alpha of 1 while Piston keeps 0.75, and neither call changes the selection.
        vizcore.Object3D.Color.setAlphaAll(0.75f);
        assertEquals(0.75f, color("Wheel")[3], 0);
        vizcore.Object3D.Color.restoreAlpha(new int[]{id("Wheel")});
        assertEquals(1, color("Wheel")[3], 0);
        assertEquals(0.75f, color("Piston")[3], 0);
        assertArrayEquals(new int[]{id("Block")}, vizcore.Object3D.getSelectedObjectID());

        // restoreColor and restoreAlphaAll together bring every node back to its file colour,
        // including Piston, which was changed through Engine and not through the selection.
        vizcore.Object3D.Color.restoreColor();
        vizcore.Object3D.Color.restoreAlphaAll();
        assertArrayEquals(fileBlock, color("Block"), 0);
        assertArrayEquals(filePiston, color("Piston"), 0);
    }

    @Test
    public void outOfRangeColourOrAlphaChangesNothing() throws Exception {
        openModel();
        vizcore.Object3D.select(id("Block"), true);
        int[] block = {id("Block")};
        float[] before = color("Block");
        // Channels must lie in 0..255 and alpha in 0..1. The values -1, 256, 255.5, alpha 1.01 and
        // alpha -0.01 are each refused without changing anything, across the overloads.
        vizcore.Object3D.Color.setColor(-1, 0, 0);
        vizcore.Object3D.Color.setColor(0, 256, 0, 1);
        vizcore.Object3D.Color.setColor(block, 0, 0, 255.5f);
        vizcore.Object3D.Color.setColor(block, 0, 0, 0, 1.01f);
        vizcore.Object3D.Color.setColor(new ArrayList<>(Arrays.asList(block[0])), 0, 0, 0, -0.01f);
        vizcore.Object3D.Color.setAlpha(-0.1f);
        // setAlpha and setAlphaAll keep to the same 0..1 range.
        vizcore.Object3D.Color.setAlphaAll(1.5f);
        assertArrayEquals(before, color("Block"), 0);
        // The bounds themselves are allowed: 255 and alpha 0 set Block to (1, 0, 0, 0).
        vizcore.Object3D.Color.setColor(block, 255, 0, 0, 0);
        assertArrayEquals(new float[]{1, 0, 0, 0}, color("Block"), 0);
    }

    @Test
    public void quickSearchFindsNodesByName() throws Exception {
        openModel();
        // With true the whole name must match with case ignored, so PISTON finds Piston. With
        // false, any name containing the text matches, so o finds model.stl, Block and Piston but
        // not Engine or Wheel; as a whole name, o finds nothing.
        assertArrayEquals(new int[]{id("Piston")}, vizcore.Object3D.Find.quickSearch("PISTON", true));
        assertArrayEquals(new int[]{id("model.stl"), id("Block"), id("Piston")}, vizcore.Object3D.Find.quickSearch("o", false));
        assertEquals(0, vizcore.Object3D.Find.quickSearch("o", true).length);
    }

    @Test
    public void udaGivesKeysValuesAndMatchingNodes() throws Exception {
        openModel();
        // The attribute keys of all nodes come back as one array, material and then weight.
        assertArrayEquals(new String[]{"material", "weight"}, vizcore.Object3D.UDA.getUdaPropertyArray());
        Map<String, String> block = new LinkedHashMap<>();
        block.put("material", "steel");
        block.put("weight", "12");
        assertEquals(block, vizcore.Object3D.UDA.getUDA(id("Block")));
        // The map keeps attributes in file order, so the order of the keys is compared as well as
        // the content.
        assertEquals(new ArrayList<>(block.keySet()), new ArrayList<>(vizcore.Object3D.UDA.getUDA(id("Block")).keySet()));
        assertArrayEquals(new int[]{id("Wheel")}, vizcore.Object3D.UDA.getNodes("material", "rubber"));
        // With both exact flags false, key and value match in part. The key match ignores case, so
        // MAT finds material, and u occurs in the values of Piston and Wheel but not in steel.
        assertArrayEquals(new int[]{id("Piston"), id("Wheel")}, vizcore.Object3D.UDA.getNodes("MAT", false, "u", false));
        // The id array limits the search to Block and Piston; with both flags true, material must
        // match whole and STEEL matches steel with case ignored.
        assertArrayEquals(new int[]{id("Block")}, vizcore.Object3D.UDA.getNodes(new int[]{id("Block"), id("Piston")}, "material", true, "STEEL", true));
    }

    @Test
    public void udaParsesEmptyValuesAndDuplicateKeys() throws Exception {
        passLicence();
        // The part's name carries its attributes after the name itself: P gets a=1, an empty b and
        // a=2, while Q has none.
        vizcore.Model.open(write("uda.stl", box("P a=1 b= a=2", 0, 0, 0, 1, 1, 1) + box("Q", 2, 0, 0, 3, 1, 1)).getAbsolutePath());
        waitFor(() -> host.got("OnReadFileFinished"));
        Map<String, String> expected = new LinkedHashMap<>();
        // A repeated key keeps its first position but takes its last value, and b= gives an empty
        // string rather than no entry.
        expected.put("a", "2");
        expected.put("b", "");
        Map<?, ?> uda = vizcore.Object3D.UDA.getUDA(id("P"));
        assertEquals(expected, uda);
        assertEquals(Arrays.asList("a", "b"), new ArrayList<>(uda.keySet()));
        // A node without attributes and an id that matches no node both give an empty map.
        assertTrue(vizcore.Object3D.UDA.getUDA(id("Q")).isEmpty());
        assertTrue(vizcore.Object3D.UDA.getUDA(-1).isEmpty());
    }

    @Test
    public void geometryPropertyOfANodeAndMeasureByTap() throws Exception {
        openModel();
        vizcore.Object3D.select(id("Wheel"), true);
        Object3DProperty block = vizcore.Object3D.GeometryProperty.getGeometryProperty(id("Block"));
        assertEquals("Block", block.name);
        // Points are formatted as x ,y, z from the float values, e.g. 50.0 ,30.0, 20.0 for Block's
        // centre.
        assertEquals("50.0 ,30.0, 20.0", block.centerPoint);
        assertEquals("0.0 ,0.0, 0.0", block.minPoint);
        assertEquals("100.0 ,60.0, 40.0", block.maxPoint);
        // For the 100 by 60 by 40 box the area is 2 x (100 x 60 + 100 x 40 + 60 x 40) = 24800 and
        // the volume is 100 x 60 x 40 = 240000.
        assertEquals(24800, Float.parseFloat(block.surfaceArea), 1e-2f);
        assertEquals(240000, Float.parseFloat(block.volume), 1);
        // Reading a property leaves the selection as it was.
        assertArrayEquals(new int[]{id("Wheel")}, vizcore.Object3D.getSelectedObjectID());

        // After measureGeometry, a tap on Block's top face (y = 60) reports that point and the
        // face normal (0, 1, 0) to the host, and the same values are shown in a toast.
        vizcore.Object3D.GeometryProperty.measureGeometry();
        tap(screen(50, 60, 20));
        assertArrayEquals(new float[]{50, 60, 20, 0, 1, 0}, host.measure, 1);
        assertEquals(Arrays.toString(host.measure), ShadowToast.getTextOfLatestToast());
    }
}
