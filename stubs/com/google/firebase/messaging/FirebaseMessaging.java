// Stand-in for Firebase Cloud Messaging: a registration token made for this run, topics kept and printed.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class FirebaseMessaging {

    /** "subscribe <topic>" / "unsubscribe <topic>" per call. */
    public static final List<String> topics = Collections.synchronizedList(new ArrayList<String>());

    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        // A random UUID made once per instance, unlike Firebase, whose registration token is
        // issued by its servers.
        return new Task<String>(token, null);
    }

    public Task<Void> subscribeToTopic(String topic) {
        return record("subscribe " + topic);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return record("unsubscribe " + topic);
    }

    private Task<Void> record(String call) {
        System.out.println("[firebase] " + call);
        topics.add(call);
        return new Task<Void>(null, null);
    }
}
