package com.ap.android.trunk.sdk.core.utils;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    /** A permission the user may still be asked for is not silently denied; one that may no longer be asked is. */
    @Test
    public void silentDenialIsWhereNoRationaleMayBeShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertFalse(CoreUtils.isPermissionSlienceDenied(activity, Manifest.permission.CAMERA));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        assertTrue(CoreUtils.isPermissionSlienceDenied(activity, Manifest.permission.CAMERA));
    }

    /** A batch of no image urls is loaded at once, as an empty map. */
    @Test
    public void emptyImageBatchAnswersAnEmptyMap() {
        final List<Map<String, Bitmap>> answers = new ArrayList<>();
        ImageLoader.loadBitmapMap(RuntimeEnvironment.getApplication(), new ImageLoader.BatchCallback() {
            @Override
            public void onLoaded(Map<String, Bitmap> imgMap) {
                answers.add(imgMap);
            }
        });
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).isEmpty());
    }
}
