/* Stand-in for Firebase Realtime Database's reference (see FirebaseDatabase): a path in the tree. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(this.path);
        childPath.addAll(FirebaseDatabase.split(path));
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Stores a value, a map, or an object as the map of its getters' properties. */
    public Task<Void> setValue(Object value) {
        if (database.accessDenied) {
            return Tasks.forException(new Exception("Firebase Database error: Permission denied"));
        }
        // The task completes at once here; Firebase's waits for the server.
        database.write(path, value);
        return Tasks.forResult(null);
    }
}
