/*
 * Full-screen view of one receipt image whose address arrives in the launching intent's "imgUrl"
 * extra. onCreate shows the progress bar and asks Glide to load that address into the image view,
 * and the request listener hides the bar whether loading succeeds or fails. onStart sends a
 * signed-out user to login and warns when no network is active.
 */
package com.caldelia.petiapp.owner;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.auth.FirebaseAuth;
import com.caldelia.petiapp.LoginActivity;
import com.caldelia.petiapp.R;
import com.caldelia.petiapp.utility.InternetUtil;

public class OwnerViewReceiptActivity extends AppCompatActivity {
    FirebaseAuth mAuth;
    ImageView receiptImageView;
    ProgressBar progressBar;
    @Override
    protected void onStart() {
        super.onStart();
        // Check if user is signed in (non-null) and update UI accordingly.
        if (mAuth.getCurrentUser() == null) {
            Intent signInIntent = new Intent(OwnerViewReceiptActivity.this, LoginActivity.class);
            startActivity(signInIntent);
            finish();
        }
        InternetUtil.isConnected(OwnerViewReceiptActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_view_receipt);

        // Unlike the expense list there is no early return here: the image load starts even when
        // signed out, and onStart then closes the screen.
        mAuth = FirebaseAuth.getInstance();

        receiptImageView = findViewById(R.id.receiptImageView);
        progressBar= findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Null when the launching intent carries no such extra.
        String imgUrl = getIntent().getStringExtra("imgUrl");

        Glide.with(OwnerViewReceiptActivity.this)
                .load(imgUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide carry on with its own failure handling
                        // instead of treating the event as consumed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Again false, so Glide itself places the drawable into receiptImageView.
                        return false;
                    }
                })
                .into(receiptImageView);
    }
}
