/*
 * Sends a Firebase password-reset mail to the typed address. Only an empty field is caught
 * locally. Any other bad or unknown address goes to Firebase, and its error message is shown as a
 * toast; a success toast names the address the mail went to. Nothing is sent while offline.
 */
package com.caldelia.petiapp;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.caldelia.petiapp.utility.CustomToast;
import com.caldelia.petiapp.utility.InternetUtil;

import java.util.Objects;

/**
 * Sends a password-reset mail to the address typed in, opened from LoginActivity's reset link.
 */
public class ResetPasswordActivity extends AppCompatActivity {
    TextInputEditText editTextEmail;
    Button btn_reset_password;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        editTextEmail = findViewById(R.id.email);
        // Focus starts in the email field, the screen's only input.
        editTextEmail.requestFocus();
        btn_reset_password = findViewById(R.id.btn_reset_password);
        mAuth = FirebaseAuth.getInstance();

        btn_reset_password.setOnClickListener(view -> {
            String email = String.valueOf(editTextEmail.getText());
            // Only emptiness is checked here; an address with no account is refused by Firebase
            // and reported by the failure branch below.
            if (email.equals("")) {
                editTextEmail.setError("Please enter email!");
                editTextEmail.requestFocus();
                return;
            }
            if (InternetUtil.isConnected(ResetPasswordActivity.this)) {
                mAuth.sendPasswordResetEmail(email).addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // email is the text read at the tap, so the toast names the address that
                        // was sent even if the field changes meanwhile.
                        CustomToast.show(ResetPasswordActivity.this, "Password reset email sent to " + email);
                    } else {
                        CustomToast.show(ResetPasswordActivity.this, Objects.requireNonNull(task.getException()).getMessage());
                    }
                });
            }
        });
    }
}
