/*
 * Stand-in for Firebase Authentication, Google's sign-in service, which is not served here.
 * Accounts live in memory. Mail that the service would send goes to an outbox instead, each with
 * its action code; applyActionCode(code) does what following a verification link does.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    /** A mail the service sent: its kind, the address and the code its link carries. */
    public static class Mail {
        public static final String VERIFY_EMAIL = "VERIFY_EMAIL", PASSWORD_RESET = "PASSWORD_RESET";
        public final String kind, email, code;

        Mail(String kind, String email) {
            this.kind = kind;
            this.email = email;
            this.code = UUID.randomUUID().toString();
        }
    }

    private static FirebaseAuth instance;
    public final List<Mail> outbox = new ArrayList<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Unlike Firebase, the email's format is never checked, and failures are plain Exceptions
        // rather than FirebaseAuthException subclasses.
        if (users.containsKey(email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        if (password.length() < 6) {
            return Tasks.forException(new Exception("The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        FirebaseUser user = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", ""), email);
        users.put(email, user);
        passwords.put(email, password);
        return signedIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!users.containsKey(email)) {
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
        }
        return signedIn(users.get(email));
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        // The task is already complete when returned, whereas Firebase completes it only after a
        // server round trip.
        return Tasks.forResult(() -> user);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!users.containsKey(email)) {
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        }
        return send(Mail.PASSWORD_RESET, email);
    }

    Task<Void> send(String kind, String email) {
        outbox.add(new Mail(kind, email));
        return Tasks.forResult(null);
    }

    /** Marks the address of a verification mail as verified, as its link does. */
    public Task<Void> applyActionCode(String code) {
        for (Mail mail : outbox) {
            if (mail.code.equals(code) && mail.kind.equals(Mail.VERIFY_EMAIL)) {
                users.get(mail.email).verified = true;
                return Tasks.forResult(null);
            }
        }
        return Tasks.forException(new Exception("The action code is invalid."));
    }

    void remove(FirebaseUser user) {
        users.remove(user.getEmail());
        passwords.remove(user.getEmail());
        if (currentUser == user) {
            currentUser = null;
        }
    }

    public void signOut() {
        currentUser = null;
    }
}
