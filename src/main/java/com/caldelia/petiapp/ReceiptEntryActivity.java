/*
 * Builds the shared form behind the deposit and expense screens. A subclass passes its layout,
 * root view and database node to the constructor and supplies the stored object through newEntry.
 * Picking a receipt opens a popup that starts the camera or the gallery, and onActivityResult
 * turns the reply into the receipt bitmap. Submit checks the subclass fields, then the amount,
 * then the receipt, and then chains three asynchronous steps: it uploads the JPEG to Firebase
 * Storage, fetches its download address and pushes the entry to the Realtime Database. One
 * completion listener ends the chain, hides the progress bar and clears the form only on success.
 */
package com.caldelia.petiapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.caldelia.petiapp.utility.CustomProgressBar;
import com.caldelia.petiapp.utility.CustomToast;
import com.caldelia.petiapp.utility.DateTimeUtility;
import com.caldelia.petiapp.utility.InternetUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * The deposit and expense screens: an amount and a receipt photo from the camera or the gallery.
 * Submit uploads the photo under the user's uid and pushes the entry under "<uid>/<node>".
 */
public abstract class ReceiptEntryActivity extends AppCompatActivity {
    /**
     * rootId names the view that anchors the photo popup and hosts the progress bar, so each
     * subclass layout must contain a view with that id.
     */
    private final int layout, rootId;
    /**
     * node is used three times: as the storage folder, as the database child and in the success
     * toast. "Deposit" gives "<uid>/Deposit/<millis>.jpg", "<uid>/Deposit" and "Deposit Added
     * Successfully!".
     */
    private final String node;
    TextInputEditText amountEditTxt;
    ImageView receiptIV;
    TextView receiptName;
    PopupWindow popupWindow;
    /**
     * Null until a photo is picked; submit refuses while it is null, and clearForm resets it after
     * an entry is stored.
     */
    Bitmap receipt;
    /**
     * Read once in onCreate and used for both the storage path and the database path.
     */
    String currentUID;

    /**
     * Subclasses call this from their public no-argument constructor, which is the one Android
     * uses to create an activity.
     */
    protected ReceiptEntryActivity(int layout, int rootId, String node) {
        this.layout = layout;
        this.rootId = rootId;
        this.node = node;
    }

    /**
     * The entry to store, built once the receipt is uploaded, dated when it is stored.
     */
    protected abstract Object newEntry(double amount, long date_in_millis, String receiptUrl);

    /**
     * Checks this screen's own fields before the amount and the receipt; false after marking one.
     */
    protected boolean ownFieldsFilled() {
        // The base form has no extra fields; AddExpensesActivity overrides this to require a
        // description.
        return true;
    }

    /**
     * Resets only the amount and the receipt; a subclass with more fields overrides this and calls
     * super first.
     */
    protected void clearForm() {
        amountEditTxt.setText("");
        receipt = null;
        receiptIV.setImageResource(R.drawable.baseline_receipt_24);
        receiptName.setText(R.string.no_file_selected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        // Throws when no user is signed in, so this screen must only be opened after login.
        currentUID = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();
        amountEditTxt = findViewById(R.id.amountEditTxt);
        receiptIV = findViewById(R.id.receiptIV);
        receiptName = findViewById(R.id.receipt_name);

        findViewById(R.id.select_receipt_photo).setOnClickListener(view -> {
            // A new popup is inflated on each tap, and popupWindow holds the latest one so its
            // buttons dismiss the window that is showing.
            View popupView = getLayoutInflater().inflate(R.layout.choose_photo_popup, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            View root = findViewById(rootId);
            // Posting defers showAtLocation until the root view has been attached and laid out,
            // which the popup needs for a window token.
            root.post(() -> popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0));

            popupView.findViewById(R.id.cameraBtn).setOnClickListener(view1 -> {
                popupWindow.dismiss();
                // With no output file in the intent, the camera app returns a small bitmap in the
                // "data" extra, which onActivityResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Constants.CAMERA_REQ_CODE);
            });
            popupView.findViewById(R.id.galleryBtn).setOnClickListener(view1 -> {
                popupWindow.dismiss();
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Constants.GALLERY_REQ_CODE);
            });
            popupView.findViewById(R.id.cancelTxtLink).setOnClickListener(view1 -> popupWindow.dismiss());
        });

        findViewById(R.id.btn_submit).setOnClickListener(view -> submit());
    }

