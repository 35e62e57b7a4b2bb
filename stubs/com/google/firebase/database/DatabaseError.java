package com.google.firebase.database;

/**
 * Stand-in for Firebase's DatabaseError: a failed or cancelled database operation.
 */
public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
