/*
 * Updates the preview label and icon whenever a list item gains focus. The focused view's id
 * selects a package name from whichever of the two package lists is showing. The package manager
 * then supplies that package's label and icon, with fallbacks when the package is not installed.
 */
package app.adb;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.wolf.fos.debloater.R;
import com.wolf.fos.debloater.main.MainActivity;

public final class AppPreviewFocusListener implements View.OnFocusChangeListener {
    public final MainActivity activity;

    public AppPreviewFocusListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onFocusChange(View view, boolean focus) {
        if (focus) {
            // the view id is the index into the currently shown package list
            String packageName;
            // View ids must be valid indexes into the active array; an id beyond its length throws
            // ArrayIndexOutOfBoundsException.
            if (activity.showingSecondList)
                packageName = activity.secondListPackages[view.getId()];
            else
                packageName = activity.firstListPackages[view.getId()];
            activity.appLabelView.setText(getAppLabel(packageName));
            activity.appIconView.setImageDrawable(getAppIcon(packageName));
        }
    }
    private String getAppLabel(String packageName) {
        PackageManager pkgm = activity.getPackageManager();
        try {
            ApplicationInfo appInfo = pkgm.getApplicationInfo(packageName,
                PackageManager.GET_META_DATA);
            return pkgm.getApplicationLabel(appInfo).toString();
        }
        catch (PackageManager.NameNotFoundException nfe) {
            // A missing package shows its raw package name as the label.
            return packageName;
        }
    }
    private Drawable getAppIcon(String packageName) {
        PackageManager pkgm = activity.getPackageManager();
        try {
            ApplicationInfo appInfo = pkgm.getApplicationInfo(packageName,
                PackageManager.GET_META_DATA);
            return pkgm.getApplicationIcon(appInfo);
        }
        catch (PackageManager.NameNotFoundException nfe) {
            // A missing package falls back to the ic_android drawable.
            return activity.getResources().getDrawable(R.drawable.ic_android, null);
        }
    }
}
