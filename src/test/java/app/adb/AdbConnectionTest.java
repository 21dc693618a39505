/*
 * Runs the whole status change against AdbDaemonStub on port 5555, the port ShellConnection dials,
 * and checks the shell line it receives, the progress dialogs, the reloaded lists, and the alerts
 * for failed and busy connections. The connection works on its own thread, so each wait goes
 * through idleUntil, which keeps draining the main looper until the UI has caught up.
 */
package app.adb;

import static com.wolf.fos.debloater.main.TestDevice.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.wolf.fos.debloater.R;
import com.wolf.fos.debloater.main.MainActivity;
import com.wolf.fos.debloater.main.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import adbd.AdbDaemonStub;

@RunWith(RobolectricTestRunner.class)
public class AdbConnectionTest {
    MainActivity activity;

    @Before
    public void launch() {
        // Two enabled apps and one disabled one; with the app's own package, the first list is
        // a.alpha, b.beta and the app, so row 0 is a.alpha.
        TestDevice.installApp("a.alpha", "Alpha", true);
        TestDevice.installApp("b.beta", "Beta", true);
        TestDevice.installApp("c.gamma", "Gamma", false);
        // The service must be bound before the activity starts so that its binding finds it.
        TestDevice.bindShellService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CheckBox) activity.appListView.getChildAt(0)).setChecked(true);
    }
    private static String message(Dialog dialog) {
        // String.valueOf also copes with a dialog that has no message.
        return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
    }
    /**
     * Waits for the newest alert to carry this title, and fails with the title as the message if
     * it never does within idleUntil's limit.
     */
    private static AlertDialog alertTitled(String title) throws InterruptedException {
        assertTrue(title, idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
            && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
    @Test
    public void changesTheStatusOfTheCheckedAppsOverTheShell() throws Exception {
        ((CheckBox) activity.appListView.getChildAt(1)).setChecked(true);
        // False makes the stub accept the shell stream.
        AdbDaemonStub daemon = new AdbDaemonStub(5555, false).start();
        try {
            activity.findViewById(R.id.change_status).performClick();
            // what `pm disable-user` does on the device
            TestDevice.installApp("a.alpha", "Alpha", false);
            TestDevice.installApp("b.beta", "Beta", false);
            // Three disabled packages means the lists were reloaded after the shell closed.
            assertTrue(idleUntil(() -> activity.secondListPackages.length == 3));
        } finally {
            daemon.close();
        }
        // Both commands arrive as one line, with "exit" added after them, which is what makes the
        // stub close the shell.
        assertEquals(List.of("pm disable-user --user 0 a.alpha; pm disable-user --user 0 b.beta; exit"),
            daemon.lines);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(activity.getString(R.string.connecting), message(shown.get(0)));
        // The count is 2 because rows 0 and 1 were checked.
        assertEquals("Changing Status of 2 apps...", message(shown.get(1)));
        assertFalse(shown.stream().anyMatch(Dialog::isShowing));
        assertArrayEquals(new String[] {"a.alpha", "b.beta", "c.gamma"}, activity.secondListPackages);
        // Only the app's own package is left enabled.
        assertEquals(1, activity.appListView.getChildCount());
    }
    @Test
    public void enablesTheCheckedAppOfTheSecondList() throws Exception {
        // Rebuilding the rows loses setUp's check, so row 0 of the disabled list, c.gamma, is
        // checked again by hand.
        activity.findViewById(R.id.switch_list).performClick();
        ((CheckBox) activity.appListView.getChildAt(0)).setChecked(true);
        AdbDaemonStub daemon = new AdbDaemonStub(5555, false).start();
        try {
            activity.findViewById(R.id.change_status).performClick();
            // The wait ends once the second (progress) dialog has been shown and then dismissed,
            // that is, after the first shell closed.
            assertTrue(idleUntil(() -> ShadowDialog.getShownDialogs().size() == 2
                && !ShadowDialog.getShownDialogs().get(1).isShowing()));
            // the closed shell is not reused: the next command opens a new one
            ((CheckBox) activity.appListView.getChildAt(0)).setChecked(true);
            activity.findViewById(R.id.change_status).performClick();
            assertTrue(idleUntil(() -> daemon.lines.size() == 2));
        } finally {
            daemon.close();
        }
        // The stub runs no command, so c.gamma stays disabled and is enabled a second time.
        assertEquals(List.of("pm enable c.gamma; exit", "pm enable c.gamma; exit"), daemon.lines);
        // A count of 1 gives the singular "app".
        assertEquals("Changing Status of 1 app...", message(ShadowDialog.getShownDialogs().get(1)));
    }
    @Test
    public void alertsWhenAdbFailsAndOpensItsSettings() throws Exception {
        // No stub is listening yet, so the connect fails and the failure alert appears.
        activity.findViewById(R.id.change_status).performClick();
        AlertDialog alert = alertTitled("Connection Failed");
        assertEquals(activity.getString(R.string.connection_failed), message(alert));
        // The neutral button opens developer settings as a new task and closes the alert.
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DEVELOPMENT_SETTINGS", settings.getAction());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(alert.isShowing());

        // True makes the stub answer the shell request with CLSE, which ConnectTask reports as a
        // busy shell.
        AdbDaemonStub daemon = new AdbDaemonStub(5555, true).start();
        AlertDialog busy;
        try {
            activity.findViewById(R.id.change_status).performClick();
            busy = alertTitled("Shell is Busy");
        } finally {
            daemon.close();
        }
        assertEquals(activity.getString(R.string.shell_busy), message(busy));
        // Back dismisses the busy alert.
        busy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(busy.isShowing());
    }
}
