package com.miribex.permissionsdispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * Requested together; a grant needs both.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    @Test
    public void grantedOnlyWhenAllOfItsRequestWereGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> granted = new ArrayList<>();
        PermissionHelper helper = new PermissionHelper(activity);
        helper.setPermissionCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                granted.add(requestCode);
            }
        });
        helper.setPermissions(STORAGE, 242);

        // A partial denial, an empty result (an interrupted request) and a foreign request code
        // must not report a grant.
        helper.onRequestPermissionsResult(242, STORAGE, new int[]{GRANTED, DENIED});
        helper.onRequestPermissionsResult(242, STORAGE, new int[0]);
        helper.onRequestPermissionsResult(241, STORAGE, new int[]{GRANTED, GRANTED});
        assertTrue(granted.isEmpty());
        // Only all-granted results for the stored code 242 reach onGranted.
        helper.onRequestPermissionsResult(242, STORAGE, new int[]{GRANTED, GRANTED});
        assertEquals(1, granted.size());
        assertEquals(242, (int) granted.get(0));

        // hasPermissions reads the real grant state, not earlier callbacks, and needs every
        // permission.
        assertFalse(helper.hasPermissions());
        shadowOf(activity.getApplication()).grantPermissions(STORAGE[0]);
        assertFalse(helper.hasPermissions());
        shadowOf(activity.getApplication()).grantPermissions(STORAGE[1]);
        assertTrue(helper.hasPermissions());
    }
}
