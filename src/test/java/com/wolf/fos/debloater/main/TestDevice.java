/*
 * Supplies what the tests need from a device: installed packages with a label and an enabled flag,
 * a bound ShellService, and a way to wait for background work to show up on the UI thread.
 * Installing the same package name again is how the tests change an app's enabled state.
 */
package com.wolf.fos.debloater.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.wolf.fos.debloater.adblnk.ShellService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** the Android host's part that Robolectric lacks: installed apps and the bound ShellService. */
public final class TestDevice {

    public static void installApp(String packageName, CharSequence label, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // A non-localized label lets a test give any text, styled or not, without a string
        // resource.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.enabled = enabled;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
    public static void bindShellService() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric runs the service's creation before the test uses it.
        ShellService service = Robolectric.setupService(ShellService.class);
        // Any bindService call for ShellService then receives this service's binder; the intent is
        // not used by onBind.
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, ShellService.class), service.onBind(null));
    }
    // runs the UI thread's posted work until the condition holds (ten seconds at the most)
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with a 20 ms sleep, about 10 s, and returns a final check so that
        // a condition met on the last pass still counts.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the connection thread time to post its next step.
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
