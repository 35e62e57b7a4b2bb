/*
 * Keeps a static reference to the application, set in onCreate, and starts Firebase, Fresco and
 * the Facebook SDK there; getInstance and showAToast rely on that reference, so they only work
 * after onCreate has run.
 */
package com.cyrarel.app;

import android.app.Application;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;

/**
 * The application: starts Firebase, Fresco and the Facebook SDK, and shows the app's toasts.
 */
public class CyraRel extends Application {

    private static CyraRel instance;

    public static CyraRel getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDK calls, so the reference is available from that point on.
        instance = this;
        FirebaseApp.initializeApp(this);
        Fresco.initialize(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    public static void showAToast(String message) {
        Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
    }
}
