/*
 * Registers activities in Robolectric's package manager and checks how NavUtils resolves a parent,
 * both from parentActivityName and from the "android.support.PARENT_ACTIVITY" meta-data. A
 * relative name such as ".Home" is expected to resolve against the package. The parent intent
 * holds only the component when the parent has a parent of its own, is a MAIN/LAUNCHER intent when
 * it has none, and is null when there is no parent at all.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.wolf.fos.debloater.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavUtilsTest {
    static final String PKG = "com.wolf.fos.debloater";

    /**
     * Meta-data is attached only when metaParent is given, so the manifest attribute and the
     * meta-data route are tested apart.
     */
    private static ComponentName declare(String name, String parentName, String metaParent) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = PKG;
        info.name = name;
        info.parentActivityName = parentName;
        if (metaParent != null) {
            info.metaData = new Bundle();
            info.metaData.putString("android.support.PARENT_ACTIVITY", metaParent);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        return new ComponentName(PKG, name);
    }
    @Test
    public void findsTheParentFromTheManifestOrItsMetaData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        declare(PKG + ".Home", null, null);
        declare(PKG + ".List", null, ".Home");
        ComponentName detail = declare(PKG + ".Detail", PKG + ".List", null);

        // List names its parent only through meta-data, as ".Home", which resolves to the full PKG
        // + ".Home".
        assertEquals(PKG + ".Home", NavUtils.getParentActivityName(context, new ComponentName(PKG, PKG + ".List")));
        // a parent with a parent of its own: the component alone
        Intent toList = NavUtils.getParentActivityIntent(context, detail);
        assertEquals(PKG + ".List", toList.getComponent().getClassName());
        assertNull(toList.getAction());
        // a parent with none: a launcher intent
        Intent toHome = NavUtils.getParentActivityIntent(context, new ComponentName(PKG, PKG + ".List"));
        assertEquals(Intent.ACTION_MAIN, toHome.getAction());
        assertTrue(toHome.hasCategory(Intent.CATEGORY_LAUNCHER));

        // Home declares no parent, so there is no intent to build.
        assertNull(NavUtils.getParentActivityIntent(context, new ComponentName(PKG, PKG + ".Home")));
        // MainActivity declares no parent either.
        assertNull(NavUtils.getParentActivityIntent(Robolectric.setupActivity(MainActivity.class)));
    }
}
