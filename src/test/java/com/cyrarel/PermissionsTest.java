/*
 * Checks the permission flow at start. Each test builds a BaseActivity and confirms that it asked
 * for PERMISSIONS and did not yet show the splash. It then feeds a result array back through
 * onRequestPermissionsResult with request code 1 and idles. The tests look up the snackbar's texts
 * and buttons by searching the window's view tree for an exact string.
 */
package com.cyrarel;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrarel.common.activities.BaseActivity;
import com.cyrarel.common.fragments.SplashFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permissions asked at start, and what a refusal shows.
 */
public class PermissionsTest extends AppTestBase {

    /**
     * Each result array lines up entry by entry with PERMISSIONS, so each has four entries.
     */
    private static final int[] ALL_GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
            PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    /**
     * Only entry 0 is denied. The location test pairs this with a rationale for
     * ACCESS_FINE_LOCATION.
     */
    private static final int[] LOCATION_DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
            PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    /**
     * Only entry 2 is denied, and no rationale is set, so the app takes the path that leads to app
     * settings.
     */
    private static final int[] CAMERA_DENIED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
            PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};

    private BaseActivity startWithoutPermissions() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle();
        // The request made at start must carry exactly PERMISSIONS, in the same order, or the
        // result arrays below would answer the wrong permissions.
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(activity.getFragmentManager().findFragmentByTag(SplashFragment.class.getSimpleName()));
        return activity;
    }

    /**
     * Depth-first, pre-order search for a TextView whose whole text equals the given string. It
     * returns the first match or null. A parent that is itself a matching TextView wins over its
     * children.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void refusedPermissionShowsSnackbarWithSettings() {
        BaseActivity activity = startWithoutPermissions();
        activity.onRequestPermissionsResult(1, PERMISSIONS, CAMERA_DENIED);
        idle();
        View decor = activity.getWindow().getDecorView();
        assertNotNull(findText(decor, "All Permission is needed for this app"));
        // A missing "Settings" button makes findText return null, so this click fails with an
        // exception rather than an assertion.
        findText(decor, "Settings").performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app's own package through a package: URI.
        assertEquals("package:com.cyrarel", settings.getData().toString());
    }

    @Test
    public void locationRefusedOnceWithRationaleAsksAgainOnOk() {
        BaseActivity activity = startWithoutPermissions();
        // With a rationale due for location, the refusal shows an OK action that asks again, not
        // the settings action.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        activity.onRequestPermissionsResult(1, PERMISSIONS, LOCATION_DENIED);
        idle();
        findText(activity.getWindow().getDecorView(), "OK").performClick();
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The repeated request reuses code 1, so its answer goes through the same result handling.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void allGrantedStartsTheSplash() {
        BaseActivity activity = startWithoutPermissions();
        activity.onRequestPermissionsResult(1, PERMISSIONS, ALL_GRANTED);
        idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(SplashFragment.class.getSimpleName()));
    }
}
