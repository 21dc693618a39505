/*
 * Reads the installed apps once into two sorted arrays of package names, enabled and disabled, and
 * shows one of them as a column of check boxes. The switch button toggles which array is shown.
 * The change button turns the checked rows into one shell line of pm commands and hands it, with
 * the count, to AdbConnection; no rows checked means no connection. ShellDoneTask later calls
 * loadLists and showList again, so the arrays are snapshots until then.
 */
package com.wolf.fos.debloater.main;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wolf.fos.debloater.R;

import java.util.ArrayList;
import java.util.Collections;

import app.adb.AdbConnection;
import app.adb.AppPreviewFocusListener;
import app.compat.LifecycleActivity;

/**
 * lists the installed apps, enabled ones first and disabled ones second, and changes the status of
 * the checked ones over ADB.
 */
public class MainActivity extends LifecycleActivity {
    /**
     * False shows firstListPackages (enabled) and true shows secondListPackages (disabled);
     * changeStatus reads it again to choose between enable and disable, so it must match the rows
     * on screen.
     */
    public boolean showingSecondList;
    public String[] firstListPackages, secondListPackages;
    public TextView appLabelView;
    public ImageView appIconView;
    public LinearLayout appListView;
    /**
     * A single listener is shared by every row, created with this activity at field
     * initialisation.
     */
    public AppPreviewFocusListener focusListener = new AppPreviewFocusListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appLabelView = findViewById(R.id.app_label);
        appIconView = findViewById(R.id.app_icon);
        appListView = findViewById(R.id.app_list);
        findViewById(R.id.switch_list).setOnClickListener(view -> {
            showingSecondList = !showingSecondList;
            showList();
        });
        findViewById(R.id.change_status).setOnClickListener(view -> changeStatus());
        // loadLists has to run before showList, which reads both arrays.
        loadLists();
        showList();
    }
    /**
     * Sorting uses String's natural order, so ["b.beta", "a.alpha"] becomes ["a.alpha", "b.beta"],
     * and the rows follow that order.
     */
    public void loadLists() {
        ArrayList<String> enabled = new ArrayList<>(), disabled = new ArrayList<>();
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0))
            (info.enabled ? enabled : disabled).add(info.packageName);
        Collections.sort(enabled);
        Collections.sort(disabled);
        firstListPackages = enabled.toArray(new String[0]);
        secondListPackages = disabled.toArray(new String[0]);
    }
    // one focusable check box per app, its id being its index in the shown list
    public void showList() {
        String[] packages = showingSecondList ? secondListPackages : firstListPackages;
        // Old rows are dropped with their checked state, so switching lists clears every check.
        appListView.removeAllViews();
        for (int i = 0; i < packages.length; i++) {
            CheckBox row = new CheckBox(this);
            row.setId(i);
            row.setText(packages[i]);
            row.setFocusable(true);
            row.setOnFocusChangeListener(focusListener);
            appListView.addView(row);
        }
        ((TextView) findViewById(R.id.switch_list)).setText(showingSecondList
            ? R.string.show_enabled : R.string.show_disabled);
    }
    // disables the checked apps of the first list, enables those of the second
    public void changeStatus() {
        StringBuilder prefix = new StringBuilder();
        int count = 0;
        for (int i = 0; i < appListView.getChildCount(); i++) {
            // The cast holds because showList adds nothing but check boxes to this layout.
            CheckBox row = (CheckBox) appListView.getChildAt(i);
            if (row.isChecked()) {
                // Two checked rows a.alpha and b.beta in the first list give "pm disable-user
                // --user 0 a.alpha; pm disable-user --user 0 b.beta; ", and the tests see that
                // line reach the shell followed by "exit".
                prefix.append(showingSecondList ? "pm enable " : "pm disable-user --user 0 ")
                    .append(row.getText()).append("; ");
                count++;
            }
        }
        // With nothing checked, no connection is made and no dialog appears.
        if (count > 0)
            new AdbConnection(this, prefix.toString(), count);
    }
}
