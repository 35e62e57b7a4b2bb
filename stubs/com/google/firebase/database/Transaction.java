package com.google.firebase.database;

/**
 * Stand-in for Firebase's Transaction: the handler that changes a node atomically and the result it returns.
 */
public class Transaction {

    public interface Handler {
        /** Gets the node as it is now and returns the new value to write. */
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final boolean success;
        final MutableData data;

        Result(boolean success, MutableData data) {
            this.success = success;
            this.data = data;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(true, resultData);
    }
}
