package net.melvivex.vizcore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import net.melvivex.data.Data;
import net.melvivex.math.Vector3D;

import melvivex.VIZWing.ShdCoreLib;

public class ARManager extends VIZWingManager {
    public ARManager(VIZCore vc) {
        super(vc);
    }

    public Vector3D AvatarPoint = new Vector3D(0,0,0);
    public Vector3D ViewPoint = new Vector3D(1,0,0);
    public int ModelScale = 100;
    public Data.ARCoreProcessType type = Data.ARCoreProcessType.DEFAULT;

    /**
     * Reports false when there is no GL view, instead of touching mARProcess.
     */
    public Boolean isConnected(){
        if(vizcore.mGLView == null) return false;
        return vizcore.mGLView.mARProcess.IsConnected();
    }

    @SuppressLint("UnsupportedChromeOsCameraSystemFeature")
    public void start(){
        if(vizcore.activity == null) return;
        if(vizcore.activityContext == null) return;
        if(vizcore.mGLView == null) return;

        PackageManager packageManager = vizcore.activityContext.getPackageManager();

        if(!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(vizcore.activityContext, R.string.text_camera_required, Toast.LENGTH_LONG).show();
            return;
        }
        if(ContextCompat.checkSelfPermission(vizcore.activityContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(vizcore.activityContext, R.string.text_permission_required, Toast.LENGTH_LONG).show();
            return;
        }

        // Set before AR_Initialize so the chosen type applies to this session. Change type before
        // calling start.
        vizcore.mGLView.mARProcess.mARCoreProcessType = type.getValue();

        // 연결된 상태면 종료, 아니면 AR 시작
        if(vizcore.mGLView.mARProcess.IsConnected()) {
            vizcore.mGLView.mARProcess.AR_Close();
        }
        else {
            vizcore.mGLView.mARProcess.setDisplayRotation(vizcore.activity.getWindowManager().getDefaultDisplay());
            // A shallow clone, so later adds to or removals from listARMarker do not change the
            // list the AR process holds.
            vizcore.mGLView.mARProcess.mImageLocalFileList = (ArrayList)vizcore.listARMarker.clone();
            vizcore.mGLView.mARProcess.AR_Initialize();
            // Checked again because AR_Initialize can return without a connection.
            if(!vizcore.mGLView.mARProcess.IsConnected())
                ShdCoreLib.SetProjectionOrthoCam(false);
        }
    }

    /**
     * Unlike start, never opens a session. Does nothing when not connected.
     */
    public void close(){
        if(isConnected()) vizcore.mGLView.mARProcess.AR_Close();
    }
}
