package net.melvivex.vizcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import net.melvivex.example.HostActivity;
import net.melvivex.stubs.engine.ShadowShdCoreLib;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ViewerTest extends VizTestBase {

    @Test
    public void startPutsTheViewerIntoTheHostFrame() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Setting", 0);
        prefs.edit().putBoolean("isMultiSelectMode", true).putFloat("sensitivity", 1.5f).commit();
        HostActivity started = Robolectric.buildActivity(HostActivity.class).setup().get();
        VIZCore viewer = started.vizcore;
        idle();

        assertTrue(started.frame.getChildAt(0) instanceof DrawerLayout);
        assertEquals(0, viewer.lvModelTree.getAdapter().getCount());
        assertEquals(View.VISIBLE, viewer.imageMain.getVisibility());
        assertTrue(watermark(viewer).getText().toString().startsWith("Melvivex"));
        assertEquals(View.VISIBLE, viewer.frameToolbarMain.getVisibility());
        for (View button : new View[]{viewer.btnToolbarModelOpen, viewer.btnToolbarModelTree, viewer.btnToolbarModelClear, viewer.btnToolbarSetting, viewer.btnToolbarAR})
            assertTrue(button.isShown());
        assertTrue(viewer.Object3D.isMultiSelectMode);
        assertEquals(1.5f, viewer.View.sensitivity, 0);
    }

    private static TextView watermark(VIZCore viewer) {
        return (TextView) ((LinearLayout) viewer.frameWatermark.getChildAt(0)).getChildAt(9);
    }

    @Test
    public void watermarkTakesTextSizeRotationAndColour() {
        vizcore.Watermark.setText("Draft");
        vizcore.Watermark.setTextSize(30);
        vizcore.Watermark.setTextRotation(45);
        vizcore.Watermark.setTextColor(200, 10, 20, 30);
        vizcore.Watermark.setTextColor(256, 0, 0, 0);
        vizcore.Watermark.setTextColor(100, 0, -1, 0);
        vizcore.Watermark.show(false);
        idle();
        TextView text = watermark(vizcore);
        assertTrue(text.getText().toString().startsWith("Draft"));
        assertEquals(30, text.getTextSize(), 0);
        assertEquals(45, text.getRotation(), 0);
        assertEquals(Color.argb(200, 10, 20, 30), text.getCurrentTextColor());
        assertEquals(View.GONE, vizcore.frameWatermark.getVisibility());
    }

    @Test
    public void progressBarMovesIntoTheHostFrame() {
        FrameLayout first = new FrameLayout(host);
        FrameLayout second = new FrameLayout(host);
        idle();
        vizcore.setProgressBar(first);
        vizcore.showProgressBar(true);
        idle();
        assertSame(first, vizcore.customFrameProgressbar.getParent());
        assertEquals(View.VISIBLE, vizcore.customProgressBar.getVisibility());

        vizcore.showProgressBar(second, false);
        idle();
        assertSame(second, vizcore.customFrameProgressbar.getParent());
        assertEquals(0, first.getChildCount());
        assertEquals(View.GONE, second.getVisibility());
    }

    @Test
    public void settingsDialogSavesAndPushesOnOkOnly() throws Exception {
        openModel();
        vizcore.btnToolbarSetting.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox multi = dialog.findViewById(R.id.cb_multi_select_mode);
        CheckBox hardware = dialog.findViewById(R.id.cb_hardware_acceleration);
        assertFalse(multi.isChecked());
        assertTrue(hardware.isChecked());
        assertEquals(50, ((SeekBar) dialog.findViewById(R.id.seekbar_sensitivity)).getProgress());

        multi.setChecked(true);
        hardware.setChecked(false);
        ((SeekBar) dialog.findViewById(R.id.seekbar_sensitivity)).setProgress(75);
        dialog.findViewById(R.id.btn_setting_OK).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(vizcore.Object3D.isMultiSelectMode);
        assertEquals(1.5f, vizcore.View.sensitivity, 0);
        assertEquals(false, ShadowShdCoreLib.kept("SetHWAcceleration")[0]);
        assertTrue(host.got("OnSetting"));

        vizcore.Setting.showDialog(host);
        dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cb_multi_select_mode)).setChecked(false);
        dialog.findViewById(R.id.btn_setting_NO).performClick();
        assertTrue(vizcore.Object3D.isMultiSelectMode);

        VIZCore again = Robolectric.buildActivity(HostActivity.class).setup().get().vizcore;
        assertTrue(again.Object3D.isMultiSelectMode);
        assertFalse(again.View.isHWAcceleration);
        assertEquals(1.5f, again.View.sensitivity, 0);
    }

    @Test
    public void licenceIsRefusedAndOpenShowsTheDialogInstead() throws Exception {
        assertEquals(-7, vizcore.License.licenseCode(""));
        assertTrue(vizcore.License.licenseCode("123e4567-e89b-12d3-a456-426614174000") != 1);
        assertTrue(vizcore.License.licenseCode("token-from-the-host") != 1);
        assertEquals("-1", vizcore.License.getLicenseDate("token-from-the-host"));
        assertNull(vizcore.License.getLicenseDate(""));
        assertEquals("", vizcore.License.getLicenseCode());
        assertEquals("AAAA-BBBB", vizcore.License.readLicenseFile(write("licence.txt", "AAAA-BBBB").getAbsolutePath()));
        assertEquals("", vizcore.License.readLicenseFile(temp.getRoot() + "/none.txt"));
        vizcore.License.disconnectLicense();

        vizcore.Model.open(write("model.stl", MODEL).getAbsolutePath());
        Thread.sleep(100);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("License", org.robolectric.Shadows.shadowOf((android.app.AlertDialog) dialog).getTitle().toString());
        assertTrue(org.robolectric.Shadows.shadowOf((android.app.AlertDialog) dialog).getMessage().toString().contains("5e1ec7ed0ddba11"));
        assertNull(vizcore.mGLView);
        assertFalse(host.got("OnReadFileFinished"));
    }
}
