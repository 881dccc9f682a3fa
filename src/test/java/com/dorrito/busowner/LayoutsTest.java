/*
 * Inflates every layout XML in the app's own layout resource folder, using the layout inflater of
 * a created ReportsActivity so the activity's theme and context apply, and fails on the first
 * layout that throws or yields null, naming that layout.
 */
package com.dorrito.busowner;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dorrito.busowner.main.ReportsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertNotNull;

/**
 * Every layout of the app (not the libraries') inflates with the app's theme.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        ReportsActivity objActivity = Robolectric.buildActivity(ReportsActivity.class).create().get();
        LayoutInflater objInflater = objActivity.getLayoutInflater();
        // The path is relative to the working directory, so the test must run from the module
        // root; anywhere else File.list returns null and the loop throws.
        for (String strFile : new File("src/main/res/layout").list()) {
            String strName = strFile.replace(".xml", "");
            // The file name without its extension is the resource name; getIdentifier returns 0
            // for a name with no layout resource, and inflating 0 then throws.
            int intId = objActivity.getResources().getIdentifier(strName, "layout", objActivity.getPackageName());
            // The FrameLayout supplies layout parameters for the root without attaching it,
            // because attachToRoot is false.
            assertNotNull(strName, objInflater.inflate(intId, new FrameLayout(objActivity), false));
        }
    }
}
