// Stand-in for Firebase Crashlytics: only the instance the SDK asks for; reports nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        // Needs no FirebaseApp here, whereas Firebase throws without one.
        return instance;
    }
}
