/*
 * Checks that apps are split into the enabled and disabled lists and sorted, and that focusing a
 * row previews its label and icon. After the package is deleted, the preview falls back to the
 * package name and the ic_android icon. A second test checks that the lifecycle follows the
 * activity, that D-pad centre toggles the focused check box, and that D-pad down is left
 * unhandled.
 */
package com.wolf.fos.debloater.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.widget.CheckBox;

import androidx.lifecycle.Lifecycle;

import com.wolf.fos.debloater.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsAppsAndPreviewsTheFocusedOne() {
        SpannableString styled = new SpannableString("Alpha");
        // StyleSpan(1) is bold, which makes the label styled text; the later check compares only
        // its characters.
        styled.setSpan(new StyleSpan(1), 0, 5, 0);
        TestDevice.installApp("a.alpha", styled, true);
        TestDevice.installApp("b.beta", "Beta", false);
        ColorDrawable alphaIcon = new ColorDrawable(0xff3366cc);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The icon is set after setup and still shows, because the preview reads it when a row
        // gains focus.
        shadowOf(activity.getPackageManager()).setApplicationIcon("a.alpha", alphaIcon);

        // The app's own package counts as an enabled app and sorts after "a.alpha".
        assertArrayEquals(new String[] {"a.alpha", "com.wolf.fos.debloater"}, activity.firstListPackages);
        assertArrayEquals(new String[] {"b.beta"}, activity.secondListPackages);
        assertEquals(2, activity.appListView.getChildCount());
        activity.appListView.getChildAt(0).requestFocus();
        assertEquals("Alpha", activity.appLabelView.getText().toString());
        assertEquals(alphaIcon, activity.appIconView.getDrawable());

        activity.findViewById(R.id.switch_list).performClick();
        assertTrue(activity.showingSecondList);
        CheckBox row = (CheckBox) activity.appListView.getChildAt(0);
        assertEquals("b.beta", row.getText().toString());
        // removed since the lists were read: the package name and the placeholder icon
        shadowOf(activity.getPackageManager()).deletePackage("b.beta");
        row.requestFocus();
        assertEquals("b.beta", activity.appLabelView.getText().toString());
        assertEquals(R.drawable.ic_android,
            shadowOf(((BitmapDrawable) activity.appIconView.getDrawable()).getBitmap()).getCreatedFromResId());
    }

    @Test
    public void lifecycleFollowsTheActivityAndKeysReachTheFocusedRow() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());

        CheckBox row = (CheckBox) activity.appListView.getChildAt(0);
        row.requestFocus();
        // True means the key down was consumed; the check toggles once the matching key up
        // arrives.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(row.isChecked());
        // nothing handles it, so the platform may move focus
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));

        // Saving instance state is expected to move the lifecycle from RESUMED back to CREATED.
        controller.saveInstanceState(new Bundle());
        assertEquals(Lifecycle.State.CREATED, activity.getLifecycle().getCurrentState());
    }
}
