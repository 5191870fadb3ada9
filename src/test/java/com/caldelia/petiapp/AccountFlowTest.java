/*
 * Runs the account flows end to end through the real screens, starting from the launcher. The
 * tests cover sign-up, login, email verification, password reset, home and sign-out, runtime
 * permissions, secret keys and offline login. Each test builds its own account with a fresh
 * address and drives taps through AppTest's helpers. It then checks what the screens leave behind:
 * the toast, field errors, the next screen started, the auth state, mails recorded in auth.outbox
 * and data read back from the database.
 */
package com.caldelia.petiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.widget.TextView;

import com.caldelia.petiapp.manager.ManagerActivity;
import com.caldelia.petiapp.owner.OwnerActivity;
import com.caldelia.petiapp.owner.OwnerDepositViewActivity;
import com.caldelia.petiapp.owner.OwnerViewExpenseActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

public class AccountFlowTest extends AppTest {

    @Test
    public void signUpStoresKeysSendsVerificationSignsOutAndClearsForm() {
        String email = newEmail();
        SignupActivity signup = signUp("Asha", email, "secret1", "owner12", "manag12");

        assertNull(auth.getCurrentUser());
        // The last mail in the outbox is the one this sign-up sent.
        FirebaseAuth.Mail mail = auth.outbox.get(auth.outbox.size() - 1);
        assertEquals(email, mail.email);
        assertEquals(FirebaseAuth.Mail.VERIFY_EMAIL, mail.kind);
        assertEquals("Account Created Successfully. Please Verify Your Email!", toast());
        // Every field is emptied after a successful sign-up.
        for (int field : new int[]{R.id.name, R.id.email, R.id.password, R.id.o_secretKey, R.id.m_secretKey}) {
            assertEquals("", ((TextView) signup.findViewById(field)).getText().toString());
        }

        // Sign-up signs the new user out, so the test signs in here to read the display name and
        // the stored keys.
        String uid = auth.signInWithEmailAndPassword(email, "secret1").getResult().getUser().getUid();
        assertEquals("Asha", auth.getCurrentUser().getDisplayName());
        DataSnapshot keys = read(uid + "/secret_key");
        // secret_key holds a single pushed child, so the first child is the pair written at
        // sign-up, read back as a map of its fields.
        Map<?, ?> stored = (Map<?, ?>) keys.getChildren().iterator().next().getValue();
        assertEquals("owner12", stored.get("o_key"));
        assertEquals("manag12", stored.get("m_key"));
    }

    @Test
    public void signUpWhoseKeysAreRefusedLeavesNoAccountSoItCanBeSentAgain() {
        String email = newEmail();
        // While the flag is set, the database refuses the key write. The finally resets it, so
        // later tests are unaffected even if this one fails.
        FirebaseDatabase.getInstance().accessDenied = true;
        try {
            signUp("Asha", email, "secret1", "owner12", "manag12");
        } finally {
            FirebaseDatabase.getInstance().accessDenied = false;
        }
        assertEquals("Firebase Database error: Permission denied", toast());
        // No one stays signed in after the refused write.
        assertNull(auth.getCurrentUser());

        // Reusing the same address succeeds only if the refused attempt left no account behind.
        signUp("Asha", email, "secret1", "owner12", "manag12");
        assertEquals("Account Created Successfully. Please Verify Your Email!", toast());
    }

    @Test
    public void signUpRefusesAnInvalidFieldAndCreatesNothing() {
        String email = newEmail();
        // "12345" has five characters, one short of the six to eight that sign-up accepts.
        SignupActivity signup = signUp("Asha", email, "12345", "owner12", "manag12");
        assertEquals("Password should be 6 to 8 characters long!", error(signup, R.id.password));

        // The password is fixed first so that the email check is the one that fails.
        type(signup, R.id.password, "secret1");
        type(signup, R.id.email, "no-at-sign");
        click(signup, R.id.btn_signup);
        assertEquals("Please enter a valid email!", error(signup, R.id.email));

        // Neither attempt created an account, so signing in with the address fails.
        assertFalse(auth.signInWithEmailAndPassword(email, "secret1").isSuccessful());
    }

    @Test
    public void logInRefusesEmptyFieldsAndWrongPassword() {
        // Email is checked before password, so with both fields empty only the email field is
        // marked.
        LoginActivity login = logIn("", "");
        assertEquals("Please enter email!", error(login, R.id.email));

        String email = verifiedAccount("Ravi");
        login = logIn(email, "");
        assertEquals("Please enter password!", error(login, R.id.password));

        logIn(email, "wrong12");
        assertEquals("Invalid Credential!", toast());
        assertNull(auth.getCurrentUser());
    }

    @Test
    public void logInSendsUnverifiedToVerifyLinkAndVerifiedHome() {
        String email = newEmail();
        signUp("Ravi", email, "secret1", "owner12", "manag12");
        // Sign-up leaves the address unverified, so login leads to the verify-link screen. After
        // the mail's link is followed, the same login reaches MainActivity.
        next(logIn(email, "secret1"), EmailVerifyLinkActivity.class);

        verify(email);
        next(logIn(email, "secret1"), MainActivity.class);
    }

