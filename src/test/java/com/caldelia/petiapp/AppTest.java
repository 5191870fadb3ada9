/*
 * Shared base for the screen tests. Its helpers start LoginActivity through the launcher intent,
 * turn each started intent into a built activity, type into and click views, and idle the main
 * looper after a click so that completion listeners have run before a check. Account helpers chain
 * these into sign-up, verification by applying the code from the recorded mail, and login. The
 * auth field is the shared FirebaseAuth instance whose outbox the tests read.
 */
package com.caldelia.petiapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the screens from the launcher activity as a user would, and reads what they leave behind. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Counts the addresses made in this run; it is static so the count carries across test
     * instances.
     */
    private static int accounts;
    protected final FirebaseAuth auth = FirebaseAuth.getInstance();

    /** A device has shared storage, which MainActivity asks to manage; Robolectric starts with none. */
    @Before
    public void signedOutWithSharedStorage() {
        // Each test starts signed out, whatever the last one left.
        auth.signOut();
        ShadowEnvironment.addExternalDir("sdcard");
    }

    protected static void idle() {
        // Runs every task queued on the main looper, including posted work and the Firebase
        // completion listeners delivered there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app as the launcher does, through the manifest's MAIN/LAUNCHER entry. */
    protected static LoginActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails the test if the manifest launches anything other than LoginActivity.
        org.junit.Assert.assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Opens the screen that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent;
        do {
            // Implicit intents, which have no component, are skipped. Each call consumes the
            // intents it reads, so a later call on the same screen sees only later starts.
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        org.junit.Assert.assertNotNull("no screen started", intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextInputEditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling after the tap lets the click's asynchronous work finish before the test checks
        // it.
        idle();
    }

    protected static CharSequence error(Activity screen, int id) {
        return ((TextInputEditText) screen.findViewById(id)).getError();
    }

    protected static String toast() {
        // Reads the text from the custom toast's own view, so a plain Toast cannot be read here.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.messageTxt)).getText().toString();
    }

    protected static DataSnapshot read(String path) {
        DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener fires during idle; read[0] stays null if the read was cancelled.
        idle();
        return read[0];
    }

    protected static String newEmail() {
        // The counter and the nanosecond time together keep each address distinct, as in
        // "user3.<nanos>@example.com".
        return "user" + (++accounts) + "." + System.nanoTime() + "@example.com";
    }

    /** Signs up through the sign-up screen, reached from the login screen. */
    protected static SignupActivity signUp(String name, String email, String password, String ownerKey, String managerKey) {
        LoginActivity login = start();
        click(login, R.id.signup_link);
        SignupActivity signup = next(login, SignupActivity.class);
        type(signup, R.id.name, name);
        type(signup, R.id.email, email);
        type(signup, R.id.password, password);
        type(signup, R.id.o_secretKey, ownerKey);
        type(signup, R.id.m_secretKey, managerKey);
        click(signup, R.id.btn_signup);
        return signup;
    }

    /** Follows the link of the last verification mail sent to the address. */
    protected void verify(String email) {
        // Applies the code of each matching verification mail in order, so a resent mail is
        // covered too.
        for (FirebaseAuth.Mail mail : auth.outbox) {
            if (mail.email.equals(email) && mail.kind.equals(FirebaseAuth.Mail.VERIFY_EMAIL)) {
                auth.applyActionCode(mail.code);
            }
        }
    }

    /** Logs in on the login screen and returns it. */
    protected static LoginActivity logIn(String email, String password) {
        LoginActivity login = start();
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        click(login, R.id.btn_login);
        return login;
    }

    protected String verifiedAccount(String name) {
        String email = newEmail();
        // The fixed password and keys are the ones the tests later type to log in and to open each
        // area.
        signUp(name, email, "secret1", "owner12", "manag12");
        verify(email);
        return email;
    }

    protected MainActivity home(String name) {
        LoginActivity login = logIn(verifiedAccount(name), "secret1");
        return next(login, MainActivity.class);
    }

    /** Types a secret key into the popup that the owner's or the manager's button opens, and submits it. */
    protected static void submitKey(MainActivity home, int button, String key) {
        click(home, button);
        // The popup is the one the button just opened, since click idled the looper.
        android.view.View popup = home.popupWindow.getContentView();
        ((TextView) popup.findViewById(R.id.secretKey)).setText(key);
        // Idling after submit lets the key check, which reads the stored keys, finish before the
        // caller asserts.
        popup.findViewById(R.id.btn_submit).performClick();
        idle();
    }

    /** Lays out a history's list and returns its first row. */
    protected static View row(Activity history, int recycler) {
        RecyclerView list = history.findViewById(recycler);
        // Measuring and laying out the list at a fixed 480 by 2000 size makes the RecyclerView
        // create its rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Null when the list has no rows.
        return list.getChildAt(0);
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
