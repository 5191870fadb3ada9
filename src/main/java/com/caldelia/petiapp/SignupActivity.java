/*
 * Runs the sign-up screen: a click on the sign-up button reads five text fields, checks them one
 * at a time and stops at the first failure with an error on that field, then creates a Firebase
 * Auth account from the email and password if a network connection is reported. On success the two
 * secret keys are stored as one SecretKey record under the new user's id in the Realtime Database.
 * Each network step is chained through completion listeners, so the next step runs only when the
 * previous task completes. A separate link opens the login screen.
 */
package com.caldelia.petiapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.caldelia.petiapp.model.SecretKey;
import com.caldelia.petiapp.utility.CustomProgressBar;
import com.caldelia.petiapp.utility.CustomToast;
import com.caldelia.petiapp.utility.InternetUtil;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignupActivity extends AppCompatActivity {

    /**
     * Kept as fields so the nested completion callbacks can still read and clear them after
     * onClick returns.
     */
    TextInputEditText editTextName, editTextEmail, editTextPassword;
    /**
     * Both must be non-empty and 6 to 8 characters before sign-up is tried; their texts become the
     * two values of the stored SecretKey.
     */
    TextInputEditText o_secretKey, m_secretKey;
    Button btn_signup;
    /**
     * Used to create the account and, inside the callbacks, to reach the new user through
     * getCurrentUser().
     */
    private FirebaseAuth mAuth;
    TextView login_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        editTextName = findViewById(R.id.name);
        editTextName.requestFocus();
        editTextEmail = findViewById(R.id.email);
        editTextPassword = findViewById(R.id.password);
        o_secretKey = findViewById(R.id.o_secretKey);
        m_secretKey = findViewById(R.id.m_secretKey);
        btn_signup = findViewById(R.id.btn_signup);
        login_link = findViewById(R.id.login_link);
        mAuth = FirebaseAuth.getInstance();

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captured as final locals so the callbacks keep what was typed at click time,
                // even after the fields are cleared.
                final String name = String.valueOf(editTextName.getText());
                final String email = String.valueOf(editTextEmail.getText());
                final String password = String.valueOf(editTextPassword.getText());
                final String o_key = String.valueOf(o_secretKey.getText());
                final String m_key = String.valueOf(m_secretKey.getText());

                // Requires only at least one character on each side of an @: "a@b" passes, "@b"
                // and "ab" fail, and since .+ may contain @, "a@b@c" also passes.
                Pattern pattern;
                String EMAIL_PATTERN = "^(.+)@(.+)$";
                pattern = Pattern.compile(EMAIL_PATTERN);
                Matcher matcher = pattern.matcher(email);

                // Empty checks run first in form order, so a form with both name and email empty
                // reports only the name error; length and format checks come after.
                if (TextUtils.isEmpty(name)) {
                    editTextName.setError("This Field can't be empty!");
                    return;
                }
                if (TextUtils.isEmpty(email)) {
                    editTextEmail.setError("This field cant be empty!");
                    editTextEmail.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    editTextPassword.setError("This field be empty!");
                    editTextPassword.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(o_key)) {
                    o_secretKey.setError("This field be empty!");
                    o_secretKey.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(m_key)) {
                    m_secretKey.setError("This field be empty!");
                    m_secretKey.requestFocus();
                    return;
                }
                // A 15-character name passes; 16 characters fail.
                if (name.length() > 15) {
                    editTextName.setError("Name is too large(characters>15)!");
                    editTextName.requestFocus();
                    return;
                }
                if (matcher.matches() == false) {
                    editTextEmail.setError("Please enter a valid email!");
                    editTextEmail.requestFocus();
                    return;
                }
                if (email.length() > 60) {
                    editTextEmail.setError("Email address is too large(characters>60)!");
                    editTextEmail.requestFocus();
                    return;
                }
                // Bounds are inclusive: lengths 6, 7 and 8 pass, 5 or 9 are rejected; both secret
                // keys below use the same range.
                if (!(password.length() >= 6 && password.length() <= 8)) {
                    editTextPassword.setError("Password should be 6 to 8 characters long!");
                    editTextPassword.requestFocus();
                    return;
                }
                if (o_key.length() >= 6 && o_key.length() <= 8){
                    //this is fine
                }
                else{
                    o_secretKey.setError("Secret key should be 6 to 8 characters long!");
                    o_secretKey.requestFocus();
                    return;
                }
                if (m_key.length() >= 6 && m_key.length() <= 8){
                    //this is fine
                }
                else{
                    m_secretKey.setError("Secret key should be 6 to 8 characters long!");
                    m_secretKey.requestFocus();
                    return;
                }

                // Account creation starts only when a connection is reported; otherwise the click
                // ends here with all checks passed.
                if(InternetUtil.isConnected(SignupActivity.this)) {
                    CustomProgressBar.show(findViewById(R.id.signup_layout), getApplicationContext());
                    mAuth.createUserWithEmailAndPassword(email, password)
                            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    // Dismissed before branching, so the progress bar goes away
                                    // whether account creation succeeded or failed.
                                    CustomProgressBar.dismiss();
                                    if (task.isSuccessful()) {
                                        // A successful createUserWithEmailAndPassword leaves the
                                        // new user signed in, so getCurrentUser() gives that
                                        // account; requireNonNull throws rather than building a
                                        // path from a null uid.
                                        final String uid = Objects.requireNonNull(mAuth.getCurrentUser()).getUid();
                                        // Keys live per user under <uid>/secret_key; push() makes
                                        // a fresh child key there and setValue writes the
                                        // SecretKey into it.
                                        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference(uid + "/secret_key");
                                        SecretKey secretKey = new SecretKey(o_key, m_key);
                                        // The profile update, verification mail and sign-out
                                        // happen only once the key write succeeds; if it fails,
                                        // the auth account is deleted, so the form can be sent again.
                                        databaseReference.child(Objects.requireNonNull(databaseReference.push().getKey())).setValue(secretKey).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    // The name is read from the field, not from name;
                                                    // the request is built now, before the fields are
                                                    // cleared below, so it still carries the typed text.
                                                    // Only a failed update is reported, as a toast.
                                                    mAuth.getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(String.valueOf(editTextName.getText())).build()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            if (!task.isSuccessful()) {
                                                                CustomToast.show(SignupActivity.this, Objects.requireNonNull(task.getException()).getMessage());
                                                            }
                                                        }
                                                    });
                                                    // Both calls reach the user through
                                                    // getCurrentUser(), so the mail must be requested
                                                    // before signOut, after which there is no current
                                                    // user.
                                                    mAuth.getCurrentUser().sendEmailVerification();
                                                    mAuth.signOut();
                                                    // Clearing the fields and refocusing name resets the
                                                    // form for another sign-up.
                                                    editTextName.setText("");
                                                    editTextEmail.setText("");
                                                    editTextPassword.setText("");
                                                    o_secretKey.setText("");
                                                    m_secretKey.setText("");
                                                    editTextName.requestFocus();
                                                    CustomToast.show(SignupActivity.this, "Account Created Successfully. Please Verify Your Email!");
                                                } else {
                                                    mAuth.getCurrentUser().delete();
                                                    CustomToast.show(SignupActivity.this, task.getException().getMessage());
                                                }
                                            }
                                        });
                                    } else {
                                        // Account creation failed, for example because the email
                                        // is already registered, so nothing was written and the
                                        // error message is shown.
                                        CustomToast.show(SignupActivity.this, Objects.requireNonNull(task.getException()).getMessage());
                                    }
                                }
                            });
                }
            }
        });
        login_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is recoloured and the login screen started; this activity is not
                // finished, so it stays on the back stack.
                login_link.setTextColor(Color.rgb(0, 50, 200));
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }
        });
    }

}
