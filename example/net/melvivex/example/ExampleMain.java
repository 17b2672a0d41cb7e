package net.melvivex.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.lang.reflect.Field;

import net.melvivex.data.Node;
import net.melvivex.vizcore.LicenseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the example host under Robolectric, opens example/sample.stl behind the licence check and
 * prints the model tree's roots and the callbacks that reached the host.
 * Run: mvn -B -q test -Dtest=ExampleMain -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {
    @Test
    public void run() throws Exception {
        // The device's SSAID, which the licence dialog shows.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1ec7ed0ddba11");
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        String model = new File("example/sample.stl").getAbsolutePath();

        host.vizcore.Model.open(model);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Licence refused, dialog: " + (ShadowDialog.getLatestDialog() != null));

        // Only this example's own code, like a test, passes the licence check.
        Field result = LicenseManager.class.getDeclaredField("LicenseResult");
        result.setAccessible(true);
        result.setInt(host.vizcore.License, 1);

        host.vizcore.Model.open(model);
        for (int i = 0; i < 200 && !host.got("OnReadFileFinished"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Node root : host.vizcore.Object3D.getRootNode())
            System.out.println("Root: " + root.name + " (" + root.childCount + " children)");
        System.out.println(host.vizcore.Model.getModelInfo());
        System.out.println("Callbacks: " + host.callbacks);
    }
}
