/*
 * Drives the model-loading side of VIZCore through its Model facade and checks what becomes
 * visible: the GL view placed in the frame, the model tree's root rows, the static node map and
 * the callbacks the host receives. Loads run on a worker, so each test starts a load and then
 * polls with waitFor until the tree or a host callback shows it has finished before asserting. The
 * open dialog is checked against files written to external storage, ship grids against a file on
 * disk, and the last test round-trips a MyGLPipe through its float serialisation.
 */
package net.melvivex.vizcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import melvivex.VIZWing.MyGLPipe;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ModelTest extends VizTestBase {

    @Test
    public void openShowsTheGlViewAndTheRootsOfTheFile() throws Exception {
        openModel();
        // Opening swaps the placeholder image for the GL surface: the GL view must be the frame's
        // first child and the image GONE, not just invisible.
        assertSame(vizcore.mGLView, vizcore.frameView.getChildAt(0));
        assertEquals(View.GONE, vizcore.imageMain.getVisibility());
        // The tree starts collapsed, so only one row is listed, and it is named after the file
        // rather than any part inside it.
        assertEquals(1, vizcore.lvModelTree.getAdapter().getCount());
        assertEquals("model.stl", ((net.melvivex.data.Node) vizcore.lvModelTree.getAdapter().getItem(0)).name);
        assertTrue(vizcore.Model.getModelInfo().contains("Parts: 3"));

        // add appends a file to the open model instead of replacing it; the name given to the box
        // becomes the name of the new root's only child.
        vizcore.Model.add(new String[]{write("extra.stl", box("Bolt", 0, 0, 100, 10, 10, 110)).getAbsolutePath()});
        // add loads asynchronously too, so the second root is awaited before its name is read.
        waitFor(() -> vizcore.rootNodeList.size() == 2);
        assertEquals("extra.stl", vizcore.rootNodeList.get(1).name);
        assertEquals("Bolt", vizcore.rootNodeList.get(1).listChildNode.get(0).name);

        String other = write("other.stl", MODEL).getAbsolutePath();
        // open while a model is already open replaces it: afterwards only the new file is listed
        // as open, and the tree holds a single root named after it.
        vizcore.Model.open(other);
        Thread.sleep(200); // the main thread is busy while the worker could read
        waitFor(() -> vizcore.rootNodeList.size() == 1 && vizcore.rootNodeList.get(0).name.equals("other.stl"));
        assertEquals(Collections.singletonList(other), vizcore.listOpenFile);
    }

    @Test
    public void byteModelOpensUnderItsName() throws Exception {
        passLicence();
        // A byte model has no file, so the root row shows the name passed in.
        vizcore.Model.openByteModel("bytes.stl", MODEL.getBytes(StandardCharsets.UTF_8));
        waitFor(() -> host.got("OnReadFileFinished"));
        assertEquals("bytes.stl", vizcore.rootNodeList.get(0).name);
    }

    @Test
    public void missingOrNonStlFileOpensNothing() throws Exception {
        passLicence();
        // Every call here must fail quietly: a .stl file whose content is not STL, a path that
        // does not exist, non-STL bytes, and add with a missing path.
        vizcore.Model.open(write("notes.stl", "just some text").getAbsolutePath());
        vizcore.Model.open(new File(temp.getRoot(), "missing.stl").getAbsolutePath());
        vizcore.Model.openByteModel("bytes.stl", "just some text".getBytes(StandardCharsets.UTF_8));
        vizcore.Model.add(new String[]{new File(temp.getRoot(), "missing.stl").getAbsolutePath()});
        Thread.sleep(200);
        idle();
        // Failed loads must still take the progress bar down, so the test waits for that before
        // concluding that nothing was opened.
        waitFor(() -> vizcore.frameProgressbar.getVisibility() == View.GONE);
        assertNull(vizcore.mGLView);
        assertFalse(host.got("OnReadFileFinished"));
    }

    @Test
    public void closeForgetsTheOpenModel() throws Exception {
        openModel();
        vizcore.Model.close();
        // close empties the open-file list and the root list, and also the static mapNode, which
        // all VIZCore instances share.
        assertTrue(vizcore.listOpenFile.isEmpty());
        assertTrue(vizcore.rootNodeList.isEmpty());
        assertTrue(VIZCore.mapNode.isEmpty());
    }

    @Test
    public void openDialogListsModelFilesSortedAndOpensTheClickedRow() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "b").mkdirs();
        new File(root, "a").mkdirs();
        // Files go into two folders in reverse order, and one has an upper-case extension, so the
        // list must match .stl without regard to case and sort by folder; the .txt file must be
        // left out.
        Files.write(new File(root, "b/two.STL").toPath(), MODEL.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(root, "a/one.stl").toPath(), MODEL.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(root, "a/readme.txt").toPath(), new byte[]{1});
        passLicence();

        vizcore.btnToolbarModelOpen.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_viz);
        // Only the two model files are listed; readme.txt is skipped.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("one.stl", ((TextView) row.findViewById(R.id.text_viz_name)).getText().toString());
        // The path column replaces the storage root with a fixed label, so a/one.stl shows that
        // label followed by /a.
        assertEquals("로컬저장소/a", ((TextView) row.findViewById(R.id.text_viz_path)).getText().toString());
        // Size is shown in KB with one decimal place, computed from the bytes written for MODEL.
        assertEquals("4.1 KB", ((TextView) row.findViewById(R.id.text_viz_size)).getText().toString());

        // A click on the row itself, not on one of its child views, opens that file.
        row.performClick();
        waitFor(() -> host.got("OnReadFileFinished"));
        assertEquals("one.stl", vizcore.rootNodeList.get(0).name);
    }

    @Test
    public void openDialogWithoutFilesIsEmpty() {
        vizcore.btnToolbarModelOpen.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With no model files the dialog still opens, with an empty list.
        assertEquals(0, ((ListView) dialog.findViewById(R.id.lv_viz)).getAdapter().getCount());
    }

    @Test
    public void shipGridIsMadeFromTheFileAndShownOrHidden() throws Exception {
        // A grid path that does not exist leaves no grid open.
        vizcore.Model.openShipGrid(new File(temp.getRoot(), "none.grid").getAbsolutePath());
        assertFalse(vizcore.Model.isOpenShipGrid());
        // A file with two FR lines is enough for openShipGrid to report a grid open, and
        // closeShipGrid reports it closed again.
        vizcore.Model.openShipGrid(write("ship.grid", "FR0 0\nFR1 700\n").getAbsolutePath());
        assertTrue(vizcore.Model.isOpenShipGrid());
        vizcore.Model.closeShipGrid();
        assertFalse(vizcore.Model.isOpenShipGrid());
    }

    @Test
    public void pipeComesBackAsItWas() {
        MyGLPipe pipe = new MyGLPipe();
        pipe.Init();
        pipe.ID = 7;
        pipe.fRadius = 2.5f;
        pipe.lineNum = 1;
        pipe.lineVertexNum = new int[]{2};
        pipe.lineVertexPos = new float[]{0, 0, 0, 1, 2, 3};
        pipe.pointNum = 1;
        pipe.pointPos = new float[]{4, 5, 6};
        pipe.bShow = true;
        // SerializeFloat puts one leading element before the pipe's fields, and FromFloatArray
        // takes only what follows it, so that element is cut off before the round trip.
        float[] data = pipe.SerializeFloat();
        float[] body = new float[data.length - 1];
        System.arraycopy(data, 1, body, 0, body.length);

        MyGLPipe back = MyGLPipe.FromFloatArray(body);
        assertEquals(7, back.ID);
        assertEquals(2.5f, back.fRadius, 0);
        // fSize was never set on the source pipe, so this checks that the rebuilt pipe still comes
        // back with 0.1 for it.
        assertEquals(0.1f, back.fSize, 0);
        assertArrayEquals(pipe.lineVertexPos, back.lineVertexPos, 0);
        assertArrayEquals(pipe.pointPos, back.pointPos, 0);
        assertTrue(back.bShow);
    }
}
