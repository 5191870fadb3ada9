/* Stand-in for Firebase Authentication's user (see FirebaseAuth): the members the app calls. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid, email;
    private String displayName;
    boolean verified;

    FirebaseUser(FirebaseAuth auth, String uid, String email) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * This is true as soon as applyActionCode runs; Firebase needs reload() first.
     */
    public boolean isEmailVerified() {
        return verified;
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        displayName = request.getDisplayName();
        return Tasks.forResult(null);
    }

    /** Removes this account, and signs it out if it is signed in. */
    public Task<Void> delete() {
        auth.remove(this);
        return Tasks.forResult(null);
    }

    public Task<Void> sendEmailVerification() {
        return auth.send(FirebaseAuth.Mail.VERIFY_EMAIL, email);
    }
}
