/*
 * Stand-in for Firebase Realtime Database's error (the registry does not serve the library). The
 * file-backed database stand-in never fails, so none is made; the type is what the app's
 * ValueEventListener.onCancelled takes.
 */
package com.google.firebase.database;

public class DatabaseError {
}
