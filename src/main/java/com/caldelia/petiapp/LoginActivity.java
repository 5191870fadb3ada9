/*
 * Signs a user in with email and password through Firebase Authentication and routes them by
 * email-verification state. onCreate binds the views, gets the FirebaseAuth instance and wires
 * three click handlers. onStart runs after onCreate, so it sees mAuth set, and it skips this
 * screen when a verified user is already signed in. The login handler checks both fields, needs a
 * connection, shows the progress bar and signs in; its callback dismisses the bar and sends a
 * verified user to MainActivity and an unverified one to the verification-link screen. The two
 * links open sign-up and password reset on top of this screen.
 */
package com.caldelia.petiapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.caldelia.petiapp.utility.CustomProgressBar;
import com.caldelia.petiapp.utility.CustomToast;
import com.caldelia.petiapp.utility.InternetUtil;

import java.util.Objects;

public class LoginActivity extends AppCompatActivity {
    TextInputEditText editTextEmail, editTextPassword;
    Button loginBtn;
    TextView signup_link, reset_link;
    /**
     * Assigned in onCreate; onStart and the sign-in callback both read it, so it must be set
     * before the first onStart.
     */
    private FirebaseAuth mAuth;

    @Override
    protected void onStart() {
        super.onStart();
        // Check if user is signed in (non-null) and update UI accordingly.
        if (mAuth.getCurrentUser() != null) {
            // A signed-in user whose email is unverified is not forwarded and stays on the login
            // form.
            if (mAuth.getCurrentUser().isEmailVerified()) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // finish drops the login screen from the back stack, so Back from MainActivity
                // does not come back here.
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        editTextEmail = findViewById(R.id.email);

        editTextEmail.requestFocus();
        editTextPassword = findViewById(R.id.password);
        loginBtn = findViewById(R.id.btn_login);
        signup_link = findViewById(R.id.signup_link);
        reset_link = findViewById(R.id.reset_link);

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is taken as typed, without trimming, so a field holding only spaces passes
                // the empty checks below.
                String email = String.valueOf(editTextEmail.getText());
                String password = String.valueOf(editTextPassword.getText());

                // Each check returns early, so only the first empty field gets the error and the
                // focus.
                if (email.equals("")) {
                    editTextEmail.setError("Please enter email!");
                    editTextEmail.requestFocus();
                    return;
                }
                if (password.equals("")) {
                    editTextPassword.setError("Please enter password!");
                    editTextPassword.requestFocus();
                    return;
                }
                // Without a connection the click ends here with no request and no message.
                if (InternetUtil.isConnected(LoginActivity.this)) {
                    CustomProgressBar.show(findViewById(R.id.login_layout), getApplicationContext());
                    mAuth.signInWithEmailAndPassword(email, password)
                            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    // The bar is dismissed before branching, so it closes on
                                    // success and failure alike.
                                    CustomProgressBar.dismiss();
                                    if (task.isSuccessful()) {
                                        // Sign in success, update UI with the signed-in user's information
                                        if (Objects.requireNonNull(mAuth.getCurrentUser()).isEmailVerified()) {
                                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                            startActivity(intent);
                                            finish();

                                        } else {
                                            // Unlike the verified branch this one does not finish,
                                            // so Back returns to the login form.
                                            Intent intent = new Intent(LoginActivity.this, EmailVerifyLinkActivity.class);
                                            startActivity(intent);
                                        }
                                    } else {
                                        // If sign in fails, display a message to the user.
                                        CustomToast.show(LoginActivity.this, "Invalid Credential!");

                                    }
                                }
                            });
                }
            }
        });

        signup_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The color change on tap is never reset, so the link keeps the new color when the
                // user comes back.
                signup_link.setTextColor(Color.rgb(0, 50, 200));
                Intent intent = new Intent(getApplicationContext(), SignupActivity.class);
                startActivity(intent);
            }
        });

        reset_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset_link.setTextColor(Color.rgb(0, 50, 200));
                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });

    }
}
