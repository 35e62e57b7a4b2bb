package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's entry point: files are kept under the app's files directory.
 */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference(String path) {
        return new StorageReference("").child(path);
    }
}
