package net.melvivex.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.melvivex.vizcore.VIZCore;

/**
 * The library's example host: it creates VIZCore, shows the main toolbar, hands over its own frame
 * and logs each callback that reaches it.
 */
public class HostActivity extends Activity implements VIZCore.VIZCoreCallback {
    public VIZCore vizcore;
    public FrameLayout frame;
    public final List<String> callbacks = new ArrayList<>();
    public Bitmap capture;
    public float[] measure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frame = new FrameLayout(this);
        setContentView(frame);
        vizcore = new VIZCore(this);
        vizcore.toolbarMain = true;
        vizcore.setFrameLayout(frame);
    }

    private void log(String callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
        Log.i("HostActivity", callback);
    }

    public boolean got(String callback) {
        synchronized (callbacks) {
            return callbacks.contains(callback);
        }
    }

    @Override
    public void OnNodePick(int nodeId) {
        log("OnNodePick " + nodeId);
    }

    @Override
    public void OnReadFileFinished() {
        log("OnReadFileFinished");
    }

    @Override
    public void OnCreateReviewItem(int reviewItemId) {
        log("OnCreateReviewItem " + reviewItemId);
    }

    @Override
    public void OnScreenCaptured(Bitmap bitmap) {
        capture = bitmap;
        log("OnScreenCaptured " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Override
    public void OnWalkThroughModeFinished() {
        log("OnWalkThroughModeFinished");
    }

    @Override
    public void OnGeometryMeasure(float[] measureData) {
        measure = measureData;
        log("OnGeometryMeasure " + Arrays.toString(measureData));
    }

    @Override
    public void OnRefresh() {
        log("OnRefresh");
    }

    @Override
    public void OnSetting() {
        log("OnSetting");
    }
}
