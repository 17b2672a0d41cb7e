package net.melvivex.vizcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.ar.core.Session;

import melvivex.VIZWing.SHARCoreProcess;

import net.melvivex.data.Data;
import net.melvivex.math.Vector3D;
import net.melvivex.stubs.engine.ShadowShdCoreLib;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ArTest extends VizTestBase {

    @After
    public void stopArLoop() {
        vizcore.AR.close();
    }

    void camera(boolean feature, boolean permission) {
        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, feature);
        if (permission)
            shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    static Object kept(String name, int arg) {
        return ShadowShdCoreLib.kept(name)[arg];
    }

    @Test
    public void withoutCameraOrPermissionArShowsAToast() throws Exception {
        openModel();
        vizcore.btnToolbarAR.performClick();
        assertEquals(host.getString(R.string.text_camera_required), ShadowToast.getTextOfLatestToast());
        camera(true, false);
        vizcore.AR.start();
        assertEquals(host.getString(R.string.text_permission_required), ShadowToast.getTextOfLatestToast());
        assertFalse(vizcore.AR.isConnected());
    }

    @Test
    public void avatarMarkerPlacesTheModelAtTheAvatarPoint() throws Exception {
        openModel();
        camera(true, true);
        vizcore.AR.type = Data.ARCoreProcessType.AVATAR;
        vizcore.AR.AvatarPoint = new Vector3D(10, 20, 30);
        vizcore.AR.ViewPoint = new Vector3D(40, 20, 30);
        vizcore.btnToolbarAR.performClick();
        assertTrue(vizcore.AR.isConnected());
        waitFor(() -> ShadowShdCoreLib.kept("ShowAugmented") != null && ShadowShdCoreLib.kept("SetARProjectionViewMatrix") != null);

        assertArrayEquals(new float[]{10, 20, 30}, (float[]) kept("SetAugmentPosition", 0), 0);
        assertArrayEquals(new float[]{40, 20, 30}, (float[]) kept("SetAugmentPosition", 1), 0);
        assertEquals(true, kept("ShowAugmented", 0));
        float[] projection = (float[]) kept("SetARProjectionViewMatrix", 0);
        assertEquals(-1, projection[11], 0);
        assertEquals(2 * 20000f * 100f / (100f - 20000f), projection[14], 1e-3f);
        assertArrayEquals(new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}, (float[]) kept("SetARProjectionViewMatrix", 1), 0);

        vizcore.btnToolbarAR.performClick();
        assertFalse(vizcore.AR.isConnected());
    }

    @Test
    public void defaultTypeTracksTheMarkerUntilClosed() throws Exception {
        camera(true, true);
        vizcore.AR.start(); // no model, no GL view: nothing starts
        openModel();
        vizcore.AR.start();
        waitFor(() -> ShadowShdCoreLib.kept("SetAugmenImageModelMartix") != null);
        Field field = SHARCoreProcess.class.getDeclaredField("mSession");
        field.setAccessible(true);
        Session session = (Session) field.get(vizcore.mGLView.mARProcess);
        assertEquals(true, kept("ShowAugmentedTrackingModel", 0));
        assertEquals(0.01f, (float) kept("ShowAugmentedTrackingModel", 1), 1e-6f);
        float[] model = (float[]) kept("SetAugmenImageModelMartix", 0);
        assertArrayEquals(new float[]{0, 0, -1, 1}, Arrays.copyOfRange(model, 12, 16), 1e-6f);

        vizcore.AR.close();
        assertFalse(vizcore.AR.isConnected());
        assertThrows(IllegalStateException.class, session::resume); // closed, not only paused
        assertEquals(false, kept("SetUseCameraARView", 0));
        assertEquals(false, kept("SetProjectionOrthoCam", 0));
    }

    String png(String name) throws Exception {
        File file = new File(temp.getRoot(), name);
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void markerViewReportsEachSeenMarkerWithItsFile() throws Exception {
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SHARCoreProcess ar = new SHARCoreProcess(host);
        String a = png("a.png"), b = png("b.png");
        ar.mImageLocalFileList.addAll(Arrays.asList(new File(temp.getRoot(), "missing.png").getAbsolutePath(), a, b));
        ar.mFileLocalFileList.addAll(Arrays.asList("missing.stl", "a.stl", "b.stl"));
        List<String> seen = new ArrayList<>();
        ar.ARCallback((file, image) -> seen.add(file + " " + image));
        ar.AR_Initialize(host);
        ar.setupCreateCurrentViewRender(host);

        ar.m_CurrentView.requestRender();
        ar.m_CurrentView.requestRender();
        assertNotEquals(0, ar.m_CurrentView.mRenderer.mRenderTextures);
        assertEquals(Arrays.asList("a.stl " + a, "b.stl " + b), seen);
    }
}
