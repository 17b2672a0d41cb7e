/*
 * Wraps a native 3D viewer library in an Android view hierarchy and forwards the library's events
 * to the hosting activity. The constructor builds the feature managers and, because no activity
 * context exists yet, only prepares a detached progress overlay. setFrameLayout then supplies that
 * context, inflates the viewer layout and registers this object as the library's listener. Library
 * callbacks arrive through the NodePickListener methods, update the shared node map, review map
 * and model-tree list, then pass to the static VIZCoreCallback. Redraws go through update(), which
 * two independent lock flags can hold back, and mHandler switches between the empty layout and the
 * live GL view on the main thread.
 */
package net.melvivex.vizcore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.melvivex.data.Data;
import net.melvivex.data.Node;
import net.melvivex.data.Review;
import net.melvivex.data.Viz;

import melvivex.VIZWing.MyGLReviewItem;
import melvivex.VIZWing.MyGLSurfaceView;
import melvivex.VIZWing.SHNode;
import melvivex.VIZWing.ShdCoreLib;

/**
 * Implements the library's listener interface. ShdCoreLib.activityCallback is pointed at this
 * instance in setDefaultView, so callbacks reach here only after a frame layout has been attached.
 */
public class VIZCore implements ShdCoreLib.NodePickListener {
    /**
     * Static, so one callback target is shared by every instance. It is assigned by casting the
     * activity context, and every forwarding call checks it for null first.
     */
    public static VIZCoreCallback vizcoreCallback;

    /**
     * Holds the result of the last getSSAID() call.
     */
    protected String SSAID;
    protected Information information;
    private LayoutInflater inflater;
    private View view;
    protected Activity activity;
    protected Context activityContext;
    protected Context applicaitonContext;
    protected ShdCoreLib lib;
    protected MyGLSurfaceView mGLView;

    protected FrameLayout frameLayout;
    /**
     * Feature managers, each built in the constructor with a reference back to this object. Fields
     * such as View and Review share names with types, and in expressions the name resolves to the
     * field, which is why view constants below are written as android.view.View.GONE.
     */
    public LicenseManager License;
    public ModelManager Model;
    public ViewManager View;
    public Object3DManager Object3D;
    public ReviewManager Review;
    public SectionManager Section;
    public SelectionBoxManager SelectionBox;
    public ModelTreeManager ModelTree;
    public ScreenCaptureManager ScreenCapture;
    public WalkthroughManager Walkthrough;
    public WatermarkManager Watermark;
    public ARManager AR;
    public SettingManager Setting;
    public VIZCoreUtility Utility;
    /**
     * When true, update() shows the main toolbar frame; when false, update() hides it.
     */
    public boolean toolbarMain = false;
    ImageButton btnToolbarModelClear;
    ImageButton btnToolbarModelOpen;
    ImageButton btnToolbarModelTree;
    ImageButton btnToolbarSetting;
    ImageButton btnToolbarAR;
    /**
     * Entries for the open-file dialog, reloaded from Utility.getVizList() each time the dialog
     * opens.
     */
    protected ArrayList<Viz> listViz = new ArrayList<Viz>();
    /**
     * OnInit3DFinished reads only the first entry to choose the progress mode.
     */
    protected ArrayList<String> listOpenFile = new ArrayList<String>();

    /**
     * mapNode holds every node reachable from a root, in depth-first order, and is rebuilt by
     * setNode. Being static, it is shared by all instances, so a second instance replaces the
     * first one's tree.
     */
    protected static LinkedHashMap<Integer, Node> mapNode;
    /**
     * All nodes from the last setNode run keyed by id, including any not reachable from a root;
     * used to link children to parents.
     */
    protected static LinkedHashMap<Integer, Node> tempMap;
    protected static ArrayList<Integer> listSelectedId;
    /**
     * Flat list backing the model-tree ListView. setNode and setClearView replace it with a new
     * list, so an adapter must be rebuilt or repointed afterwards.
     */
    protected static ArrayList<Node> listModelTree;
    /**
     * Nodes whose parentId is -1. OnNodePick walks only these when clearing the selection.
     */
    protected ArrayList<Node> rootNodeList = new ArrayList<Node>();

    /**
     * Review records keyed by the library's review item id; a later item with the same id replaces
     * the earlier record.
     */
    protected Map<Integer, Review> mapReview = new HashMap<Integer, Review>();
    /**
     * AR marker image names. The default marker name is appended at most once, guarded by a
     * contains check.
     */
    protected ArrayList<String> listARMarker = new ArrayList<String>();

    protected ModelTreeAdapter modelTreeAdapter;

    public FrameLayout frameCenter;
    protected ProgressBar progressBar;
    protected FrameLayout frameProgressbar;
    public ProgressBar customProgressBar;
    protected FrameLayout customFrameProgressbar;
    /**
     * Frame that currently holds the shared progress overlay; set only by setProgressBar and
     * showProgressBar(frame, visible).
     */
    protected FrameLayout customFrameProgressbarParent;
    protected FrameLayout frameWatermark;
    protected FrameLayout frameView;
    protected FrameLayout frameModelTree;
    protected ListView lvModelTree;
    protected ListView lvViz;
    protected FrameLayout frameToolbarMain;
    protected ImageView imageMain;
    protected TextView tvModel;
    /**
     * Kept in a field so a VizAdapter row click can dismiss the dialog that showed it.
     */
    private Dialog dialogViz;
    protected Bitmap bitmap;
    protected DrawerLayout drawerLayoutView;

    protected int selectionRange = 1;

    /**
     * Order matters here. applicaitonContext is set first because the Information constructor
     * reads it through getSSAID() and getPackageName(). The managers exist before Setting.load()
     * and setDefaultView() run, and setDefaultView only posts the progress-overlay setup at this
     * point, since activityContext is still null.
     */
    public VIZCore(Activity activity) {
        this.applicaitonContext = activity.getApplicationContext();
        this.information = new Information();
        this.lib = new ShdCoreLib(null);

        this.AR = new ARManager(this);
        this.License = new LicenseManager(this);
        this.Model = new ModelManager(this);
        this.View = new ViewManager(this);
        this.Object3D = new Object3DManager(this);
        this.Review = new ReviewManager(this);
        this.Section = new SectionManager(this);
        this.SelectionBox = new SelectionBoxManager(this);
        this.ModelTree = new ModelTreeManager(this);
        this.ScreenCapture = new ScreenCaptureManager(this);
        this.Walkthrough = new WalkthroughManager(this);
        this.Watermark = new WatermarkManager(this);
        this.Setting = new SettingManager(this);
        this.Utility = new VIZCoreUtility(this);

        // Runs after every manager exists and before the default view is built.
        this.Setting.load();

        this.listViz = Utility.getVizList();

        setDefaultView();
    }

