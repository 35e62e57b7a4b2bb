package com.google.firebase.storage;

import android.net.Uri;

/**
 * Stand-in for Firebase's StorageMetadata: content type and the stored copy's Uri.
 */
public class StorageMetadata {
    private String contentType;
    private Uri downloadUrl;

    public Uri getDownloadUrl() {
        return downloadUrl;
    }

    /** The metadata of the stored copy: this content type and the copy's Uri. */
    StorageMetadata stored(Uri downloadUrl) {
        StorageMetadata m = new StorageMetadata();
        m.contentType = contentType;
        m.downloadUrl = downloadUrl;
        return m;
    }

    public static class Builder {
        private final StorageMetadata metadata = new StorageMetadata();

        public Builder setContentType(String contentType) {
            metadata.contentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return metadata;
        }
    }
}
