/* Stand-in for Firebase Storage's reference (see FirebaseStorage): a path to one stored file. */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String path) {
        return new StorageReference(storage, this.path.isEmpty() ? path : this.path + "/" + path);
    }

    /** Firebase answers an UploadTask; this stand-in's upload is done when it returns. */
    public Task<Void> putBytes(byte[] bytes) {
        storage.files.put(path, bytes.clone());
        return Tasks.forResult(null);
    }

    public Task<Uri> getDownloadUrl() {
        if (!storage.files.containsKey(path)) {
            // A plain Exception here; Firebase fails with StorageException ERROR_OBJECT_NOT_FOUND.
            return Tasks.forException(new Exception("Object does not exist at location."));
        }
        return Tasks.forResult(Uri.parse(storage.baseUrl + path));
    }
}
