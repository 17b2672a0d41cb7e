// Stand-in for the native 3D core behind melvivex.VIZWing.ShdCoreLib (System.loadLibrary("VIZWingInterface-jni")),
// which nobody serves. A Robolectric shadow (switched on in src/test/resources/robolectric.properties) that implements
// the natives the project calls: it reads ASCII STL models, keeps the node tree, an orthographic camera, picking,
// a software frame, colours, sections, review items, notes and measures, and calls ShdCoreLib's On* callbacks.
package net.melvivex.stubs.engine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import melvivex.VIZWing.MyGLReviewItem;
import melvivex.VIZWing.MyGLReviewItem.REVIEW_KIND;
import melvivex.VIZWing.SHNode;
import melvivex.VIZWing.ShdCoreLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ShdCoreLib.class, isInAndroidSdk = false)
public class ShadowShdCoreLib {

    private static final Object LOCK = ShadowShdCoreLib.class;
    private static final int BACKGROUND = 0xFFE6EAF0;
    private static final float[] HIGHLIGHT = {1.0f, 0.8f, 0.1f};

    static final class Part {
        int id, parent, depth;
        boolean assembly;
        String name;
        List<Integer> children = new ArrayList<>();
        Map<String, String> uda = new LinkedHashMap<>();
        float[] tris = new float[0];
        float[] fileColor, color;
        float alpha = 1.0f;
        boolean visible = true;
    }

    static final class Item {
        String title;
        float[] params;
        int texture;
    }

    /** A tool waiting for taps: what it makes and the points tapped so far. */
    static final class Tool {
        final String kind;
        final String text;
        final int needed;
        final List<float[]> points = new ArrayList<>();
        final List<float[]> normals = new ArrayList<>();

        Tool(String kind, String text, int needed) {
            this.kind = kind;
            this.text = text;
            this.needed = needed;
        }
    }

    private static LinkedHashMap<Integer, Part> nodes = new LinkedHashMap<>();
    private static List<Integer> roots = new ArrayList<>();
    private static List<String> files = new ArrayList<>();
    private static int nextId = 1;
    private static boolean initPending;
    private static LinkedHashSet<Integer> selection = new LinkedHashSet<>();
    private static boolean transparentPick = true;

    private static int viewW = 800, viewH = 480;
    private static float[] center = {0, 0, 0};
    private static float[] dir = {0, 0, -1}, up = {0, 1, 0}, right = {1, 0, 0};
    private static float unitsPerPixel = 1.0f;
    private static float[] pivot = null;
    private static boolean pivotAsSelection;

    private static int[] frame;
    private static float[] depth;
    private static int frameW, frameH;

    private static int sectionMode, planeIndex;
    private static boolean[] flips = new boolean[4];
    private static float[] box = new float[6];

    private static LinkedHashMap<Integer, Item> items = new LinkedHashMap<>();
    private static int nextItemId = 1;
    private static List<Integer> labelsToMake = new ArrayList<>();
    private static Tool tool;
    private static boolean walkthrough;
    private static int downX, downY, touchX, touchY;
    private static boolean labelTouch;

    private static boolean progressMode, progressEnded = true;
    private static boolean grid, marine;
    private static final Map<String, Object[]> kept = new HashMap<>();

    /** A new, empty core; tests start with it (a resetter would need a ShadowProvider). */
    public static void reset() {
        synchronized (LOCK) {
            nodes = new LinkedHashMap<>();
            roots = new ArrayList<>();
            files = new ArrayList<>();
            nextId = 1;
            initPending = false;
            selection = new LinkedHashSet<>();
            transparentPick = true;
            viewW = 800;
            viewH = 480;
            defaultView(0);
            pivot = null;
            pivotAsSelection = false;
            frame = null;
            depth = null;
            sectionMode = 0;
            planeIndex = 0;
            flips = new boolean[4];
            box = new float[6];
            items = new LinkedHashMap<>();
            nextItemId = 1;
            labelsToMake = new ArrayList<>();
            tool = null;
            walkthrough = false;
            labelTouch = false;
            progressMode = false;
            progressEnded = true;
            grid = false;
            marine = false;
            kept.clear();
        }
    }

    // ---- what the GL stand-in and tests read ----

    /** The last frame drawn as RGBA bytes, top row first, or null before any frame. */
    public static synchronized byte[] lastFrame() {
        if (frame == null)
            return null;
        byte[] rgba = new byte[frame.length * 4];
        for (int i = 0; i < frame.length; i++) {
            rgba[i * 4] = (byte) (frame[i] >> 16);
            rgba[i * 4 + 1] = (byte) (frame[i] >> 8);
            rgba[i * 4 + 2] = (byte) frame[i];
            rgba[i * 4 + 3] = (byte) (frame[i] >>> 24);
        }
        return rgba;
    }

    public static synchronized int lastFrameWidth() {
        return frame == null ? 0 : frameW;
    }

    public static synchronized int lastFrameHeight() {
        return frame == null ? 0 : frameH;
    }

    /** The arguments of the last call of a native that only sets state, or null. */
    public static synchronized Object[] kept(String nativeName) {
        return kept.get(nativeName);
    }

    /** Where a model point lands on the screen: {x, y, depth}. */
    public static synchronized float[] project(float x, float y, float z) {
        return toScreen(new float[]{x, y, z});
    }

    /** The camera: centre, view direction, up, units per pixel. */
    public static synchronized float[] camera() {
        return new float[]{center[0], center[1], center[2], dir[0], dir[1], dir[2], up[0], up[1], up[2], unitsPerPixel};
    }

    /** The colour and alpha a node is drawn with: {r, g, b, a}. */
    public static synchronized float[] nodeColor(int id) {
        Part p = nodes.get(id);
        return p == null ? null : new float[]{p.color[0], p.color[1], p.color[2], p.alpha};
    }

    public static synchronized boolean isNodeVisible(int id) {
        Part p = nodes.get(id);
        return p != null && p.visible;
    }

    public static synchronized int[] sectionState() {
        return new int[]{sectionMode, planeIndex, flips[0] ? 1 : 0, flips[1] ? 1 : 0, flips[2] ? 1 : 0, flips[3] ? 1 : 0};
    }

    public static synchronized int labelTexture(int itemId) {
        Item item = items.get(itemId);
        return item == null ? 0 : item.texture;
    }

    // ---- licence: the stand-in always refuses ----

    @Implementation
    protected static int CheckLicense(android.content.Context context, String key, int type, String param) {
        return -1;
    }

    @Implementation
    protected static int CheckLicenseV2(android.content.Context context, String key, int type, String param) {
        return -1;
    }

    @Implementation
    protected static void DisconnectLicenseServer() {
    }

    // ---- models ----

    @Implementation
    protected boolean ReadFile(String path, int[] options, int n) {
        return read(new String[]{path}, null, options, false);
    }

    @Implementation
    protected boolean AddFiles(String[] paths, int[] options, int n) {
        return read(paths, null, options, true);
    }

