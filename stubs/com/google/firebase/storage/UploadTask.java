package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase's UploadTask: copies a file into the app's files directory under the reference's path.
 */
public class UploadTask {
    private static final int CHUNK = 64 * 1024;
    private final List<OnProgressListener<TaskSnapshot>> progressListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();

    UploadTask(final String path, final Uri file, final StorageMetadata metadata) {
        // The copy runs on a later main-loop turn; listeners added after that are never called,
        // whereas Firebase calls a listener added to a finished task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                upload(path, file, metadata);
            }
        });
    }

    private void upload(String path, Uri file, StorageMetadata metadata) {
        Context context = FirebaseApp.getAppContext();
        TaskSnapshot result;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = "file".equals(file.getScheme())
                    ? new FileInputStream(file.getPath()) : context.getContentResolver().openInputStream(file);
            try {
                byte[] buf = new byte[CHUNK];
                // The whole source is read into memory first, so progress reports only the local
                // write, chunk by chunk.
                for (int n; (n = in.read(buf)) != -1; ) bytes.write(buf, 0, n);
            } finally {
                in.close();
            }
            byte[] data = bytes.toByteArray();
            File target = new File(context.getFilesDir(), path);
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                int done = 0;
                do {
                    int n = Math.min(CHUNK, data.length - done);
                    out.write(data, done, n);
                    done += n;
                    for (OnProgressListener<TaskSnapshot> l : progressListeners) {
                        l.onProgress(new TaskSnapshot(done, data.length, null));
                    }
                } while (done < data.length);
            } finally {
                out.close();
            }
            // The download Uri is a file: Uri of the local copy, not a web URL as Firebase Storage
            // gives.
            result = new TaskSnapshot(data.length, data.length, metadata.stored(Uri.fromFile(target)));
        } catch (Exception e) {
            for (OnFailureListener l : failureListeners) l.onFailure(e);
            return;
        }
        for (OnSuccessListener<? super TaskSnapshot> l : successListeners) l.onSuccess(result);
    }

    public UploadTask addOnProgressListener(OnProgressListener<TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    /** The copy never pauses, so these listeners are not called. */
    public UploadTask addOnPausedListener(OnPausedListener<TaskSnapshot> listener) {
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        return this;
    }

    public class TaskSnapshot {
        private final long transferred;
        private final long total;
        private final StorageMetadata metadata;

        TaskSnapshot(long transferred, long total, StorageMetadata metadata) {
            this.transferred = transferred;
            this.total = total;
            this.metadata = metadata;
        }

        public long getBytesTransferred() {
            return transferred;
        }

        public long getTotalByteCount() {
            return total;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