    @Test
    public void verifyLinkResendsTheVerificationMail() {
        String email = newEmail();
        signUp("Ravi", email, "secret1", "owner12", "manag12");
        EmailVerifyLinkActivity verifyLink = next(logIn(email, "secret1"), EmailVerifyLinkActivity.class);
        // The count before the tap, so the one new mail sits at index sent.
        int sent = auth.outbox.size();

        click(verifyLink, R.id.link);

        assertEquals(sent + 1, auth.outbox.size());
        assertEquals(email, auth.outbox.get(sent).email);
        assertEquals(FirebaseAuth.Mail.VERIFY_EMAIL, auth.outbox.get(sent).kind);
    }

    @Test
    public void resetLinkSendsPasswordResetMail() {
        String email = verifiedAccount("Ravi");
        LoginActivity login = start();
        click(login, R.id.reset_link);
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        int sent = auth.outbox.size();

        click(reset, R.id.btn_reset_password);
        // An empty field is marked locally and nothing is sent.
        assertEquals("Please enter email!", error(reset, R.id.email));

        // A fresh address has no account, so Firebase refuses it with the message shown in the
        // toast.
        type(reset, R.id.email, newEmail());
        click(reset, R.id.btn_reset_password);
        assertEquals("There is no user record corresponding to this identifier.", toast());

        type(reset, R.id.email, email);
        click(reset, R.id.btn_reset_password);
        assertEquals(sent + 1, auth.outbox.size());
        assertEquals(FirebaseAuth.Mail.PASSWORD_RESET, auth.outbox.get(sent).kind);
        assertEquals("Password reset email sent to " + email, toast());
    }

    @Test
    public void homeShowsDisplayNameAndSignsOut() {
        MainActivity home = home("Meera");
        assertEquals("Meera", ((TextView) home.findViewById(R.id.userName)).getText().toString());

        click(home, R.id.btn_logout);

        assertNull(auth.getCurrentUser());
        next(home, LoginActivity.class);
        // Sign-out also finishes the home screen, so Back cannot return to it.
        assertTrue(home.isFinishing());
    }

    /** Answers the permission request that the screen made last, as the system's dialog does. */
    private static void answer(Activity screen, int result) {
        // Robolectric records a permission request as an activity started for a result. The reply
        // sends the names back with a single result, which fits a screen that asks for one
        // permission per request.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void homeBelowAndroidRAsksForOnePermissionAtATime() {
        LoginActivity login = logIn(verifiedAccount("Meera"), "secret1");
        // SDK_INT is set before MainActivity is created so that its version check sees Android 10;
        // the finally restores the real level for other tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            MainActivity home = next(login, MainActivity.class);
            // The camera is asked for first, and no storage denial has been shown yet.
            assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
            assertNotEquals("Storage Permission Denied!", toast());

            answer(home, PackageManager.PERMISSION_GRANTED);
            // Granting the camera makes the screen ask to read storage next.
            assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

            answer(home, PackageManager.PERMISSION_DENIED);
            // The denial message is a plain Toast, read through ShadowToast instead of the custom
            // toast view, and after it the screen asks to write storage.
            assertEquals("Storage Permission Denied", ShadowToast.getTextOfLatestToast());
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        }
    }

    @Test
    public void screensOpenedSignedOutGoToLogIn() {
        // Each screen is built with no signed-in user, because AppTest's @Before signs out. Each
        // must start LoginActivity and finish itself.
        for (Class<? extends Activity> screen : List.of(MainActivity.class, OwnerViewExpenseActivity.class, OwnerDepositViewActivity.class)) {
            Activity opened = Robolectric.buildActivity(screen).setup().get();
            next(opened, LoginActivity.class);
            assertTrue(opened.isFinishing());
        }
    }

    @Test
    public void secretKeysOpenOwnerAndManagerAreas() {
        MainActivity home = home("Meera");
        // The manager's key is refused on the owner's button, so each button matches only its own
        // role's key.
        submitKey(home, R.id.button_owner, "manag12");
        assertEquals("Invalid Secret Key!", ((TextView) home.popupWindow.getContentView().findViewById(R.id.secretKey)).getError());

        // Spaces around the owner's key are accepted, and a match closes the popup and clears the
        // field that held it.
        submitKey(home, R.id.button_owner, " owner12 ");
        next(home, OwnerActivity.class);
        assertNull(home.popupWindow);

        submitKey(home, R.id.button_manager, "manag12");
        next(home, ManagerActivity.class);
    }

    @Test
    public void offlineLogInShowsToastAndSendsNothing() {
        String email = verifiedAccount("Ravi");
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, the app treats the device as offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        LoginActivity login = logIn(email, "secret1");

        assertEquals("Please connect to the internet or wi-fi...", toast());
        assertNull(auth.getCurrentUser());
        // No screen is started, and no one is signed in.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