    private void submit() {
        // The checks run in a fixed order and stop at the first failure, so only one field is
        // marked per tap.
        if (!ownFieldsFilled()) {
            return;
        }
        double amount;
        try {
            // An empty or non-numeric amount throws here and is marked instead; "12.50" parses to
            // 12.5.
            amount = Double.parseDouble(String.valueOf(amountEditTxt.getText()));
        } catch (NumberFormatException e) {
            amountEditTxt.setError("Please enter amount!");
            amountEditTxt.requestFocus();
            return;
        }
        if (receipt == null) {
            CustomToast.show(this, "Please select a receipt photo!");
            return;
        }
        // When offline, nothing is uploaded and the form stays as typed.
        if (InternetUtil.isConnected(this)) {
            CustomProgressBar.show(findViewById(rootId), getApplicationContext());
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Re-encodes the bitmap as JPEG at quality 90 in memory, whichever source it came
            // from.
            receipt.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            // Gives a path such as "<uid>/Expense/<millis>.jpg", named by the current time in
            // milliseconds.
            StorageReference photo = FirebaseStorage.getInstance().getReference()
                    .child(currentUID + "/" + node + "/" + DateTimeUtility.getCurrentDateInMilliSeconds() + ".jpg");
            // Each step runs only after the one before it. A failed upload or address fetch makes
            // every later task fail with the same exception, because getResult rethrows it, and
            // the final listener shows that exception.
            photo.putBytes(jpeg.toByteArray())
                    .continueWithTask(task -> {
                        if (!task.isSuccessful()) {
                            // Rethrowing makes the next task fail with the upload's own exception
                            // instead of asking for the address of a file that was not stored.
                            throw Objects.requireNonNull(task.getException());
                        }
                        return photo.getDownloadUrl();
                    })
                    // The progress bar covers the form meanwhile, so the fields still hold what
                    // was submitted.
                    .continueWithTask(task -> FirebaseDatabase.getInstance().getReference(currentUID + "/" + node).push()
                            .setValue(newEntry(amount, DateTimeUtility.getCurrentDateInMilliSeconds(), String.valueOf(task.getResult()))))
                    .addOnCompleteListener(task -> {
                        // The bar is dismissed on both outcomes, so a failed step never leaves the
                        // form covered.
                        CustomProgressBar.dismiss();
                        if (task.isSuccessful()) {
                            CustomToast.show(this, node + " Added Successfully!");
                            // Only a stored entry clears the form; on failure the fields and the
                            // receipt stay for another try.
                            clearForm();
                        } else {
                            CustomToast.show(this, Objects.requireNonNull(task.getException()).getMessage());
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery leaves the earlier receipt and its name as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == Constants.CAMERA_REQ_CODE) {
            // This bitmap is the camera's small preview image, not a full-size photo.
            receipt = data.getParcelableExtra("data");
            receiptName.setText("IMG_" + DateTimeUtility.getCurrentDateInMilliSeconds() + ".jpg");
        } else if (requestCode == Constants.GALLERY_REQ_CODE) {
            // try-with-resources closes the stream. decodeStream gives null for data it cannot
            // decode, which leaves receipt null as the catch below does.
            try (InputStream in = getContentResolver().openInputStream(Objects.requireNonNull(data.getData()))) {
                receipt = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // A stream that cannot be opened or read leaves no receipt, so submit refuses
                // until another photo is picked.
                receipt = null;
            }
            // The shown name is the last path segment of the gallery's content address.
            receiptName.setText(data.getData().getLastPathSegment());
        }
        // A null receipt clears the preview image.
        receiptIV.setImageBitmap(receipt);
    }
}
