package com.google.firebase.database;

/**
 * Stand-in for Firebase's ValueEventListener: receives a node's value.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
