/* Stand-in for Firebase Realtime Database's query (see FirebaseDatabase): one path, optionally filtered on a child's value. */
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    static class Registration {
        final Query query;
        final ValueEventListener listener;
        boolean active = true;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderBy, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    /**
     * Only records the child for equalTo; unlike Firebase, results are never re-sorted by it and
     * stay in key order.
     */
    public Query orderByChild(String child) {
        return new Query(database, path, child, equalTo);
    }

    /**
     * Only the String overload; Firebase also takes numbers and booleans.
     */
    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    DataSnapshot snapshot() {
        Object value = database.read(path);
        if (equalTo != null && value instanceof Map) {
            Map<String, Object> matches = new TreeMap<>();
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                if (child.getValue() instanceof Map && equalTo.equals(((Map<?, ?>) child.getValue()).get(orderBy))) {
                    matches.put((String) child.getKey(), child.getValue());
                }
            }
            value = matches.isEmpty() ? null : matches;
        } else if (equalTo != null) {
            value = null;
        }
        return new DataSnapshot(value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(new Registration(this, listener));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(new Registration(this, listener));
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(path, listener);
    }
}
