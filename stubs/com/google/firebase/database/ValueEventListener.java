// Stand-in for the Firebase Realtime Database client: told the value of a place in the tree.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
