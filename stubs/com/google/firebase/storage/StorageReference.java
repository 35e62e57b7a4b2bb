package com.google.firebase.storage;

import android.net.Uri;

/**
 * Stand-in for Firebase's StorageReference: a path of a stored file.
 */
public class StorageReference {
    final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String childPath) {
        StringBuilder sb = new StringBuilder(path);
        for (String s : childPath.split("/")) {
            if (s.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(s);
        }
        return new StorageReference(sb.toString());
    }

    /**
     * Starts copying the file here, keeping the metadata (content type) for the stored copy; the work runs on the main
     * looper after the caller adds listeners.
     */
    public UploadTask putFile(Uri file, StorageMetadata metadata) {
        return new UploadTask(path, file, metadata);
    }
}
