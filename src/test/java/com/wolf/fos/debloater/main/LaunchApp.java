/*
 * Prints a text picture of the main screen to standard output, with no assertions: the preview
 * label, one "[ ] " line per row, and the two button texts. No apps are installed here, so the
 * rows are whatever Robolectric reports as installed.
 */
package com.wolf.fos.debloater.main;

import android.widget.TextView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.wolf.fos.debloater.R;

/** the app's start in its host: mvn test -Dtest=LaunchApp */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() {
        TestDevice.bindShellService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup rows = activity.appListView;
        // Focusing a row fills the preview label, and the guard keeps an empty list from throwing.
        if (rows.getChildCount() > 0)
            rows.getChildAt(0).requestFocus();
        System.out.println("preview: " + activity.appLabelView.getText());
        for (int i = 0; i < rows.getChildCount(); i++)
            System.out.println("[ ] " + ((TextView) rows.getChildAt(i)).getText());
        System.out.println("buttons: " + ((TextView) activity.findViewById(R.id.switch_list)).getText()
            + " | " + ((TextView) activity.findViewById(R.id.change_status)).getText());
    }
}
