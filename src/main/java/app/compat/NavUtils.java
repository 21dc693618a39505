/*
 * Resolves the parent activity used for up navigation, from the manifest's parentActivityName or
 * else the support-library meta-data key. The Activity overload asks the platform first and falls
 * back to the manifest lookup. Both overloads build the returned Intent the same way.
 */
package app.compat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public final class NavUtils {

    public static Intent getParentActivityIntent(Activity activity) {
        Intent intent = activity.getParentActivityIntent();
        if (intent != null)
            return intent;
        String parentActivity;
        try {
            parentActivity = getParentActivityName(activity,
                activity.getComponentName());
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure for the calling activity's own component is rethrown unchecked,
            // whereas a bad parent name below is only logged and yields null.
            throw new IllegalArgumentException(e);
        }
        if (parentActivity == null)
            return null;
        ComponentName target = new ComponentName(activity, parentActivity);
        try {
            // A parent that has no parent of its own gets a main-entry intent from
            // makeMainActivity; otherwise an explicit intent for that component is returned.
            return getParentActivityName(activity, target) == null
                ? Intent.makeMainActivity(target)
                    : new Intent().setComponent(target);
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '"
                + parentActivity + "' in manifest");
            return null;
        }
    }
    public static Intent getParentActivityIntent(Context context, ComponentName componentName)
        throws PackageManager.NameNotFoundException {
        String parentActivity = getParentActivityName(context, componentName);
        if (parentActivity == null)
            return null;
        // The parent is resolved inside componentName's package, not the context's.
        ComponentName target = new ComponentName(componentName.getPackageName(), parentActivity);
        return getParentActivityName(context, target) == null
            ? Intent.makeMainActivity(target)
                : new Intent().setComponent(target);
    }
    public static String getParentActivityName(Context context, ComponentName componentName)
        throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        // The query flags differ between SDK 29 and above and older releases.
        ActivityInfo info = pm.getActivityInfo(componentName, Build.VERSION.SDK_INT >= 29
            ? 269222528
                : 787072);
        String parentActivity = info.parentActivityName;
        if (parentActivity != null)
            return parentActivity;
        Bundle metaData = info.metaData;
        if (metaData == null)
            return null;
        parentActivity = metaData.getString("android.support.PARENT_ACTIVITY");
        // Without the meta-data key the result is null; otherwise a value like ".Settings" in
        // package com.example.app becomes com.example.app.Settings.
        if (parentActivity == null)
            return null;
        // a leading dot means the name is relative to the app's package
        return parentActivity.charAt(0) == '.'
            ? context.getPackageName() + parentActivity
                : parentActivity;
    }
}