    /**
     * Handles a pick from the renderer. An id of -1 clears the library's selection and unmarks
     * each root node in the tree. Any other id first clears the tree selection unless multi-select
     * mode is on, then marks that node selected and scrolls the tree to it. An id missing from
     * mapNode still gets the clear, the redraw and the callback.
     */
    @Override
    public void OnNodePick(int NodeID) {
        if (activityContext == null) {
            return;
        }

        if (NodeID == -1) {
            lib.ClearNodeSelection();

            for (Node node : rootNodeList) {
                node.isSelected = false;
                ModelTree.SelectModelTree(node.id, false);
            }
        } else {
            // In single-select mode the earlier selection is cleared so that only the new node
            // stays marked.
            if (Object3D.isMultiSelectMode == false)
                ModelTree.selectClearModelTree(-1);

            Node node = mapNode.get(NodeID);
            if (node != null) {
                node.isSelected = true;
                ModelTree.SelectModelTree(NodeID, true);
                ModelTree.setScrollposition(NodeID);
            }
        }
        update();

        if (vizcoreCallback != null)
            vizcoreCallback.OnNodePick(NodeID);
    }

    /**
     * Acts only when type is 1. It sets the progress mode from the first opened file's name and
     * then reports that reading finished. With no opened file, the progress mode is left as it
     * was, but the callback still fires.
     */
    @Override
    public void OnInit3DFinished(int type) {
        if (activityContext == null) {
            return;
        }

        if (type == 1) {
            if (listOpenFile.size() > 0) {
                String name = listOpenFile.get(0);
                // The test is a case-insensitive substring match, not a suffix check. "Part.vizx"
                // upper-cases to "PART.VIZX" and turns progress mode on, while "Part.viz" turns it
                // off.
                if (name.toUpperCase().contains(".VIZX"))
                    View.setProgressMode(true);
                else
                    View.setProgressMode(false);
            }

            if (vizcoreCallback != null)
                vizcoreCallback.OnReadFileFinished();
        }
    }

    /**
     * Rebuilds the renderer's font-cache texture when the library asks for it. Any exception,
     * including one raised while no GL view exists, is caught and dropped.
     */
    @Override
    public void OnFontCacheGen() {
        if (activityContext == null) {
            return;
        }

        try {
            mGLView.mRenderer.processFontCacheTexture();
        } catch (Exception ex) {
        }
    }

    /**
     * Converts the library's review item into a Review record, stores it in mapReview and notifies
     * the callback. The kind decides how many positions are written: one for 2D and 3D notes, two
     * for surface notes and position measures, three for distance and four for angle. Arcs,
     * circles and plane distances use the count passed to GetStringReviewPoints. A kind that
     * matches no branch keeps the Review's default type and points.
     */
    @Override
    public void OnCreateReviewItem(int reviewItemID, float[] subData) {
        if (activityContext == null) {
            return;
        }

        MyGLReviewItem item = MyGLReviewItem.GetReviewItem(reviewItemID);
        Review vo = new Review();

        if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_SURFACE_NOTE.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.NOTE;
            // Each point is written as x,y,z. The first two points are joined by ", " and later
            // ones by ",", so points (1,2,3) and (4,5,6) give "1.0,2.0,3.0, 4.0,5.0,6.0".
            vo.ReviewPoints = String.valueOf(item.m_vPos[0].x) + "," + String.valueOf(item.m_vPos[0].y) + "," + String.valueOf(item.m_vPos[0].z) + ", " + String.valueOf(item.m_vPos[1].x) + "," + String.valueOf(item.m_vPos[1].y) + "," + String.valueOf(item.m_vPos[1].z);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_2D_NOTE.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.NOTE2D;
            vo.ReviewPoints = String.valueOf(item.m_vPos[0].x) + "," + String.valueOf(item.m_vPos[0].y) + "," + String.valueOf(item.m_vPos[0].z);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_3D_NOTE.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.NOTE3D;
            vo.ReviewPoints = String.valueOf(item.m_vPos[0].x) + "," + String.valueOf(item.m_vPos[0].y) + "," + String.valueOf(item.m_vPos[0].z);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_MEASURE_POS.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.MEASURE_POSITION;
            vo.ReviewPoints = String.valueOf(item.m_vPos[0].x) + "," + String.valueOf(item.m_vPos[0].y) + "," + String.valueOf(item.m_vPos[0].z) + ", " + String.valueOf(item.m_vPos[1].x) + "," + String.valueOf(item.m_vPos[1].y) + "," + String.valueOf(item.m_vPos[1].z);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_MEASURE_DISTANCE.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.MEASURE_DISTANCE;
            vo.ReviewPoints = String.valueOf(item.m_vPos[0].x) + "," + String.valueOf(item.m_vPos[0].y) + "," + String.valueOf(item.m_vPos[0].z) + ", " +
                    String.valueOf(item.m_vPos[1].x) + "," + String.valueOf(item.m_vPos[1].y) + "," + String.valueOf(item.m_vPos[1].z) + "," +
                    String.valueOf(item.m_vPos[2].x) + "," + String.valueOf(item.m_vPos[2].y) + "," + String.valueOf(item.m_vPos[2].z);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_MEASURE_ARC_LENGTH.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.MEASURE_ARC_LENGTH;
            vo.ReviewPoints = Utility.GetStringReviewPoints(item.m_vPos, 6);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_MEASURE_ANGLE.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.MEASURE_ANGLE;
            vo.ReviewPoints = String.valueOf(item.m_vPos[0].x) + "," + String.valueOf(item.m_vPos[0].y) + "," + String.valueOf(item.m_vPos[0].z) + ", " +
                    String.valueOf(item.m_vPos[1].x) + "," + String.valueOf(item.m_vPos[1].y) + "," + String.valueOf(item.m_vPos[1].z) + "," +
                    String.valueOf(item.m_vPos[2].x) + "," + String.valueOf(item.m_vPos[2].y) + "," + String.valueOf(item.m_vPos[2].z) + "," +
                    String.valueOf(item.m_vPos[3].x) + "," + String.valueOf(item.m_vPos[3].y) + "," + String.valueOf(item.m_vPos[3].z);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_MEASURE_CIRCLE_RADIUS.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.MEASURE_CIRCLE_RADIUS;
            vo.ReviewPoints = Utility.GetStringReviewPoints(item.m_vPos, 4);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_MEASURE_CIRCLE_DIAMETER.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.MEASURE_CIRCLE_DIAMETER;
            vo.ReviewPoints = Utility.GetStringReviewPoints(item.m_vPos, 4);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_MEASURE_PLANE_PARALLEL_DISTANCE.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.MEASURE_PLANE_PARALLEL_DISTANCE;
            vo.ReviewPoints = Utility.GetStringReviewPoints(item.m_vPos, 5);
        }

