/*
 * Offers, through a lazily created shared instance, a check that read access to external storage
 * is granted, and a dialog that explains why and, on Allow, asks for storage and camera together.
 * The answer reaches the activity's onRequestPermissionsResult with request code 3, so the
 * activity must handle that code.
 */
package com.cyrarel.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * Storage and camera permission checks for picking an image.
 */
public class AndroidPermissions {

    private static AndroidPermissions instance;

    public static AndroidPermissions getInstance() {
        if (instance == null) {
            instance = new AndroidPermissions();
        }
        return instance;
    }

    /**
     * Checks only storage read, not the camera, although the dialog asks for both.
     */
    public boolean checkSDCardReadPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Explains why the permissions are needed; "Allow" asks for them with request code 3.
     */
    public void displayCameraAndGalleryPermissionAlert(final Activity activity) {
        // Cancel has no listener, so it only closes the dialog and asks for nothing.
        new AlertDialog.Builder(activity)
                .setTitle("Permission needed")
                .setMessage("Allow access to your photos and camera to add a picture.")
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 3);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