    @Implementation
    protected boolean ReadBinaryModel(String name, byte[] data, int[] options, int n) {
        return read(new String[]{name}, data, options, false);
    }

    private static boolean read(String[] paths, byte[] data, int[] options, boolean append) {
        boolean uda = options != null && options.length > 1 && options[1] == 1;
        List<List<Object[]>> solids = new ArrayList<>();
        for (String path : paths) {
            String text;
            try {
                text = data != null ? new String(data, StandardCharsets.UTF_8) : new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return false;
            }
            List<Object[]> parsed = parseStl(text);
            if (parsed == null)
                return false;
            solids.add(parsed);
        }
        synchronized (LOCK) {
            if (!append) {
                nodes = new LinkedHashMap<>();
                roots = new ArrayList<>();
                files = new ArrayList<>();
                selection = new LinkedHashSet<>();
                nextId = 1;
            }
            for (int f = 0; f < paths.length; f++) {
                files.add(paths[f]);
                Part root = newNode(new File(paths[f]).getName(), -1, true);
                roots.add(root.id);
                for (Object[] solid : solids.get(f)) {
                    String[] names = ((String) solid[0]).split("/");
                    Part parent = root;
                    for (int i = 0; i < names.length - 1; i++)
                        parent = child(parent, names[i]);
                    Part part = newNode(names[names.length - 1], parent.id, false);
                    part.tris = (float[]) solid[1];
                    if (uda)
                        part.uda.putAll((Map<String, String>) solid[2]);
                }
            }
            int partIndex = 0;
            for (Part p : nodes.values()) {
                if (!p.assembly)
                    p.fileColor = palette(partIndex++);
                else
                    p.fileColor = new float[]{0.8f, 0.8f, 0.8f};
                p.color = p.fileColor.clone();
            }
            defaultView(ShdCoreLib.CameraDefaultViewId);
            initPending = true;
        }
        return true;
    }

