package com.cyrarel.common.interfaces;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * What PickImageDialog asks of the screen that shows it.
 */
public interface PickImageDialogInterface {

    void holdRecordingFile(Uri fileUri, File file);

    void handleIntent(Intent intent, int requestCode);

    void displayPickedImage(File file);
}