        vo.NoteText = item.m_szTitle;
        // Each colour is stored as four channels, r, g, b and a, each converted by
        // Utility.getRGBColor and joined with commas.
        vo.BoxLineColor = Utility.getRGBColor(item.m_colBoxLine.r) + "," + Utility.getRGBColor(item.m_colBoxLine.g) + "," + Utility.getRGBColor(item.m_colBoxLine.b) + "," + Utility.getRGBColor(item.m_colBoxLine.a);
        vo.BoxFillColor = Utility.getRGBColor(item.m_colBox.r) + "," + Utility.getRGBColor(item.m_colBox.g) + "," + Utility.getRGBColor(item.m_colBox.b) + "," + Utility.getRGBColor(item.m_colBox.a);
        vo.BoxLineWidth = String.valueOf(item.m_fBoxLineWidth);
        vo.LineColor = Utility.getRGBColor(item.m_colLine.r) + "," + Utility.getRGBColor(item.m_colLine.g) + "," + Utility.getRGBColor(item.m_colLine.b) + "," + Utility.getRGBColor(item.m_colLine.a);
        vo.LineWidth = String.valueOf(item.m_fLineWidth);
        vo.TextColor = Utility.getRGBColor(item.m_colText.r) + "," + Utility.getRGBColor(item.m_colText.g) + "," + Utility.getRGBColor(item.m_colText.b) + "," + Utility.getRGBColor(item.m_colText.a);
        vo.TextSize = String.valueOf(item.m_fFontSize);
        // Arrays.toString produces the bracketed form, such as "[1.0, 0.0, ...]", so the stored
        // camera matrix is text in that shape.
        vo.CameraInfo = Arrays.toString(item.m_matCamera.m_mat);
        vo.CameraScale = String.valueOf(item.m_fCameraScale);
        vo.SH_ReviewID = reviewItemID;

        // put replaces any earlier record under the same id.
        mapReview.put(reviewItemID, vo);