    /** Each solid as {name, triangles, attributes}; null when the text is no ASCII STL. */
    private static List<Object[]> parseStl(String text) {
        if (!text.trim().toLowerCase(Locale.ROOT).startsWith("solid"))
            return null;
        List<Object[]> solids = new ArrayList<>();
        String name = null;
        Map<String, String> attributes = null;
        List<Float> coords = new ArrayList<>();
        for (String raw : text.split("\r?\n")) {
            String[] words = raw.trim().split("\\s+");
            String keyword = words[0].toLowerCase(Locale.ROOT);
            if (keyword.equals("solid")) {
                name = "Part" + (solids.size() + 1);
                attributes = new LinkedHashMap<>();
                coords = new ArrayList<>();
                for (int i = 1; i < words.length; i++) {
                    int eq = words[i].indexOf('=');
                    if (eq > 0)
                        attributes.put(words[i].substring(0, eq), words[i].substring(eq + 1));
                    else if (i == 1)
                        name = words[i];
                }
            } else if (keyword.equals("vertex") && name != null && words.length == 4) {
                try {
                    for (int i = 1; i < 4; i++)
                        coords.add(Float.parseFloat(words[i]));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (keyword.equals("endsolid") && name != null) {
                float[] tris = new float[coords.size() / 9 * 9];
                for (int i = 0; i < tris.length; i++)
                    tris[i] = coords.get(i);
                if (tris.length > 0)
                    solids.add(new Object[]{name, tris, attributes});
                name = null;
            }
        }
        return solids.isEmpty() ? null : solids;
    }

    private static Part newNode(String name, int parent, boolean assembly) {
        Part p = new Part();
        p.id = nextId++;
        p.name = name;
        p.parent = parent;
        p.assembly = assembly;
        if (parent != -1) {
            Part up = nodes.get(parent);
            p.depth = up.depth + 1;
            up.children.add(p.id);
        }
        nodes.put(p.id, p);
        return p;
    }

    private static Part child(Part parent, String name) {
        for (int id : parent.children) {
            Part c = nodes.get(id);
            if (c.assembly && c.name.equals(name))
                return c;
        }
        return newNode(name, parent.id, true);
    }

    private static float[] palette(int index) {
        float hue = (index * 0.37f) % 1.0f;
        int c = android.graphics.Color.HSVToColor(new float[]{hue * 360, 0.35f, 0.95f});
        return new float[]{((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f};
    }

    // ---- nodes ----

    @Implementation
    protected int[] GetIDs() {
        synchronized (LOCK) {
            List<Integer> ids = new ArrayList<>();
            for (int root : roots)
                collect(root, ids);
            return toArray(ids);
        }
    }

    private static void collect(int id, List<Integer> ids) {
        ids.add(id);
        for (int c : nodes.get(id).children)
            collect(c, ids);
    }

    @Implementation
    protected void SetNode(int id, SHNode node) {
        synchronized (LOCK) {
            Part p = nodes.get(id);
            if (p == null)
                return;
            node.ID = p.id;
            node.ParentID = p.parent;
            node.Depth = p.depth;
            node.NodeType = (short) (p.assembly ? 0 : 1);
            node.m_name = p.name;
            node.m_bShow = p.visible;
            node.m_bSelect = selection.contains(id);
        }
    }

    @Implementation
    protected String GetNodeName(int id) {
        synchronized (LOCK) {
            Part p = nodes.get(id);
            return p == null ? "" : p.name;
        }
    }

    @Implementation
    protected static String GetNodePath(int id) {
        synchronized (LOCK) {
            Part p = nodes.get(id);
            String path = "";
            while (p != null) {
                path = path.isEmpty() ? p.name : p.name + "/" + path;
                p = nodes.get(p.parent);
            }
            return path;
        }
    }

    @Implementation
    protected String GetModelInfo() {
        synchronized (LOCK) {
            int parts = 0, triangles = 0;
            for (Part p : nodes.values()) {
                if (!p.assembly) {
                    parts++;
                    triangles += p.tris.length / 9;
                }
            }
            return "Files: " + String.join(", ", files) + "\nParts: " + parts + "\nTriangles: " + triangles;
        }
    }

    @Implementation
    protected void SetNodeVisible(int id, boolean visible) {
        synchronized (LOCK) {
            for (Part p : subtree(id))
                p.visible = visible;
        }
    }

    @Implementation
    protected void SetNodeSelection(int id, boolean selected) {
        synchronized (LOCK) {
            if (id == -1) {
                if (!selected)
                    selection.clear();
            } else if (nodes.containsKey(id)) {
                if (selected)
                    selection.add(id);
                else
                    selection.remove(id);
            }
        }
    }

    @Implementation
    protected void ClearNodeSelection() {
        synchronized (LOCK) {
            selection.clear();
        }
    }

    @Implementation
    protected static int[] GetSelectedNodeAll() {
        synchronized (LOCK) {
            return toArray(new ArrayList<>(selection));
        }
    }

    @Implementation
    protected int[] SearchNode_v3(String text, boolean byName, boolean byGuid, boolean component, boolean exact) {
        synchronized (LOCK) {
            List<Integer> ids = new ArrayList<>();
            String wanted = text.toLowerCase(Locale.ROOT);
            for (Part p : nodes.values()) {
                String name = p.name.toLowerCase(Locale.ROOT);
                if (exact ? name.equals(wanted) : name.contains(wanted))
                    ids.add(p.id);
            }
            return toArray(ids);
        }
    }

    @Implementation
    protected static String GetUserProperty(int id) {
        synchronized (LOCK) {
            Part p = nodes.get(id);
            if (p == null)
                return "";
            List<String> pairs = new ArrayList<>();
            for (Map.Entry<String, String> e : p.uda.entrySet())
                pairs.add(e.getKey() + "§" + e.getValue());
            return String.join("↕", pairs);
        }
    }

    @Implementation
    protected static String GetUserPropertyKeyAll() {
        synchronized (LOCK) {
            LinkedHashSet<String> keys = new LinkedHashSet<>();
            for (Part p : nodes.values())
                keys.addAll(p.uda.keySet());
            return String.join("§", keys);
        }
    }

    @Implementation
    protected static int[] GetSearchUserProperty(int[] filter, String key, boolean exactKey, String value, boolean exactValue) {
        synchronized (LOCK) {
            List<Integer> ids = new ArrayList<>();
            for (Part p : nodes.values()) {
                if (filter != null && !contains(filter, p.id))
                    continue;
                for (Map.Entry<String, String> e : p.uda.entrySet()) {
                    if (matches(e.getKey(), key, exactKey) && matches(e.getValue(), value, exactValue)) {
                        ids.add(p.id);
                        break;
                    }
                }
            }
            return toArray(ids);
        }
    }

    private static boolean matches(String have, String wanted, boolean exact) {
        if (wanted == null)
            return true;
        return exact ? have.equalsIgnoreCase(wanted) : have.toLowerCase(Locale.ROOT).contains(wanted.toLowerCase(Locale.ROOT));
    }

    @Implementation
    protected String GetMatterProperty() {
        synchronized (LOCK) {
            List<Part> parts = selection.isEmpty() ? visibleParts() : selectedParts();
            float[] b = bounds(parts);
            double volume = 0, area = 0;
            for (Part p : parts) {
                for (int t = 0; t < p.tris.length; t += 9) {
                    float[] a = vertex(p.tris, t), c = vertex(p.tris, t + 3), d = vertex(p.tris, t + 6);
                    volume += dot(a, cross(c, d)) / 6.0;
                    area += length(cross(sub(c, a), sub(d, a))) / 2.0;
                }
            }
            float[] fields = {b[0], b[1], b[2], b[3], b[4], b[5], (float) Math.abs(volume), (float) area,
                    b[3] - b[0], b[4] - b[1], b[5] - b[2], (b[0] + b[3]) / 2, (b[1] + b[4]) / 2, (b[2] + b[5]) / 2};
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < fields.length; i++)
                out.append(i == 0 ? "" : "§").append(fields[i]);
            return out.toString();
        }
    }

    private static List<Part> subtree(int id) {
        List<Part> list = new ArrayList<>();
        Part p = nodes.get(id);
        if (p != null) {
            list.add(p);
            for (int c : p.children)
                list.addAll(subtree(c));
        }
        return list;
    }

    private static List<Part> visibleParts() {
        List<Part> list = new ArrayList<>();
        for (Part p : nodes.values())
            if (!p.assembly && p.visible)
                list.add(p);
        return list;
    }

    private static boolean isSelected(Part p) {
        for (Part q = p; q != null; q = nodes.get(q.parent))
            if (selection.contains(q.id))
                return true;
        return false;
    }

    private static List<Part> selectedParts() {
        List<Part> list = new ArrayList<>();
        for (Part p : nodes.values())
            if (!p.assembly && isSelected(p))
                list.add(p);
        return list;
    }

    private static float[] bounds(List<Part> parts) {
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (Part p : parts) {
            for (int i = 0; i < p.tris.length; i++) {
                b[i % 3] = Math.min(b[i % 3], p.tris[i]);
                b[3 + i % 3] = Math.max(b[3 + i % 3], p.tris[i]);
            }
        }
        return b[0] > b[3] ? new float[6] : b;
    }

    // ---- colour and alpha ----

    @Implementation
    protected static void SetNodeColorValue(int id, boolean selected, boolean restore, boolean withAlpha, float r, float g, float b, float a) {
        synchronized (LOCK) {
            List<Part> target = new ArrayList<>();
            if (restore)
                target.addAll(nodes.values());
            else if (id == -1 && selected)
                for (int s : selection)
                    target.addAll(subtree(s));
            else
                target.addAll(subtree(id));
            for (Part p : target) {
                p.color = restore ? p.fileColor.clone() : new float[]{r, g, b};
                if (withAlpha)
                    p.alpha = a;
            }
        }
    }

    @Implementation
    protected static void SetSelNodesAlphaValue(float alpha, boolean all, boolean restore) {
        synchronized (LOCK) {
            List<Part> target = new ArrayList<>();
            if (all)
                target.addAll(nodes.values());
            else
                for (int s : selection)
                    target.addAll(subtree(s));
            for (Part p : target)
                p.alpha = restore ? 1.0f : alpha;
        }
    }

    @Implementation
    protected static float GetSelNodesAlphaValue() {
        synchronized (LOCK) {
            List<Part> parts = selectedParts();
            return parts.isEmpty() ? 1.0f : parts.get(0).alpha;
        }
    }

    // ---- camera ----

    @Implementation
    protected static void SetScreenRatio(int width, int height) {
        synchronized (LOCK) {
            if (width > 0 && height > 0) {
                viewW = width;
                viewH = height;
            }
        }
    }

    @Implementation
    protected static void CameraDefaultView(int view) {
        synchronized (LOCK) {
            defaultView(view);
        }
    }

    /** Views 0-7 by Data.CameraDirection's codes, fitted to the visible model. */
    private static void defaultView(int view) {
        float[][] views = {{-1, -1, -1}, {1, 0, 0}, {-1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {1, 1, -1}};
        dir = normalize(views[view < 0 || view > 7 ? 0 : view]);
        float[] upHint = Math.abs(dir[2]) > 0.99f ? new float[]{0, 1, 0} : new float[]{0, 0, 1};
        right = normalize(cross(dir, upHint));
        up = cross(right, dir);
        fit(bounds(visibleParts()));
    }

    private static void fit(float[] b) {
        center = new float[]{(b[0] + b[3]) / 2, (b[1] + b[4]) / 2, (b[2] + b[5]) / 2};
        float radius = Math.max(length(new float[]{b[3] - b[0], b[4] - b[1], b[5] - b[2]}) / 2, 1e-3f);
        unitsPerPixel = 2.2f * radius / Math.min(viewW, viewH);
    }

    @Implementation
    protected static void CameraRotate(float x, float y, float z) {
        synchronized (LOCK) {
            float[] about = pivot;
            if (pivotAsSelection && !selection.isEmpty()) {
                float[] b = bounds(selectedParts());
                about = new float[]{(b[0] + b[3]) / 2, (b[1] + b[4]) / 2, (b[2] + b[5]) / 2};
            }
            if (about == null)
                about = center.clone();
            float[][] turns = {{x, right[0], right[1], right[2]}, {y, up[0], up[1], up[2]}, {z, dir[0], dir[1], dir[2]}};
            for (float[] t : turns) {
                if (t[0] == 0)
                    continue;
                float[] axis = {t[1], t[2], t[3]};
                float angle = (float) Math.toRadians(t[0]);
                dir = rotate(dir, axis, angle);
                up = rotate(up, axis, angle);
                right = rotate(right, axis, angle);
                center = add(about, rotate(sub(center, about), axis, angle));
            }
        }
    }

    @Implementation
    protected static void CameraTranslate(float x, float y, float z) {
        synchronized (LOCK) {
            center = add(center, add(scale(right, -x), add(scale(up, y), scale(dir, z))));
        }
    }

    @Implementation
    protected static void CameraScale(float ratio, int x, int y) {
        synchronized (LOCK) {
            if (ratio <= 0)
                return;
            float[] anchor = toModel(x, y, 0);
            unitsPerPixel /= ratio;
            float[] moved = toModel(x, y, 0);
            center = add(center, sub(anchor, moved));
        }
    }

    @Implementation
    protected static void SetCameraRotatePivot(int x, int y) {
        synchronized (LOCK) {
            Object[] hit = hit(x, y);
            if (hit != null)
                pivot = (float[]) hit[1];
        }
    }

    @Implementation
    protected static void SetRotatePivotAsSelNodesCenter(boolean selected) {
        synchronized (LOCK) {
            pivotAsSelection = selected;
        }
    }

    @Implementation
    protected static float GetModelRadius() {
        synchronized (LOCK) {
            List<Part> all = new ArrayList<>();
            for (Part p : nodes.values())
                if (!p.assembly)
                    all.add(p);
            float[] b = bounds(all);
            return length(new float[]{b[3] - b[0], b[4] - b[1], b[5] - b[2]}) / 2;
        }
    }

    @Implementation
    protected static void SetSelNodesCenter() {
        synchronized (LOCK) {
            float[] b = bounds(selection.isEmpty() ? visibleParts() : selectedParts());
            center = new float[]{(b[0] + b[3]) / 2, (b[1] + b[4]) / 2, (b[2] + b[5]) / 2};
        }
    }

    @Implementation
    protected static void SetSelNodesCenterAndFitScreen() {
        synchronized (LOCK) {
            fit(bounds(selection.isEmpty() ? visibleParts() : selectedParts()));
        }
    }

    @Implementation
    protected static float[] GetSelNodesBoundingBox() {
        synchronized (LOCK) {
            return bounds(selectedParts());
        }
    }

    @Implementation
    protected static float[] GetCurrentVisibleBoundingBox() {
        synchronized (LOCK) {
            return bounds(visibleParts());
        }
    }

    @Implementation
    protected static void SetUseCameraUpFixRotate(boolean fix, boolean range) {
        keep("SetUseCameraUpFixRotate", fix, range);
    }

    @Implementation
    protected static void SetUseCameraWorldUpFixRotate(boolean fix) {
        keep("SetUseCameraWorldUpFixRotate", fix);
    }

    private static float[] toScreen(float[] p) {
        float[] d = sub(p, center);
        return new float[]{viewW / 2f + dot(d, right) / unitsPerPixel, viewH / 2f - dot(d, up) / unitsPerPixel, dot(d, dir)};
    }

    private static float[] toModel(float x, float y, float z) {
        return add(center, add(scale(right, (x - viewW / 2f) * unitsPerPixel), add(scale(up, (viewH / 2f - y) * unitsPerPixel), scale(dir, z))));
    }

    // ---- picking ----

    /** The nearest visible part under the point: {part, model point, normal}, or null. */
    private static Object[] hit(float x, float y) {
        Object[] best = null;
        float bestDepth = Float.MAX_VALUE;
        for (Part p : visibleParts()) {
            if (p.alpha < 1.0f && !transparentPick)
                continue;
            for (int t = 0; t < p.tris.length; t += 9) {
                float[] a = toScreen(vertex(p.tris, t)), b = toScreen(vertex(p.tris, t + 3)), c = toScreen(vertex(p.tris, t + 6));
                float[] w = barycentric(a, b, c, x, y);
                if (w == null)
                    continue;
                float z = w[0] * a[2] + w[1] * b[2] + w[2] * c[2];
                float[] model = toModel(x, y, z);
                if (z < bestDepth && !clipped(model)) {
                    bestDepth = z;
                    float[] v0 = vertex(p.tris, t);
                    best = new Object[]{p, model, normalize(cross(sub(vertex(p.tris, t + 3), v0), sub(vertex(p.tris, t + 6), v0)))};
                }
            }
        }
        return best;
    }

    private static float[] barycentric(float[] a, float[] b, float[] c, float x, float y) {
        float area = (b[0] - a[0]) * (c[1] - a[1]) - (c[0] - a[0]) * (b[1] - a[1]);
        if (Math.abs(area) < 1e-9f)
            return null;
        float w0 = ((b[0] - x) * (c[1] - y) - (c[0] - x) * (b[1] - y)) / area;
        float w1 = ((c[0] - x) * (a[1] - y) - (a[0] - x) * (c[1] - y)) / area;
        float w2 = 1 - w0 - w1;
        return (w0 < 0 || w1 < 0 || w2 < 0) ? null : new float[]{w0, w1, w2};
    }

    @Implementation
    protected static void SetTransparentObjectAsPick(boolean pick) {
        synchronized (LOCK) {
            transparentPick = pick;
        }
    }

    @Implementation
    protected static void PickObject(int x, int y) {
        pick(x, y, false);
    }

    @Implementation
    protected static void PickAddObject(int x, int y, boolean multi) {
        pick(x, y, multi);
    }

    private static void pick(int x, int y, boolean multi) {
        int id;
        synchronized (LOCK) {
            Object[] hit = hit(x, y);
            id = hit == null ? -1 : ((Part) hit[0]).id;
            if (!multi || id == -1)
                selection.clear();
            if (id != -1)
                selection.add(id);
        }
        ShdCoreLib.OnNodePick(id);
    }

    @Implementation
    protected static int[] GetObjectSelectionBox(int x1, int y1, int x2, int y2) {
        synchronized (LOCK) {
            List<Integer> ids = new ArrayList<>();
            for (Part p : visibleParts()) {
                search:
                for (int t = 0; t < p.tris.length; t += 9) {
                    float[] a = toScreen(vertex(p.tris, t)), b = toScreen(vertex(p.tris, t + 3)), c = toScreen(vertex(p.tris, t + 6));
                    for (int px = x1; px <= x2; px++) {
                        for (int py = y1; py <= y2; py++) {
                            if (barycentric(a, b, c, px, py) != null) {
                                ids.add(p.id);
                                break search;
                            }
                        }
                    }
                }
            }
            return toArray(ids);
        }
    }

    // ---- frame ----

    @Implementation
    protected static void Init3DCore() {
    }

    @Implementation
    protected static void UIUpdate(long time) {
        keep("UIUpdate", time);
    }

    @Implementation
    protected static void Render() {
        boolean init, labels;
        synchronized (LOCK) {
            draw();
            init = initPending;
            initPending = false;
            labelsToMake = new ArrayList<>();
            for (Map.Entry<Integer, Item> e : items.entrySet())
                if (e.getValue().texture == 0)
                    labelsToMake.add(e.getKey());
            labels = !labelsToMake.isEmpty();
        }
        if (init)
            ShdCoreLib.OnInit3DFinished(1);
        if (labels)
            ShdCoreLib.OnFontCacheGen();
    }

    /** Fills each visible part's projected triangles, nearer over farther, transparent ones blended last. */
    private static void draw() {
        frameW = viewW;
        frameH = viewH;
        frame = new int[frameW * frameH];
        depth = new float[frameW * frameH];
        java.util.Arrays.fill(frame, BACKGROUND);
        java.util.Arrays.fill(depth, Float.MAX_VALUE);
        List<Part> parts = visibleParts();
        parts.sort((a, b) -> Boolean.compare(a.alpha < 1.0f, b.alpha < 1.0f));
        for (Part p : parts) {
            float[] color = p.color.clone();
            if (isSelected(p))
                for (int i = 0; i < 3; i++)
                    color[i] = (color[i] + HIGHLIGHT[i]) / 2;
            for (int t = 0; t < p.tris.length; t += 9) {
                float[] v0 = vertex(p.tris, t);
                float[] n = normalize(cross(sub(vertex(p.tris, t + 3), v0), sub(vertex(p.tris, t + 6), v0)));
                float shade = 0.6f + 0.4f * Math.abs(dot(n, dir));
                fill(toScreen(v0), toScreen(vertex(p.tris, t + 3)), toScreen(vertex(p.tris, t + 6)), color, shade, p.alpha);
            }
        }
    }

    private static void fill(float[] a, float[] b, float[] c, float[] color, float shade, float alpha) {
        int minX = Math.max(0, (int) Math.floor(Math.min(a[0], Math.min(b[0], c[0]))));
        int maxX = Math.min(frameW - 1, (int) Math.ceil(Math.max(a[0], Math.max(b[0], c[0]))));
        int minY = Math.max(0, (int) Math.floor(Math.min(a[1], Math.min(b[1], c[1]))));
        int maxY = Math.min(frameH - 1, (int) Math.ceil(Math.max(a[1], Math.max(b[1], c[1]))));
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                float[] w = barycentric(a, b, c, x + 0.5f, y + 0.5f);
                if (w == null)
                    continue;
                float z = w[0] * a[2] + w[1] * b[2] + w[2] * c[2];
                int i = y * frameW + x;
                if (z >= depth[i] || clipped(toModel(x + 0.5f, y + 0.5f, z)))
                    continue;
                int under = frame[i];
                int[] rgb = new int[3];
                for (int k = 0; k < 3; k++) {
                    float old = ((under >> (16 - 8 * k)) & 0xFF) / 255f;
                    rgb[k] = Math.round((color[k] * shade * alpha + old * (1 - alpha)) * 255);
                }
                frame[i] = 0xFF000000 | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
                if (alpha >= 1.0f)
                    depth[i] = z;
            }
        }
    }

    // ---- progressive rendering ----

    @Implementation
    protected static void UseProgressRender(boolean use) {
        synchronized (LOCK) {
            progressMode = use;
        }
    }

    @Implementation
    protected static boolean IsProgressRenderMode() {
        synchronized (LOCK) {
            return progressMode;
        }
    }

    @Implementation
    protected static void StartProgressRender() {
        synchronized (LOCK) {
            progressEnded = false;
        }
    }

    @Implementation
    protected static void ProgressRender() {
        Render();
        synchronized (LOCK) {
            progressEnded = true;
        }
    }

    @Implementation
    protected static boolean IsEndProgressRender() {
        synchronized (LOCK) {
            return progressEnded;
        }
    }

    @Implementation
    protected static void ProgressRenderInControl() {
        Render();
        synchronized (LOCK) {
            progressEnded = true;
        }
    }

    @Implementation
    protected static void ClearOpenGLResoueces() {
        synchronized (LOCK) {
            for (Item item : items.values())
                item.texture = 0;
        }
    }

    // ---- section ----

    @Implementation
    protected static void SetISPlaneMode(int mode, int index) {
        synchronized (LOCK) {
            if (mode != sectionMode || mode == 1) {
                box = bounds(visibleParts());
                flips = new boolean[4];
            }
            sectionMode = mode;
            planeIndex = index;
        }
    }

    @Implementation
    protected static int GetISPlaneMode() {
        synchronized (LOCK) {
            return sectionMode;
        }
    }

    /** -1 flips the plane; 0-2 flip that axis of the box. */
    @Implementation
    protected static void FlipISPlaneDirection(int axis) {
        synchronized (LOCK) {
            int i = axis < 0 || axis > 2 ? 3 : axis;
            flips[i] = !flips[i];
        }
    }

    @Implementation
    protected static float[] GetISBBox() {
        synchronized (LOCK) {
            return box.clone();
        }
    }

    @Implementation
    protected static void SetISBoxPos(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        synchronized (LOCK) {
            box = new float[]{minX, minY, minZ, maxX, maxY, maxZ};
        }
    }

    /** 1-6 for the handle at the centre of face -X, +X, -Y, +Y, -Z, +Z near the point in box mode, else 0. */
    @Implementation
    protected static int GetPickedISCtrlPTIdx(int x, int y) {
        synchronized (LOCK) {
            if (sectionMode != 2)
                return 0;
            for (int i = 1; i <= 6; i++) {
                float[] s = toScreen(faceCenter(i));
                if (Math.abs(s[0] - x) <= 20 && Math.abs(s[1] - y) <= 20)
                    return i;
            }
            return 0;
        }
    }

    @Implementation
    protected static void MovePickedISCtrlPT(int index, int lastX, int lastY, int x, int y) {
        synchronized (LOCK) {
            if (index < 1 || index > 6)
                return;
            int axis = (index - 1) / 2;
            float[] unit = new float[3];
            unit[axis] = 1;
            float[] from = toScreen(faceCenter(index)), to = toScreen(add(faceCenter(index), unit));
            float sx = to[0] - from[0], sy = to[1] - from[1];
            float perUnit = sx * sx + sy * sy;
            if (perUnit < 1e-12f)
                return;
            box[(index - 1) % 2 * 3 + axis] += ((x - lastX) * sx + (y - lastY) * sy) / perUnit;
        }
    }

    private static float[] faceCenter(int index) {
        int axis = (index - 1) / 2;
        float[] c = {(box[0] + box[3]) / 2, (box[1] + box[4]) / 2, (box[2] + box[5]) / 2};
        c[axis] = box[(index - 1) % 2 * 3 + axis];
        return c;
    }

    /** Plane index 0-5 is -X, +X, +Y, -Y, +Z, -Z (as SectionManager sends them) through the box centre, cutting that side away; mode 2 keeps the box, mode 3 its outside. */
    private static boolean clipped(float[] p) {
        if (sectionMode == 1) {
            int axis = planeIndex / 2;
            float side = (p[axis] - (box[axis] + box[axis + 3]) / 2) * (planeIndex == 0 || planeIndex == 3 || planeIndex == 5 ? -1 : 1);
            return flips[3] ? side < 0 : side > 0;
        }
        boolean inside = p[0] >= box[0] && p[0] <= box[3] && p[1] >= box[1] && p[1] <= box[4] && p[2] >= box[2] && p[2] <= box[5];
        return (sectionMode == 2 && !inside) || (sectionMode == 3 && inside);
    }

    // ---- review items ----

    @Implementation
    protected static int AddReviewItemByData(int id, String title, String description, float[] params) {
        synchronized (LOCK) {
            return store(id, title, params);
        }
    }

    private static int store(int id, String title, float[] params) {
        if (id <= 0)
            id = nextItemId;
        nextItemId = Math.max(nextItemId, id + 1);
        Item item = new Item();
        item.title = title == null ? "" : title;
        item.params = params.clone();
        items.put(id, item);
        return id;
    }

    @Implementation
    protected static float[] GetReviewItemParams(int id) {
        synchronized (LOCK) {
            Item item = items.get(id);
            return item == null ? null : item.params.clone();
        }
    }

    @Implementation
    protected static String GetReviewItemText(int id) {
        synchronized (LOCK) {
            Item item = items.get(id);
            return item == null ? null : item.title;
        }
    }

    @Implementation
    protected static void DeleteReviewItem(int id) {
        synchronized (LOCK) {
            items.remove(id);
        }
    }

    @Implementation
    protected static int GetPickReviewItem(int x, int y) {
        synchronized (LOCK) {
            return labelAt(x, y);
        }
    }

    private static int labelAt(float x, float y) {
        for (Map.Entry<Integer, Item> e : items.entrySet()) {
            float[] s = labelPoint(e.getValue());
            if (Math.abs(s[0] - x) <= 30 && Math.abs(s[1] - y) <= 20)
                return e.getKey();
        }
        return -1;
    }

    /** The screen point of an item's label: its text slot, as ReviewManager.readJson lays the slots out. */
    private static float[] labelPoint(Item item) {
        MyGLReviewItem it = decode(item.params);
        REVIEW_KIND kind = REVIEW_KIND.values()[it.m_kind];
        int slot;
        switch (kind) {
            case RK_2D_NOTE:
                return new float[]{it.m_vPos[0].x, it.m_vPos[0].y};
            case RK_3D_NOTE:
                slot = 0;
                break;
            case RK_SURFACE_NOTE:
            case RK_MEASURE_POS:
                slot = 1;
                break;
            case RK_MEASURE_DISTANCE:
            case RK_MEASURE_EDGE_LENGTH:
                slot = 2;
                break;
            case RK_MEASURE_X_AXIS_POINT_DISTANCE:
            case RK_MEASURE_Y_AXIS_POINT_DISTANCE:
            case RK_MEASURE_Z_AXIS_POINT_DISTANCE:
            case RK_MEASURE_CIRCLE_CENTER:
                slot = 6;
                break;
            default:
                slot = 3;
        }
        return toScreen(new float[]{it.m_vPos[slot].x, it.m_vPos[slot].y, it.m_vPos[slot].z});
    }

    private static MyGLReviewItem decode(float[] params) {
        MyGLReviewItem it = new MyGLReviewItem();
        it.Init();
        it.FromFloatArray(params, 0);
        return it;
    }

    // ---- text textures ----

    @Implementation
    protected static int GetNeedGenTextTextureNumber() {
        synchronized (LOCK) {
            return labelsToMake.size();
        }
    }

    @Implementation
    protected static String GetNeedGenTextTextureStringParam(int index) {
        synchronized (LOCK) {
            return items.get(labelsToMake.get(index)).title;
        }
    }

    /** The 17 floats that MyGLFontCache.FromFloatArray reads, from the item's style. */
    @Implementation
    protected static float[] GetNeedGenTextTextureDataParam(int index) {
        synchronized (LOCK) {
            MyGLReviewItem it = decode(items.get(labelsToMake.get(index)).params);
            return new float[]{it.m_fFontSize, it.m_colText.r, it.m_colText.g, it.m_colText.b, it.m_colText.a, 1, 1,
                    it.m_colBox.r, it.m_colBox.g, it.m_colBox.b, it.m_colBox.a,
                    it.m_colBoxLine.r, it.m_colBoxLine.g, it.m_colBoxLine.b, it.m_colBoxLine.a, 4, it.m_fBoxLineWidth};
        }
    }

    @Implementation
    protected static void SetNeedGenTextTextureTextureID(int index, int texture, int width, int height, int lineHeight, int lineWidth) {
        synchronized (LOCK) {
            Item item = items.get(labelsToMake.get(index));
            if (item != null)
                item.texture = texture;
            keep("SetNeedGenTextTextureTextureID", index, texture, width, height, lineHeight, lineWidth);
        }
    }

    // ---- notes and measures ----

    @Implementation
    protected static void NOTE_AddGeo2DNote(float x, float y, String text) {
        created(make(REVIEW_KIND.RK_2D_NOTE, text, new float[]{x, y, 0}));
    }

    @Implementation
    protected static int NOTE_AddCustom2DNote(float x, float y, String text) {
        return make(REVIEW_KIND.RK_2D_NOTE, text, new float[]{x, y, 0});
    }

    @Implementation
    protected static void NOTE_AddGeo3DNote(float x, float y, float z, String text) {
        created(make(REVIEW_KIND.RK_3D_NOTE, text, new float[]{x, y, z}));
    }

    @Implementation
    protected static int NOTE_AddCustom3DNote(float x, float y, float z, String text) {
        return make(REVIEW_KIND.RK_3D_NOTE, text, new float[]{x, y, z});
    }

    @Implementation
    protected static void NOTE_AddGeoSurfaceNote(float x, float y, float z, String text) {
        float[] target = {x, y, z};
        created(make(REVIEW_KIND.RK_SURFACE_NOTE, text, target, labelBeside(target)));
    }

    /** The project passes the surface point first and the note position second. */
    @Implementation
    protected static int NOTE_AddCustomSurfaceNote(float sx, float sy, float sz, float x, float y, float z, String text) {
        return make(REVIEW_KIND.RK_SURFACE_NOTE, text, new float[]{sx, sy, sz}, new float[]{x, y, z});
    }

    @Implementation
    protected static void MEASURE_AddGeoPosition(float x, float y, float z) {
        created(position(new float[]{x, y, z}));
    }

    @Implementation
    protected static int MEASURE_AddCustomPosition(float x, float y, float z) {
        return position(new float[]{x, y, z});
    }

    @Implementation
    protected static void MEASURE_AddGeoDistance(float x1, float y1, float z1, float x2, float y2, float z2) {
        created(distance(new float[]{x1, y1, z1}, new float[]{x2, y2, z2}));
    }

    @Implementation
    protected static int MEASURE_AddCustomDistance(float x1, float y1, float z1, float x2, float y2, float z2) {
        return distance(new float[]{x1, y1, z1}, new float[]{x2, y2, z2});
    }

    @Implementation
    protected static void MEASURE_AddGeo3PointAngle(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3) {
        created(angle(new float[]{x1, y1, z1}, new float[]{x2, y2, z2}, new float[]{x3, y3, z3}));
    }

    @Implementation
    protected static int MEASURE_AddCustom3PointAngle(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3) {
        return angle(new float[]{x1, y1, z1}, new float[]{x2, y2, z2}, new float[]{x3, y3, z3});
    }

    private static int position(float[] p) {
        return make(REVIEW_KIND.RK_MEASURE_POS, format(p[0]) + ", " + format(p[1]) + ", " + format(p[2]), p, labelBeside(p));
    }

    private static int distance(float[] a, float[] b) {
        return make(REVIEW_KIND.RK_MEASURE_DISTANCE, format(length(sub(b, a))), a, b, scale(add(a, b), 0.5f));
    }

    /** The angle at the first point. */
    private static int angle(float[] base, float[] a, float[] b) {
        double cos = dot(normalize(sub(a, base)), normalize(sub(b, base)));
        double degrees = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
        return make(REVIEW_KIND.RK_MEASURE_ANGLE, format((float) degrees), base, a, b, labelBeside(base));
    }

    /** Radius or diameter of the circle through three points: centre, base (first point), radius in slot 2's x, label. */
    private static int circle(REVIEW_KIND kind, float[] a, float[] b, float[] c) {
        float[] ab = sub(b, a), ac = sub(c, a), n = cross(ab, ac);
        float n2 = dot(n, n);
        if (n2 < 1e-12f)
            return -1;
        float[] offset = scale(add(scale(cross(n, ab), dot(ac, ac)), scale(cross(ac, n), dot(ab, ab))), 1 / (2 * n2));
        float[] centre = add(a, offset);
        float radius = length(offset);
        float value = kind == REVIEW_KIND.RK_MEASURE_CIRCLE_DIAMETER ? 2 * radius : radius;
        return make(kind, format(value), centre, a, new float[]{radius, 0, 0}, labelBeside(centre));
    }

    /** Distance between the planes through two points along the first face's normal. */
    private static int planeDistance(float[] a, float[] normal, float[] b) {
        float value = Math.abs(dot(sub(b, a), normal));
        return make(REVIEW_KIND.RK_MEASURE_PLANE_PARALLEL_DISTANCE, format(value), a, normal, b, labelBeside(scale(add(a, b), 0.5f)), b);
    }

    private static String format(float value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    private static float[] labelBeside(float[] p) {
        synchronized (LOCK) {
            return add(p, add(scale(right, 40 * unitsPerPixel), scale(up, 40 * unitsPerPixel)));
        }
    }

    private static int make(REVIEW_KIND kind, String text, float[]... slots) {
        MyGLReviewItem it = new MyGLReviewItem();
        it.Init();
        it.m_kind = kind.ordinal();
        it.m_szTitle = text;
        for (int i = 0; i < slots.length; i++) {
            it.m_vPos[i].x = slots[i][0];
            it.m_vPos[i].y = slots[i][1];
            it.m_vPos[i].z = slots[i][2];
        }
        synchronized (LOCK) {
            return store(0, text, it.SerializeFloat());
        }
    }

    private static void created(int id) {
        if (id == -1)
            return;
        float[] s;
        synchronized (LOCK) {
            s = labelPoint(items.get(id));
        }
        ShdCoreLib.OnCreateReviewItem(id, new float[]{s[0] - 30, s[1] - 20, s[0] + 30, s[1] + 20});
    }

    @Implementation
    protected static void NOTE_Geo2DNote(String text) {
        startTool(new Tool("2d", text, 1));
    }

    @Implementation
    protected static void NOTE_Geo3DNote(String text) {
        startTool(new Tool("3d", text, 1));
    }

    @Implementation
    protected static void NOTE_GeoSurfaceNote(String text) {
        startTool(new Tool("surface", text, 1));
    }

    @Implementation
    protected static void MEASURE_GeoPosition() {
        startTool(new Tool("position", "", 1));
    }

    @Implementation
    protected static void MEASURE_GeoDistance() {
        startTool(new Tool("distance", "", 2));
    }

    @Implementation
    protected static void MEASURE_Geo3PointAngle() {
        startTool(new Tool("angle", "", 3));
    }

    @Implementation
    protected static void MEASURE_GeoCustomMeasure(boolean o1, boolean o2, boolean o3, boolean o4) {
        startTool(new Tool("custom", "", 1));
    }

    private static void startTool(Tool next) {
        synchronized (LOCK) {
            tool = next;
        }
    }

    /** 9 starts walkthrough; 12, 13, 14 wait for a radius, diameter or plane distance; any other mode ends walkthrough. */
    @Implementation
    protected static int SetUIMode(int mode, String content) {
        boolean finished;
        synchronized (LOCK) {
            finished = walkthrough && mode != 9;
            walkthrough = mode == 9;
            tool = mode == 12 ? new Tool("radius", "", 3) : mode == 13 ? new Tool("diameter", "", 3) : mode == 14 ? new Tool("plane", "", 2) : null;
        }
        if (finished)
            ShdCoreLib.OnWalkThroughModeFinished();
        return 0;
    }

    // ---- touch ----

    /** The project passes (action 1 down / 2 move / 3 up, pointer count, x1, y1, x2, y2, time). */
    @Implementation
    protected static int UITouchEvent(int action, int count, int x1, int y1, int x2, int y2, long time) {
        Runnable after = null;
        synchronized (LOCK) {
            if (count != 1)
                return 0;
            if (action == 1) {
                downX = touchX = x1;
                downY = touchY = y1;
                labelTouch = labelAt(x1, y1) != -1;
            } else if (action == 2 && walkthrough) {
                turnAboutEye((touchX - x1) * 0.2f);
                center = add(center, scale(dir, (touchY - y1) * unitsPerPixel));
                touchX = x1;
                touchY = y1;
            } else if (action == 3 && tool != null && Math.abs(x1 - downX) < 10 && Math.abs(y1 - downY) < 10) {
                after = tap(x1, y1);
            }
        }
        if (after != null)
            after.run();
        return 0;
    }

    private static void turnAboutEye(float degrees) {
        float angle = (float) Math.toRadians(degrees);
        dir = rotate(dir, up, angle);
        right = rotate(right, up, angle);
    }

    /** Adds the tapped point to the waiting tool; the last tap makes the item. */
    private static Runnable tap(int x, int y) {
        Tool t = tool;
        if (t.kind.equals("2d")) {
            tool = null;
            return () -> created(make(REVIEW_KIND.RK_2D_NOTE, t.text, new float[]{x, y, 0}));
        }
        Object[] hit = hit(x, y);
        if (hit == null)
            return null;
        t.points.add((float[]) hit[1]);
        t.normals.add((float[]) hit[2]);
        if (t.points.size() < t.needed)
            return null;
        tool = null;
        float[] p0 = t.points.get(0);
        switch (t.kind) {
            case "3d":
                return () -> created(make(REVIEW_KIND.RK_3D_NOTE, t.text, p0));
            case "surface":
                return () -> created(make(REVIEW_KIND.RK_SURFACE_NOTE, t.text, p0, labelBeside(p0)));
            case "position":
                return () -> created(position(p0));
            case "distance":
                return () -> created(distance(p0, t.points.get(1)));
            case "angle":
                return () -> created(angle(p0, t.points.get(1), t.points.get(2)));
            case "radius":
            case "diameter":
                REVIEW_KIND kind = t.kind.equals("radius") ? REVIEW_KIND.RK_MEASURE_CIRCLE_RADIUS : REVIEW_KIND.RK_MEASURE_CIRCLE_DIAMETER;
                return () -> created(circle(kind, p0, t.points.get(1), t.points.get(2)));
            case "plane":
                return () -> created(planeDistance(p0, t.normals.get(0), t.points.get(1)));
            default:
                float[] n = t.normals.get(0);
                return () -> ShdCoreLib.OnGeoCustomMeasure(1, new float[]{p0[0], p0[1], p0[2], n[0], n[1], n[2]}, 6);
        }
    }

    /** 1 in walkthrough, 2 while a touch that began on a review label lasts, else 0. */
    @Implementation
    protected static int UIGetTouchState() {
        synchronized (LOCK) {
            return walkthrough ? 1 : labelTouch ? 2 : 0;
        }
    }

    @Implementation
    protected static void SetTouchCameraHandling(boolean enable) {
        keep("SetTouchCameraHandling", enable);
    }

    @Implementation
    protected static void SetPivotRenderAsOneTime(boolean oneTime) {
        keep("SetPivotRenderAsOneTime", oneTime);
    }

    // ---- grid ----

    @Implementation
    protected static boolean CreateGridSystemFromFile(String path) {
        File file = new File(path);
        boolean ok = file.isFile() && file.canRead() && file.length() > 0;
        synchronized (LOCK) {
            grid = grid || ok;
        }
        return ok;
    }

    @Implementation
    protected static boolean HasGridSystem() {
        synchronized (LOCK) {
            return grid;
        }
    }

    @Implementation
    protected static void ShowMarineFrame(boolean show) {
        synchronized (LOCK) {
            marine = grid && show;
        }
    }

    @Implementation
    protected static boolean GetShowMarine() {
        synchronized (LOCK) {
            return marine;
        }
    }

    // ---- AR and options: kept and given back ----

    @Implementation
    protected static void SetAugmentedMode(boolean ar) {
        keep("SetAugmentedMode", ar);
    }

    @Implementation
    protected static void SetUseCameraARView(boolean use) {
        keep("SetUseCameraARView", use);
    }

    @Implementation
    protected static boolean GetUseCameraARView() {
        return keptFlag("SetUseCameraARView");
    }

    @Implementation
    protected static void SetProjectionOrthoCam(boolean ortho) {
        keep("SetProjectionOrthoCam", ortho);
    }

    @Implementation
    protected static void SetARProjectionViewMatrix(float[] projection, float[] view) {
        keep("SetARProjectionViewMatrix", projection.clone(), view.clone());
    }

    @Implementation
    protected static void SetARCameraTextureCoords(float[] coords) {
        keep("SetARCameraTextureCoords", (Object) coords.clone());
    }

    @Implementation
    protected static int GetAndroidTextureCameraView() {
        synchronized (LOCK) {
            Object[] args = kept.get("SetAndroidTextureCameraView");
            return args == null ? 0 : (Integer) args[0];
        }
    }

    @Implementation
    protected static void SetAndroidTextureCameraView(int id) {
        keep("SetAndroidTextureCameraView", id);
    }

    @Implementation
    protected static void SetAugmentPosition(float[] position, float[] viewPosition) {
        keep("SetAugmentPosition", position.clone(), viewPosition.clone());
    }

    @Implementation
    protected static void ShowAugmented(boolean show) {
        keep("ShowAugmented", show);
    }

    @Implementation
    protected static boolean IsShowAugmented() {
        return keptFlag("ShowAugmented") || keptFlag("ShowAugmentedTrackingModel");
    }

    @Implementation
    protected static void ShowAugmentedTrackingModel(boolean show, float scale) {
        keep("ShowAugmentedTrackingModel", show, scale);
    }

    @Implementation
    protected static void SetAugmenImageModelMartix(float[] matrix) {
        keep("SetAugmenImageModelMartix", (Object) matrix.clone());
    }

    @Implementation
    protected static void SetHWAcceleration(boolean use) {
        keep("SetHWAcceleration", use);
    }

    @Implementation
    protected static void SetUseOsnap(boolean use) {
        keep("SetUseOsnap", use);
    }

    private static void keep(String name, Object... args) {
        synchronized (LOCK) {
            kept.put(name, args);
        }
    }

    private static boolean keptFlag(String name) {
        synchronized (LOCK) {
            Object[] args = kept.get(name);
            return args != null && (Boolean) args[0];
        }
    }

    // ---- vectors ----

    private static float[] vertex(float[] tris, int i) {
        return new float[]{tris[i], tris[i + 1], tris[i + 2]};
    }

    private static float[] add(float[] a, float[] b) {
        return new float[]{a[0] + b[0], a[1] + b[1], a[2] + b[2]};
    }

    private static float[] sub(float[] a, float[] b) {
        return new float[]{a[0] - b[0], a[1] - b[1], a[2] - b[2]};
    }

    private static float[] scale(float[] a, float s) {
        return new float[]{a[0] * s, a[1] * s, a[2] * s};
    }

    private static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static float[] cross(float[] a, float[] b) {
        return new float[]{a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    private static float length(float[] a) {
        return (float) Math.sqrt(dot(a, a));
    }

    private static float[] normalize(float[] a) {
        float l = length(a);
        return l == 0 ? a.clone() : scale(a, 1 / l);
    }

    /** Rodrigues' rotation of v about a unit axis. */
    private static float[] rotate(float[] v, float[] axis, float angle) {
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        return add(add(scale(v, c), scale(cross(axis, v), s)), scale(axis, dot(axis, v) * (1 - c)));
    }

    private static boolean contains(int[] ids, int id) {
        for (int i : ids)
            if (i == id)
                return true;
        return false;
    }

    private static int[] toArray(List<Integer> list) {
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++)
            out[i] = list.get(i);
        return out;
    }
}
