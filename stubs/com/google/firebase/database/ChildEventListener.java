// Stand-in for the Firebase Realtime Database client: told of each child of a place in the tree
// as it is added, changed or removed. previousChildName is the key of the child before it.
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot dataSnapshot, String previousChildName);

    void onChildChanged(DataSnapshot dataSnapshot, String previousChildName);

    /**
     * Never called by this in-memory tree.
     */
    void onChildMoved(DataSnapshot dataSnapshot, String previousChildName);

    void onChildRemoved(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