        if (vizcoreCallback != null)
            vizcoreCallback.OnCreateReviewItem(reviewItemID);
    }

    /**
     * Converts the raw capture into a Bitmap and hands it to the callback on the UI thread. The
     * buffer must be array-backed with its data starting at array index 0, because
     * pixelBuffer.array() is indexed directly.
     */
    @Override
    public void OnScreenCaptured(int width, int height, ByteBuffer pixelBuffer) {
        if (activityContext == null) {
            return;
        }

        int intarray[] = new int[width * height];
        int r, g, b;
        byte[] byteBuffer = pixelBuffer.array();

        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                // Each pixel takes four bytes, and the fourth is skipped, so Color.rgb gives fully
                // opaque pixels. Java bytes are signed, so a value read as negative is shifted up
                // by 256; for example, -1 becomes 255.
                r = byteBuffer[(x) * 4 + 0 + y * width * 4];
                r = r < 0 ? 256 + r : r;
                g = byteBuffer[(x) * 4 + 1 + y * width * 4];
                g = g < 0 ? 256 + g : g;
                b = byteBuffer[(x) * 4 + 2 + y * width * 4];
                b = b < 0 ? 256 + b : b;
                // Rows are flipped vertically. With width 2 and height 2, pixel x=1, y=0 reads
                // bytes 4 to 6 and lands at index 1 + (2-0-1)*2 = 3, which is the last pixel of
                // the bitmap.
                intarray[x + (height - y - 1) * width] = Color.rgb(r, g, b);
            }
        // Stored in the field that the posted Runnable reads; each new capture overwrites it.
        bitmap = Bitmap.createBitmap(intarray, width, height, Bitmap.Config.ARGB_8888);

        // Posting to the UI thread makes the callback run there, whichever thread delivered the
        // capture.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (vizcoreCallback != null)
                    vizcoreCallback.OnScreenCaptured(bitmap);
            }
        });
    }

    @Override
    public void OnWalkThroughModeFinished() {
        if (activityContext == null) {
            return;
        }

        if (vizcoreCallback != null)
            vizcoreCallback.OnWalkThroughModeFinished();
    }

    /**
     * Shows the raw measurement array in a long toast, such as "[12.5, 3.0]", then passes the same
     * array to the callback.
     */
    @Override
    public void OnGeoCustomMeasure(int pickType, float[] fMeasureData, int dataNum) {
        if (activityContext == null) {
            return;
        }

        Toast.makeText(activityContext, Arrays.toString(fMeasureData), Toast.LENGTH_LONG).show();

        if (vizcoreCallback != null)
            vizcoreCallback.OnGeometryMeasure(fMeasureData);
    }

    /**
     * Builds the same Review record as OnCreateReviewItem for an existing library item. It returns
     * the record without storing it in mapReview or notifying anyone, and it marks unmatched kinds
     * as UNKNOWN. Returns null while no activity context is attached.
     */
    protected Review SetReviewItem(int reviewItemID) {
        if (activityContext == null) {
            return null;
        }

        MyGLReviewItem item = MyGLReviewItem.GetReviewItem(reviewItemID);
        Review vo = new Review();

        if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_SURFACE_NOTE.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.NOTE;
            vo.ReviewPoints = String.valueOf(item.m_vPos[0].x) + "," + String.valueOf(item.m_vPos[0].y) + "," + String.valueOf(item.m_vPos[0].z) + ", " + String.valueOf(
                    item.m_vPos[1].x) + "," + String.valueOf(item.m_vPos[1].y) + "," + String.valueOf(item.m_vPos[1].z);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_2D_NOTE.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.NOTE2D;
            vo.ReviewPoints = String.valueOf(item.m_vPos[0].x) + "," + String.valueOf(item.m_vPos[0].y) + "," + String.valueOf(item.m_vPos[0].z);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_3D_NOTE.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.NOTE3D;
            vo.ReviewPoints = String.valueOf(item.m_vPos[0].x) + "," + String.valueOf(item.m_vPos[0].y) + "," + String.valueOf(item.m_vPos[0].z);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_MEASURE_POS.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.MEASURE_POSITION;
            vo.ReviewPoints = String.valueOf(item.m_vPos[0].x) + "," + String.valueOf(item.m_vPos[0].y) + "," + String.valueOf(item.m_vPos[0].z) + ", " + String.valueOf(item.m_vPos[1].x)
                    + "," + String.valueOf(item.m_vPos[1].y) + "," + String.valueOf(item.m_vPos[1].z);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_MEASURE_DISTANCE.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.MEASURE_DISTANCE;
            vo.ReviewPoints = String.valueOf(item.m_vPos[0].x) + "," + String.valueOf(item.m_vPos[0].y) + "," + String.valueOf(item.m_vPos[0].z) + ", " + String.valueOf(item.m_vPos[1].x)
                    + "," + String.valueOf(item.m_vPos[1].y) + "," + String.valueOf(item.m_vPos[1].z) + "," + String.valueOf(item.m_vPos[2].x) + "," + String.valueOf(item.m_vPos[2].y) + ","
                    + String.valueOf(item.m_vPos[2].z);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_MEASURE_ARC_LENGTH.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.MEASURE_ARC_LENGTH;
            vo.ReviewPoints = Utility.GetStringReviewPoints(item.m_vPos, 6);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_MEASURE_ANGLE.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.MEASURE_ANGLE;
            vo.ReviewPoints = String.valueOf(item.m_vPos[0].x) + "," + String.valueOf(item.m_vPos[0].y) + "," + String.valueOf(item.m_vPos[0].z) + ", " + String.valueOf(item.m_vPos[1].x)
                    + "," + String.valueOf(item.m_vPos[1].y) + "," + String.valueOf(item.m_vPos[1].z) + "," + String.valueOf(item.m_vPos[2].x) + "," + String.valueOf(item.m_vPos[2].y) + ","
                    + String.valueOf(item.m_vPos[2].z) + "," + String.valueOf(item.m_vPos[3].x) + "," + String.valueOf(item.m_vPos[3].y) + "," + String.valueOf(item.m_vPos[3].z);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_MEASURE_CIRCLE_RADIUS.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.MEASURE_CIRCLE_RADIUS;
            vo.ReviewPoints = Utility.GetStringReviewPoints(item.m_vPos, 4);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_MEASURE_CIRCLE_DIAMETER.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.MEASURE_CIRCLE_DIAMETER;
            vo.ReviewPoints = Utility.GetStringReviewPoints(item.m_vPos, 4);
        } else if (item.m_kind == MyGLReviewItem.REVIEW_KIND.RK_MEASURE_PLANE_PARALLEL_DISTANCE.ordinal()) {
            vo.ReviewType = Data.ReviewTypes.MEASURE_PLANE_PARALLEL_DISTANCE;
            vo.ReviewPoints = Utility.GetStringReviewPoints(item.m_vPos, 5);
        } else {
            vo.ReviewType = Data.ReviewTypes.UNKNOWN;
        }

        vo.NoteText = item.m_szTitle;
        vo.BoxLineColor = Utility.getRGBColor(item.m_colBoxLine.r) + "," + Utility.getRGBColor(item.m_colBoxLine.g) + "," + Utility.getRGBColor(item.m_colBoxLine.b) + "," + Utility.getRGBColor(item.m_colBoxLine.a);
        vo.BoxFillColor = Utility.getRGBColor(item.m_colBox.r) + "," + Utility.getRGBColor(item.m_colBox.g) + "," + Utility.getRGBColor(item.m_colBox.b) + "," + Utility.getRGBColor(item.m_colBox.a);
        vo.BoxLineWidth = String.valueOf(item.m_fBoxLineWidth);
        vo.LineColor = Utility.getRGBColor(item.m_colLine.r) + "," + Utility.getRGBColor(item.m_colLine.g) + "," + Utility.getRGBColor(item.m_colLine.b) + "," + Utility.getRGBColor(item.m_colLine.a);
        vo.LineWidth = String.valueOf(item.m_fLineWidth);
        vo.TextColor = Utility.getRGBColor(item.m_colText.r) + "," + Utility.getRGBColor(item.m_colText.g) + "," + Utility.getRGBColor(item.m_colText.b) + "," + Utility.getRGBColor(item.m_colText.a);
        vo.TextSize = String.valueOf(item.m_fFontSize);
        vo.CameraInfo = Arrays.toString(item.m_matCamera.m_mat);
        vo.CameraScale = String.valueOf(item.m_fCameraScale);
        vo.SH_ReviewID = reviewItemID;

        return vo;
    }

    /**
     * Replaces the placeholder with a live GL view bound to this listener and the shared library
     * instance, then rebuilds the node tree and its adapter. mHandler message 2 calls it on the
     * main thread. Any exception stops the remaining steps and is only logged.
     */
    protected void setMyGLSurfaceView() {
        if (activityContext == null) {
            return;
        }

        try {
            mGLView = new MyGLSurfaceView(VIZCore.this, frameView.getContext(), lib, false);

            frameView.removeAllViews();
            frameView.addView(mGLView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageMain.setVisibility(android.view.View.GONE);
            progressBar.setVisibility(android.view.View.GONE);
            // The drawer is locked closed by default and unlocked only in model-tree drawer mode.
            drawerLayoutView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            if (ModelTree.modeltreeDrawerMode == true) {
                drawerLayoutView.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            // setNode must run before the adapter is built, because it replaces listModelTree with
            // a new list that the adapter then wraps.
            setNode();

            modelTreeAdapter = new ModelTreeAdapter(activityContext, R.layout.item_node, listModelTree);
            lvModelTree.setAdapter(modelTreeAdapter);
            if (!listARMarker.contains("VIZWing_Marker.png"))
                listARMarker.add("VIZWing_Marker.png");

            // Re-attaching the inflated layout keeps the host frame showing this view after the
            // rebuild.
            frameLayout.removeAllViews();
            frameLayout.addView(view);

            update();
        } catch (Exception ex) {
            Log.e("Error : ", ex.getMessage());
        }
    }

    /**
     * Drops the GL view, shows the placeholder image and empties the model-tree list and adapter.
     * mapNode and rootNodeList are not touched here.
     */
    private void setClearView() {
        if (activityContext == null) {
            return;
        }

        try {
            mGLView = null;
            frameView.removeAllViews();
            imageMain.setVisibility(android.view.View.VISIBLE);
            drawerLayoutView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            listModelTree = new ArrayList<Node>();
            modelTreeAdapter = new ModelTreeAdapter(activityContext, R.layout.item_node, listModelTree);
            lvModelTree.setAdapter(modelTreeAdapter);
            if (!listARMarker.contains("VIZWing_Marker.png"))
                listARMarker.add("VIZWing_Marker.png");

            frameLayout.removeAllViews();
            frameLayout.addView(view);
            update();
        } catch (Exception ex) {
            Log.e("Error : ", ex.getMessage());
        }
    }

    /**
     * Builds the viewer UI in two phases. The posted Runnable always runs later on the main thread
     * and inflates the shared progress overlay with the application context. The rest needs an
     * activity context, so the constructor's call stops early, and the full layout is inflated
     * only when setFrameLayout calls this again.
     */
    private void setDefaultView() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VIZCore.this.inflater = (LayoutInflater) applicaitonContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View frameProgress = inflater.inflate(R.layout.frame_progress, null);
                ViewGroup parentFrameLayout = frameProgress.findViewById(R.id.frame_progress);
                customProgressBar = parentFrameLayout.findViewById(R.id.progressbar);
                customFrameProgressbar = parentFrameLayout.findViewById(R.id.frame_progressbar);
                // A view can have only one parent, so the frame is detached from its inflated
                // layout here. This lets setProgressBar and showProgressBar add it to another
                // frame.
                parentFrameLayout.removeView(customFrameProgressbar);
            }
        });

        if (activityContext == null) {
            return;
        }
        inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.layout_view, null);
        mGLView = null;
        drawerLayoutView = view.findViewById(R.id.drawer_layout_view);
        drawerLayoutView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (ModelTree.modeltreeDrawerMode == true) {
            drawerLayoutView.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        // A transparent scrim leaves the 3D view unshaded while the model-tree drawer is open.
        drawerLayoutView.setScrimColor(applicaitonContext.getResources().getColor(android.R.color.transparent));

        frameView = view.findViewById(R.id.frame_viewer);
        progressBar = view.findViewById(R.id.progressbar);
        frameProgressbar = view.findViewById(R.id.frame_progressbar);
        frameModelTree = view.findViewById(R.id.frame_model_tree);
        lvModelTree = frameModelTree.findViewById(R.id.lv_model_tree);
        imageMain = view.findViewById(R.id.image_main);
        frameWatermark = view.findViewById(R.id.frame_watermark);

        // The watermark text is set again each time the layout is rebuilt.
        Watermark.setText("Melvivex");

        // Registers this instance for library callbacks and casts the activity to VIZCoreCallback.
        // The activity that owns the frame must implement that interface, or this line throws
        // ClassCastException.
        ShdCoreLib.activityCallback = this;
        VIZCore.vizcoreCallback = (VIZCoreCallback) this.activityContext;

        frameToolbarMain = view.findViewById(R.id.frame_toolbar_main);

        btnToolbarModelOpen = view.findViewById(R.id.btn_toolbar_open);
        btnToolbarModelOpen.setOnClickListener(toolbarClickListener);

        btnToolbarModelTree = view.findViewById(R.id.btn_toolbar_modeltree);
        btnToolbarModelTree.setOnClickListener(toolbarClickListener);

        btnToolbarModelClear = view.findViewById(R.id.btn_toolbar_clear);
        btnToolbarModelClear.setOnClickListener(toolbarClickListener);

        btnToolbarSetting = view.findViewById(R.id.btn_toolbar_setting);
        btnToolbarSetting.setOnClickListener(toolbarClickListener);

        btnToolbarAR = view.findViewById(R.id.btn_toolbar_ar);
        btnToolbarAR.setOnClickListener(toolbarClickListener);

        frameCenter = view.findViewById(R.id.frame_center);

        // The tree starts as an empty list until a model is loaded.
        listModelTree = new ArrayList<Node>();
        modelTreeAdapter = new ModelTreeAdapter(activityContext, R.layout.item_node, listModelTree);
        lvModelTree.setAdapter(modelTreeAdapter);

        // Without a host frame the layout stays detached and no redraw is requested.
        if (frameLayout == null)
            return;
        frameLayout.removeAllViews();
        frameLayout.addView(view);

        update();
    }

    /**
     * Rebuilds the node tree from the library in two passes. The first pass creates a Node for
     * every id and collects roots, whose parentId is -1. The second pass links each node into its
     * parent's child list when the parent id is known. mapNode is then filled depth-first from the
     * roots, so a node whose parent id is neither -1 nor a known id stays in tempMap but is absent
     * from mapNode.
     */
    private void setNode() {
        int ids[] = lib.GetIDs();
        tempMap = new LinkedHashMap<Integer, Node>();
        listModelTree = new ArrayList<Node>();
        rootNodeList = new ArrayList<Node>();

        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];

            SHNode node = new SHNode();
            lib.SetNode(id, node);
            node.m_name = lib.GetNodeName(id);
            Node vo = new Node(node);
            if (vo.parentId == -1) {
                rootNodeList.add(vo);
            }
            tempMap.put(vo.id, vo);
        }

        // Linking runs as a separate pass because a child may be listed before its parent.
        for (int id : ids) {
            Node vo = tempMap.get(id);
            if (vo != null) {
                if (tempMap.containsKey(vo.parentId)) {
                    Node node = tempMap.get(vo.parentId);
                    node.listChildNode.add(vo);
                    node.childCount++;
                }
            }
        }

        mapNode = new LinkedHashMap<Integer, Node>();
        // Example: root 1 with children 2 and 3, and node 4 under 2, gives mapNode the order 1, 2,
        // 4, 3.
        for (Node node : rootNodeList) {
            mapNode.put(node.id, node);
            sortModeltree(node);
        }
        ModelTree.getListModelTree();
    }

    /**
     * Adds every descendant of parentNode to mapNode in pre-order and ignores a null node. The
     * recursion goes as deep as the tree.
     */
    private void sortModeltree(Node parentNode) {
        if (parentNode != null) {
            for (Node node : parentNode.listChildNode) {
                mapNode.put(node.id, node);
                sortModeltree(node);
            }
        }
    }

    /**
     * Adapter for the model-tree ListView. getItem and getCount read the adapter's own data field,
     * so they follow changeData rather than the list handed to the superclass.
     */
    protected class ModelTreeAdapter extends ArrayAdapter<Node> {
        int layoutResourceId;
        Context context;
        ArrayList<Node> data = null;

        public ModelTreeAdapter(Context context, int layoutResourceId, ArrayList<Node> data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
        }

        /**
         * Only repoints the field. Callers must follow it with notifyDataSetChanged, as the title
         * click handler does.
         */
        public void changeData(ArrayList<Node> newData) {
            data = newData;
        }

        @Override
        public Node getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        public class RecordHolder {
            TextView txtTitle;
            ImageView imageExpended;
            ImageView imageStatus;
        }

        /**
         * Binds one tree row. Recycled rows also get their indent reset, because a reused row may
         * have shown a node at a different depth.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            RecordHolder holder = null;
            Node info = data.get(position);

            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                // The indent is 50 pixels per depth level, so a node at depth 2 starts 100 pixels
                // in.
                int nLeft = info.depth * 50;
                row.setPaddingRelative(nLeft, 0, 0, 0);

                holder = new RecordHolder();
                holder.txtTitle = row.findViewById(R.id.textview);
                holder.imageExpended = row.findViewById(R.id.imageExpended);
                holder.imageStatus = row.findViewById(R.id.imageStatus);

                row.setTag(holder);
            } else {
                holder = (RecordHolder) row.getTag();
                int nLeft = info.depth * 50;
                row.setPaddingRelative(nLeft, 0, 0, 0);
            }

            // The row layout's root must be a LinearLayout, because it is cast here to set the
            // selection background.
            if (info.isSelected == true) {
                LinearLayout ActiveItem = (LinearLayout) row;
                ActiveItem.setBackgroundResource(R.color.ModelTreeSelection);
            } else {
                LinearLayout ActiveItem = (LinearLayout) row;
                ActiveItem.setBackgroundResource(R.color.Transparent);
            }
            holder.txtTitle.setText(info.name);

            // Leaf nodes get the part icon whatever their expanded flag. Other nodes show minus
            // when expanded and plus when collapsed.
            if (info.childCount == 0) {
                Bitmap bit = BitmapFactory.decodeResource(((Activity) context).getResources(), R.drawable.model_tree_part);
                holder.imageExpended.setImageBitmap(bit);
            } else if (info.isExpended == true) {
                Bitmap bit = BitmapFactory.decodeResource(((Activity) context).getResources(), R.drawable.model_tree_minus_rect);
                holder.imageExpended.setImageBitmap(bit);
            } else {
                Bitmap bit = BitmapFactory.decodeResource(((Activity) context).getResources(), R.drawable.model_tree_plus_rect);
                holder.imageExpended.setImageBitmap(bit);
            }

            // Any status other than CHECK or UNCHECK shows the partial icon.
            if (info.checkStatus == Data.ModelTreeCheckStatus.CHECK) {
                Bitmap bit = BitmapFactory.decodeResource(((Activity) context).getResources(), R.drawable.model_tree_check);
                holder.imageStatus.setImageBitmap(bit);
            } else if (info.checkStatus == Data.ModelTreeCheckStatus.UNCHECK) {
                Bitmap bit = BitmapFactory.decodeResource(((Activity) context).getResources(), R.drawable.model_tree_uncheck);
                holder.imageStatus.setImageBitmap(bit);
            } else {
                Bitmap bit = BitmapFactory.decodeResource(((Activity) context).getResources(), R.drawable.model_tree_half);
                holder.imageStatus.setImageBitmap(bit);
            }

            // Each listener reads data.get(position) at click time, so it acts on the list the
            // adapter holds then, not on the node bound when the row was drawn.
            holder.txtTitle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Node node = data.get(position);
                    // The inner lock holds back redraws while selection and the camera fit run.
                    // unlockUpdate then redraws once, unless beginUpdate's lock is also set.
                    lockUpdate();

                    Object3D.clearSelected();
                    Object3D.select(node.id, true);

                    lib.SetSelNodesCenterAndFitScreen();

                    if (vizcoreCallback != null)
                        vizcoreCallback.OnNodePick(node.id);

                    unlockUpdate();

                    // Repoints the adapter at the current listModelTree, which may have been
                    // replaced since this adapter was created.
                    changeData(listModelTree);
                    notifyDataSetChanged();
                }
            });

            holder.imageStatus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Node node = data.get(position);
                    lockUpdate();

                    // CHECK becomes UNCHECK and hides the node, and UNCHECK becomes CHECK and
                    // shows it. A partial status becomes UNCHECK and hides the node, so one tap on
                    // a half-checked node always hides it.
                    if (node.checkStatus == Data.ModelTreeCheckStatus.CHECK)
                    {
                        node.checkStatus = Data.ModelTreeCheckStatus.UNCHECK;
                        lib.SetNodeVisible(node.id, false);
                    }
                    else
                    {
                        if (node.checkStatus == Data.ModelTreeCheckStatus.UNCHECK)
                        {
                            node.checkStatus = Data.ModelTreeCheckStatus.CHECK;
                            lib.SetNodeVisible(node.id, true);
                        }
                        else
                        {
                            node.checkStatus = Data.ModelTreeCheckStatus.UNCHECK;
                            lib.SetNodeVisible(node.id, false);
                        }
                    }

                    // The new status goes to ModelTree.setNodeTreeStatus before the tree
                    // refreshes.
                    ModelTree.setNodeTreeStatus(node);
                    ModelTree.update();

                    unlockUpdate();
                }
            });

            holder.imageExpended.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Node node = data.get(position);
                    // Toggles the expanded flag; ModelTree.setNodeTreeShow then works from the new
                    // value.
                    if (node.isExpended == true) {
                        node.isExpended = false;
                    } else {
                        node.isExpended = true;
                    }

                    ModelTree.setNodeTreeShow(node);
                    ModelTree.update();
                }
            });

            return row;
        }
    }

    /**
     * Public batch lock: while it is set, update() requests no redraw. endUpdate clears it and
     * redraws, but the redraw still waits if the inner lock is set. With no GL view, both calls do
     * nothing.
     */
    public void beginUpdate() {
        if (mGLView == null)
            return;
        mGLView.isRenderLock = true;
    }

    public void endUpdate() {
        if (mGLView == null)
            return;
        mGLView.isRenderLock = false;
        update();
    }

    /**
     * Inner lock used around internal multi-step changes. It is a separate flag from the batch
     * lock, so internal code never clears a caller's beginUpdate.
     */
    protected void lockUpdate() {
        if (mGLView == null)
            return;
        mGLView.isRenderLockInner = true;
    }

    protected void unlockUpdate() {
        if (mGLView == null)
            return;
        mGLView.isRenderLockInner = false;
        update();
    }

    /**
     * Sets toolbar visibility, then posts a GL redraw to the UI thread when a GL view exists and
     * neither lock flag is set. Nothing happens while no activity is attached.
     */
    public void update() {
        if (activity == null) {
            return;
        }
        if (frameToolbarMain != null && toolbarMain == true)
            frameToolbarMain.setVisibility(android.view.View.VISIBLE);
        else
            frameToolbarMain.setVisibility(android.view.View.GONE);

        if (mGLView == null)
            return;
        if (mGLView.isRenderLock == true)
            return;
        if (mGLView.isRenderLockInner == true)
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGLView.RedrawGLView();
            }
        });
    }

    /**
     * Resets the scene to its loaded state. It clears node and review selections, resets colour,
     * alpha and section-plane settings through the library, shows all objects, rebuilds the tree
     * and moves the camera to the library's default view. It needs an activity, its context and a
     * GL view. mapNode is filled by setNode, which setMyGLSurfaceView runs right after creating
     * the GL view.
     */
    public void refresh() {
        if (activity == null) {
            return;
        }

        if (activityContext == null) {
            return;
        }
        if (mGLView == null)
            return;

        lib.ClearNodeSelection();
        for (int id : mapNode.keySet()) {
            Node vo = mapNode.get(id);
            vo.isSelected = false;
        }

        Review.clear();
        lib.SetNodeColorValue(-1, false, true, false, 1, 1, 1, 1);
        lib.SetSelNodesAlphaValue(1.0f, true, true);
        lib.SetISPlaneMode(0, 0);
        Object3D.showAll(true);
        ModelTree.refreshModelTree();
        View.moveCamera(lib.CameraDefaultViewId);

        update();

        if (vizcoreCallback != null)
            vizcoreCallback.OnRefresh();
    }

    /**
     * Main-thread handler driven by message codes. Code 0 shows and code 1 hides the viewer
     * progress bar, code 2 installs the GL view and code 3 rebuilds the default layout. Unknown
     * codes are ignored, and every code does nothing while no activity context is attached.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    if (activityContext == null) {
                        return;
                    }
                    progressBar.setVisibility(android.view.View.VISIBLE);
                    break;
                }
                case 1: {
                    if (activityContext == null) {
                        return;
                    }
                    progressBar.setVisibility(android.view.View.GONE);
                    break;
                }
                case 2: {
                    if (activityContext == null) {
                        return;
                    }
                    setMyGLSurfaceView();
                    break;
                }
                case 3: {
                    if (activityContext == null) {
                        return;
                    }
                    setDefaultView();
                    break;
                }
            }
        }
    };

    /**
     * One listener for all toolbar buttons, dispatched by comparing view ids. Clear and AR act
     * only while a GL view exists.
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == btnToolbarModelClear.getId()) {
                // Model Clear
                if (mGLView != null) {
                    setClearView();
                }
            } else if (v.getId() == btnToolbarModelOpen.getId()) {
                // Model Open
                dialogViz = new Dialog(view.getContext());
                // A new dialog is built on each tap.
                dialogViz.setContentView(R.layout.dialog_viz);
                lvViz = dialogViz.findViewById(R.id.lv_viz);
                dialogViz.setCanceledOnTouchOutside(true);
                dialogViz.setCancelable(true);

                listViz = Utility.getVizList();

                // A null or empty list becomes an empty adapter, so the dialog still opens.
                if (listViz == null || listViz.size() <= 0) {
                    listViz = new ArrayList<Viz>();
                    VizAdapter vizAdapter = new VizAdapter(activityContext, R.layout.item_viz, listViz);
                    lvViz.setAdapter(vizAdapter);
                } else {
                    // Sorted by FilePath with String.compareTo, which is case-sensitive, so
                    // "/m/Z.viz" sorts before "/m/a.viz".
                    Collections.sort(listViz, new Comparator<Viz>() {
                        @Override
                        public int compare(Viz o1, Viz o2) {
                            return o1.FilePath.compareTo(o2.FilePath);
                        }
                    });
                    VizAdapter vizAdapter = new VizAdapter(activityContext, R.layout.item_viz, listViz);
                    lvViz.setAdapter(vizAdapter);
                }
                dialogViz.show();
            } else if (v.getId() == btnToolbarModelTree.getId()) {
                // Model Tree
                if (ModelTree.isOpenModelTree()) { // Close
                    ModelTree.closeModelTree();
                } else { // Open
                    ModelTree.openModelTree();
                }
            } else if (v.getId() == btnToolbarSetting.getId()) {
                // Setting
                Setting.showDialog();
            } else if (v.getId() == btnToolbarAR.getId()) {
                // Start AR
                if (mGLView != null) {
                    AR.start();
                }
            }
        }
    };

    /**
     * Adapter for the file list in the open dialog. getCount reports 0 when data is null.
     */
    protected class VizAdapter extends ArrayAdapter<Viz> {
        Context context;
        int layoutResourceId;
        ArrayList<Viz> data = new ArrayList<Viz>();

        public VizAdapter(Context context, int layoutResourceId, ArrayList<Viz> data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
        }

        public void ChangeData(ArrayList<Viz> newData) {
            data = newData;
        }

        @Override
        public int getCount() {
            if (data != null) {
                return data.size();
            }
            return 0;
        }

        @Override
        public Viz getItem(int position) {
            return data.get(position);
        }

        private class ListRecordHolder {
            TextView text_viz_name;
            TextView text_viz_path;
            TextView text_viz_size;
            ImageView img_viz;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ListRecordHolder holder = null;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new ListRecordHolder();

                holder.img_viz = row.findViewById(R.id.img_viz);
                holder.text_viz_name = row.findViewById(R.id.text_viz_name);
                holder.text_viz_path = row.findViewById(R.id.text_viz_path);
                holder.text_viz_size = row.findViewById(R.id.text_viz_size);

                row.setTag(holder);
            } else {
                holder = (ListRecordHolder) row.getTag();
            }

            Viz item = data.get(position);

            holder.text_viz_name.setText(item.FileName);
            // For display, Utility.rootPath is replaced with a fixed label; String.replace swaps
            // every occurrence, not only a leading one.
            String path = item.FilePath.replace(Utility.rootPath, "로컬저장소");
            holder.text_viz_path.setText(path);
            holder.text_viz_size.setText(item.FileSize);

            // Tapping a row closes the dialog and opens the file by its full path, not the
            // displayed one.
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Viz item = data.get(position);
                    String path = item.FileFullPath;

                    dialogViz.dismiss();
                    Model.open(path);
                }
            });
            return row;
        }
    }

    /**
     * Reloads listViz from Utility.getVizList() and returns that same list.
     */
    public ArrayList<Viz> getVizList() {
        listViz = Utility.getVizList();
        return listViz;
    }

    /**
     * Reads the ANDROID_ID secure setting on every call and stores the value in SSAID.
     */
    public String getSSAID() {
        SSAID = Settings.Secure.getString(applicaitonContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return SSAID;
    }

    /**
     * Snapshot of device and build fields, captured once when the object is constructed.
     */
    protected class Information {
        String SSAID;
        String MODEL;
        String RELEASE;
        String SDK_INT;
        String ID;
        String BOARD;
        String BOOTLOADER;
        String BRAND;
        String DEVICE;
        String DISPLAY;
        String FINGERPRINT;
        String HARDWARE;
        String MANUFACTURER;
        String PRODUCT;
        String SERIAL;
        String TAGS;
        String PACKAGE_NAME;

        protected Information() {
            // Calls the outer instance's getSSAID(), so applicaitonContext must already be set.
            this.SSAID = getSSAID();
            this.MODEL = Build.MODEL;
            this.RELEASE = Build.VERSION.RELEASE;
            this.SDK_INT = String.valueOf(Build.VERSION.SDK_INT);
            this.ID = Build.ID;
            this.BOARD = Build.BOARD;
            this.BOOTLOADER = Build.BOOTLOADER;
            this.BRAND = Build.BRAND;
            this.DEVICE = Build.DEVICE;
            this.DISPLAY = Build.DISPLAY;
            this.FINGERPRINT = Build.FINGERPRINT;
            this.HARDWARE = Build.HARDWARE;
            this.MANUFACTURER = Build.MANUFACTURER;
            this.PRODUCT = Build.PRODUCT;
            this.SERIAL = Build.SERIAL;
            this.TAGS = Build.TAGS;
            this.PACKAGE_NAME = applicaitonContext.getPackageName();
        }
    }

    /**
     * Attaches the viewer to a host frame. The frame's context must be an Activity, because it is
     * cast to one. setDefaultView then inflates the full layout into the frame.
     */
    public void setFrameLayout(FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
        activityContext = frameLayout.getContext();
        activity = (Activity) activityContext;
        setDefaultView();
    }

    /**
     * Returns the GL view's last update time, or 0 when there is no GL view.
     */
    public long getlastUpdateTime() {
        long time = 0;
        if (mGLView != null)
            time = mGLView.lastUpdateTime;
        return time;
    }

    /**
     * Posts show and then hide from a background thread. Both go to the main looper's queue in
     * that order, so hide runs after show.
     */
    private void startAsyncTask() {
        Thread asyncThread = new Thread(new Runnable() {
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showProgressBar();
                    }
                });
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                    }
                });
            }
        });
        asyncThread.start();
    }

    /**
     * View visibility must be changed on the main thread, so callers run this there.
     */
    protected void showProgressBar() {
        progressBar.setVisibility(android.view.View.VISIBLE);
        frameProgressbar.setVisibility(android.view.View.VISIBLE);
    }

    protected void hideProgressBar() {
        progressBar.setVisibility(android.view.View.GONE);
        frameProgressbar.setVisibility(android.view.View.GONE);
    }

    /**
     * Shows or hides the shared progress overlay and its host frame on the main thread. Before any
     * frame is attached, customFrameProgressbarParent is null, so the first two views change and
     * the exception from the third is caught and logged.
     */
    public void showProgressBar(boolean visible) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (visible == true) {
                        customProgressBar.setVisibility(android.view.View.VISIBLE);
                        customFrameProgressbar.setVisibility(android.view.View.VISIBLE);
                        customFrameProgressbarParent.setVisibility(android.view.View.VISIBLE);
                    } else {
                        customProgressBar.setVisibility(android.view.View.GONE);
                        customFrameProgressbar.setVisibility(android.view.View.GONE);
                        customFrameProgressbarParent.setVisibility(android.view.View.GONE);
                    }
                } catch (Exception ex) {
                    Log.e("VIZCore", "showProgressBar : " + ex.getMessage());
                }
            }
        });
    }

    /**
     * Moves the shared progress overlay into frame, then shows or hides it. The overlay is first
     * removed from any current parent, because addView throws when a view already has one. Hiding
     * also sets the host frame itself to GONE.
     */
    public void showProgressBar(FrameLayout frame, boolean visible) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewParent parentView = customFrameProgressbar.getParent();
                    if (parentView instanceof ViewGroup) {
                        ViewGroup parentGroup = (ViewGroup) parentView;
                        parentGroup.removeView(customFrameProgressbar);
                    }

                    // The overlay is sized to fill the new frame.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    customFrameProgressbar.setLayoutParams(layoutParams);

                    frame.addView(customFrameProgressbar);
                    customFrameProgressbarParent = frame;
                    if (visible == true) {
                        customProgressBar.setVisibility(android.view.View.VISIBLE);
                        customFrameProgressbar.setVisibility(android.view.View.VISIBLE);
                        customFrameProgressbarParent.setVisibility(android.view.View.VISIBLE);
                    } else {
                        customProgressBar.setVisibility(android.view.View.GONE);
                        customFrameProgressbar.setVisibility(android.view.View.GONE);
                        customFrameProgressbarParent.setVisibility(android.view.View.GONE);
                    }
                } catch (Exception ex) {
                    Log.e("VIZCore", "showProgressBar : " + ex.getMessage());
                }
            }
        });
    }

    /**
     * Does the same re-parenting as showProgressBar(frame, visible) without changing any
     * visibility, so later showProgressBar(boolean) calls act on this frame.
     */
    public void setProgressBar(FrameLayout frame) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewParent parentView = customFrameProgressbar.getParent();
                    if (parentView instanceof ViewGroup) {
                        ViewGroup parentGroup = (ViewGroup) parentView;
                        parentGroup.removeView(customFrameProgressbar);
                    }

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    customFrameProgressbar.setLayoutParams(layoutParams);

                    frame.addView(customFrameProgressbar);
                    customFrameProgressbarParent = frame;
                } catch (Exception ex) {
                    Log.e("VIZCore", "setProgressBar : " + ex.getMessage());
                }
            }
        });
    }

    /**
     * Events passed on to the host activity, which must implement this interface because
     * setDefaultView casts the activity context to it. OnScreenCaptured is delivered on the UI
     * thread.
     */
    public interface VIZCoreCallback {
        void OnNodePick(int nodeId);

        void OnReadFileFinished();

        void OnCreateReviewItem(int reviewItemId);

        void OnScreenCaptured(Bitmap bitmap);

        void OnWalkThroughModeFinished();

        void OnGeometryMeasure(float[] measureData);

        void OnRefresh();

        void OnSetting();
    }
}
