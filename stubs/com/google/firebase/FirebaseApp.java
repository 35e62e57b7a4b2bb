package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's FirebaseApp: keeps the application context for the other Firebase stand-ins.
 */
public class FirebaseApp {
    private static FirebaseApp instance;
    private static Context context;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }

    /** The application context given to initializeApp. */
    public static Context getAppContext() {
        return context;
    }
}
