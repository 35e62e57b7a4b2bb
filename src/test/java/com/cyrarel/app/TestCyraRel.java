package com.cyrarel.app;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric's application for the tests: Fresco's native loader runs in test mode here.
 */
public class TestCyraRel extends CyraRel {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
