/*
 * Stand-in for Firebase Realtime Database, Google's server, which is not served here. The data is
 * an in-memory JSON tree of maps; writes replace the maps along their path, so a snapshot never
 * changes after it is taken. Listeners hear of every write at, above or below their path, on the
 * main looper, as Firebase delivers them.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    static final ObjectMapper MAPPER = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    private static FirebaseDatabase instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Query.Registration> registrations = new ArrayList<>();
    /** Set while the security rules refuse every read and write, as they do when access is denied. */
    public boolean accessDenied;
    private Object root;
    private long lastPushTime, pushCount;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>(Arrays.asList(path.split("/")));
        parts.removeIf(String::isEmpty);
        return parts;
    }

    Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    void write(List<String> path, Object value) {
        root = put(root, path, 0, value == null ? null : MAPPER.convertValue(value, Object.class));
        // Notifies on every write along the path, even when its data is unchanged; Firebase fires
        // only on a change.
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            List<String> at = registration.query.path;
            int common = Math.min(at.size(), path.size());
            if (at.subList(0, common).equals(path.subList(0, common))) {
                deliver(registration);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(copy.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            copy.remove(path.get(index));
        } else {
            copy.put(path.get(index), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** A key that is unique and sorts after every key pushed before it, like Firebase's push ids. */
    String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        pushCount = now == lastPushTime ? pushCount + 1 : 0;
        lastPushTime = now;
        // A dash and 19 digits here, not Firebase's 20-character push ids; order and uniqueness
        // still hold.
        return String.format("-%013d%06d", now, pushCount);
    }

    void register(Query.Registration registration) {
        registrations.add(registration);
        deliver(registration);
    }

    void unregister(List<String> path, ValueEventListener listener) {
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.query.path.equals(path)) {
                registration.active = false;
                registrations.remove(registration);
            }
        }
    }

    void deliver(Query.Registration registration) {
        if (accessDenied) {
            registrations.remove(registration);
            main.post(() -> registration.listener.onCancelled(new DatabaseError("Permission denied")));
            return;
        }
        DataSnapshot snapshot = registration.query.snapshot();
        main.post(() -> {
            if (registration.active) {
                registration.listener.onDataChange(snapshot);
            }
        });
    }
}
