package net.melvivex.vizcore;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;

import net.melvivex.data.Viz;

import melvivex.VIZWing.MyGLMath.MyGLVertex3;

/**
 * File listing, review text formatting and colour helpers shared by the managers.
 */
public class VIZCoreUtility extends VIZWingManager {
    /**
     * The external storage root; the file dialog shows it as "로컬저장소".
     */
    public String rootPath;

    public VIZCoreUtility(VIZCore vizcore) {
        super(vizcore);
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Every model file (.viz, .vizx, .stl, any case) below rootPath; empty when there is none.
     */
    public ArrayList<Viz> getVizList() {
        ArrayList<Viz> list = new ArrayList<Viz>();
        addVizFiles(new File(rootPath), list);
        return list;
    }

    private void addVizFiles(File folder, ArrayList<Viz> list) {
        File[] files = folder.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory()) {
                addVizFiles(file, list);
                continue;
            }
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (!name.endsWith(".viz") && !name.endsWith(".vizx") && !name.endsWith(".stl"))
                continue;
            Viz viz = new Viz();
            viz.FileName = file.getName();
            viz.FilePath = file.getParent();
            viz.FileFullPath = file.getAbsolutePath();
            viz.lFileSize = file.length();
            viz.FileSize = formatSize(viz.lFileSize);
            viz.LastDate = file.lastModified();
            list.add(viz);
        }
    }

    private static String formatSize(long size) {
        if (size < 1024)
            return size + " B";
        if (size < 1024 * 1024)
            return String.format(Locale.ROOT, "%.1f KB", size / 1024.0);
        return String.format(Locale.ROOT, "%.1f MB", size / (1024.0 * 1024.0));
    }

    /**
     * The first count points as "x,y,z, x,y,z,x,y,z": only the first triple is followed by ", ".
     */
    public String GetStringReviewPoints(MyGLVertex3[] pos, int count) {
        StringBuilder points = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i == 1)
                points.append(", ");
            else if (i > 1)
                points.append(",");
            points.append(pos[i].x).append(",").append(pos[i].y).append(",").append(pos[i].z);
        }
        return points.toString();
    }

    /**
     * A 0..1 channel as its 0..255 value in text.
     */
    public String getRGBColor(float color) {
        return String.valueOf(Math.round(color * 255));
    }

    /**
     * "#RRGGBB" or "#AARRGGBB" to {a, r, g, b} in 0..1; six digits are opaque.
     */
    public static float[] hexToArgb(String hex) {
        String digits = hex.startsWith("#") ? hex.substring(1) : hex;
        long value = Long.parseLong(digits, 16);
        if (digits.length() == 6)
            value |= 0xFF000000L;
        return new float[]{((value >> 24) & 0xFF) / 255f, ((value >> 16) & 0xFF) / 255f, ((value >> 8) & 0xFF) / 255f, (value & 0xFF) / 255f};
    }

    /**
     * The licence text held in the file, or "" when it can't be read.
     */
    public String readLicenseFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
