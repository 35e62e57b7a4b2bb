/*
 * showDialog offers Camera or Gallery, and the chosen method builds an intent and passes it to the
 * delegate with a request code. The delegate later feeds the result back into onActivityResult or
 * onResultCancelled. The camera writes into a cache file prepared in advance, which is announced
 * through holdRecordingFile and can be restored with resetFiles. A gallery pick is copied into a
 * new cache file. Either way, the result reaches delegate.displayPickedImage as a File, and
 * delegate has to be set before an option is chosen.
 */
package com.cyrarel.common.dialogFragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.cyrarel.common.interfaces.PickImageDialogInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a photo or pick one from the gallery. The delegate starts the chosen screen
 * and hands its result back through onActivityResult; the picked image ends as a file given to
 * delegate.displayPickedImage.
 */
public class PickImageDialog {

    public static final int REQUEST_CAMERA = 100;
    public static final int REQUEST_GALLERY = 101;

    public PickImageDialogInterface delegate;
    private final Activity activity;
    private Uri mImageFileUri;
    private File mImageFile;

    public PickImageDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        final CharSequence[] items = {"Camera", "Gallery"};
        new AlertDialog.Builder(activity)
                .setTitle("Add Photo")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Index 0 is "Camera"; the other item, index 1, is "Gallery".
                        if (item == 0) {
                            openCamera();
                        } else {
                            openGallery();
                        }
                    }
                })
                .show();
    }

    private void openCamera() {
        mImageFile = new File(activity.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus ".fileprovider", so package a.b gives
        // "a.b.fileprovider". getUriForFile throws unless a FileProvider with that authority
        // shares the cache directory.
        mImageFileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", mImageFile);
        // The file and URI are handed out before the camera starts, so the delegate can keep them
        // across a rebuilt screen and return them through resetFiles.
        delegate.holdRecordingFile(mImageFileUri, mImageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFileUri);
        delegate.handleIntent(intent, REQUEST_CAMERA);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        delegate.handleIntent(intent, REQUEST_GALLERY);
    }

    /**
     * Restores the camera's target file after the screen holding this dialog was rebuilt.
     */
    public void resetFiles(Uri fileUri, File file) {
        mImageFileUri = fileUri;
        mImageFile = file;
    }

    public void onActivityResult(int requestCode, Intent data) {
        // A camera result counts only when the target file has data; a length of 0 means no photo
        // was written.
        if (requestCode == REQUEST_CAMERA && mImageFile != null && mImageFile.length() > 0) {
            delegate.displayPickedImage(mImageFile);
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            File file = new File(activity.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                // Copies in 8192-byte chunks until read returns -1 at the end of the stream;
                // try-with-resources closes both streams.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                delegate.displayPickedImage(file);
            } catch (IOException e) {
                // An unreadable pick is only logged, and displayPickedImage is not called.
                Log.w(PickImageDialog.class.getSimpleName(), "Image not readable", e);
            }
        }
    }

    /**
     * Drops the camera's target file when no photo was taken.
     */
    public void onResultCancelled() {
        if (mImageFile != null && mImageFile.length() == 0) {
            mImageFile.delete();
        }
    }
}
