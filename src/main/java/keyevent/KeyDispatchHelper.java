package keyevent;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

/**
 * routes an activity's key events: nothing is taken before the view hierarchy, everything else
 * goes to the activity's own default dispatch.
 */
public final class KeyDispatchHelper {

    public interface SuperDispatcher {
        boolean superDispatchKeyEvent(KeyEvent event);
    }
    public static boolean dispatchBeforeView(View root, KeyEvent event) {
        // since SDK 28 the platform offers unhandled keys to views' listeners itself, and the app
        // registers none, so nothing is taken here.
        return false;
    }
    public static boolean dispatch(SuperDispatcher dispatcher, View root, Window.Callback callback,
    KeyEvent event) {
        // the window, the focused view, then onKeyDown/onKeyUp; false leaves the key to the
        // platform, which moves focus.
        return dispatcher.superDispatchKeyEvent(event);
    }
}
