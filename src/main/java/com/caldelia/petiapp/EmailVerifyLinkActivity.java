package com.caldelia.petiapp;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.caldelia.petiapp.utility.CustomToast;
import com.caldelia.petiapp.utility.InternetUtil;

import java.util.Objects;

/**
 * Shown to a signed-in user whose email is not verified yet: the link sends the verification mail
 * again, and Back returns to the login form, which LoginActivity left on the back stack.
 */
public class EmailVerifyLinkActivity extends AppCompatActivity {
    TextView link;
    Button btn_back;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verify_link);

        link = findViewById(R.id.link);
        btn_back = findViewById(R.id.btn_back);
        mAuth = FirebaseAuth.getInstance();

        link.setOnClickListener(view -> {
            // Offline, no mail is sent and the click has no further effect here.
            if (InternetUtil.isConnected(EmailVerifyLinkActivity.this)) {
                // This screen expects a signed-in user. If there is none, the click throws
                // NullPointerException instead of sending anything.
                FirebaseUser user = Objects.requireNonNull(mAuth.getCurrentUser());
                user.sendEmailVerification().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // user is captured when the click happens, so the toast names the address
                        // the mail went to.
                        CustomToast.show(EmailVerifyLinkActivity.this, "Verification email sent to " + user.getEmail());
                    } else {
                        CustomToast.show(EmailVerifyLinkActivity.this, Objects.requireNonNull(task.getException()).getMessage());
                    }
                });
            }
        });
        btn_back.setOnClickListener(view -> finish());
    }
}
