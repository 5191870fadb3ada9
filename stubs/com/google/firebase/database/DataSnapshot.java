/* Stand-in for Firebase Realtime Database's snapshot (see FirebaseDatabase): a value as it was when read. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(child.getValue()));
            }
        }
        return children;
    }

    public Object getValue() {
        return value;
    }

    /** The value mapped onto a class through its properties, as Firebase does. */
    public <T> T getValue(Class<T> type) {
        return FirebaseDatabase.MAPPER.convertValue(value, type);
    }
}
