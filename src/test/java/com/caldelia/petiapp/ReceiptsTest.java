/*
 * Checks the receipt buttons of both history lists against a photo uploaded to Firebase Storage.
 * ownerWithEntries prepares one deposit and one expense that share the photo's download URL, and
 * leaves home, owner and receiptUrl set for the test that called it. Viewing is checked by waiting
 * until Glide hides the progress bar, also for a file that was never uploaded. Downloading is
 * checked through the request Robolectric's DownloadManager shadow records, and permission
 * refusals are handed straight to the home screen.
 */
package com.caldelia.petiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.caldelia.petiapp.manager.ManagerViewReceiptActivity;
import com.caldelia.petiapp.model.Deposit;
import com.caldelia.petiapp.model.Expense;
import com.caldelia.petiapp.owner.OwnerActivity;
import com.caldelia.petiapp.owner.OwnerDepositViewActivity;
import com.caldelia.petiapp.owner.OwnerViewExpenseActivity;
import com.caldelia.petiapp.owner.OwnerViewReceiptActivity;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;

public class ReceiptsTest extends AppTest {
    /**
     * Set by ownerWithEntries, which every test calls first.
     */
    private MainActivity home;
    private OwnerActivity owner;
    private String receiptUrl;

    /** Signs in as an owner with one deposit and one expense whose receipt photo is uploaded. */
    private void ownerWithEntries() {
        home = home("Asha");
        String uid = auth.getCurrentUser().getUid();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The name receipt1.png matters: the download test expects it as title and file name, and
        // the missing-receipt test replaces it.
        StorageReference receipt = FirebaseStorage.getInstance().getReference().child(uid + "/Deposit/receipt1.png");
        receipt.putBytes(png.toByteArray());
        // getResult is read without waiting, so the upload and the URL lookup must already be
        // finished when they return.
        receiptUrl = String.valueOf(receipt.getDownloadUrl().getResult());
        FirebaseDatabase.getInstance().getReference(uid + "/Deposit").push().setValue(new Deposit(10, 1L, receiptUrl));
        FirebaseDatabase.getInstance().getReference(uid + "/Expense").push().setValue(new Expense("Tea", 5, 1L, receiptUrl));
        // The entries are written before the owner area opens, so its lists see them on their
        // first read.
        submitKey(home, R.id.button_owner, "owner12");
        owner = next(home, OwnerActivity.class);
    }

    /** Waits for Glide, which loads on its own threads and answers on the main looper. */
    private static void awaitLoad(OwnerViewReceiptActivity receipt) throws InterruptedException {
        View progressBar = receipt.findViewById(R.id.progressBar);
        // At most 500 rounds of 20 ms, about 10 seconds; each round idles the main looper so
        // Glide's posted answer can hide the progress bar, and the assertion below fails if it
        // never does.
        for (int tries = 0; tries < 500 && progressBar.getVisibility() == View.VISIBLE; tries++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.GONE, progressBar.getVisibility());
    }

    private static void assertShowsPhoto(OwnerViewReceiptActivity receipt) throws InterruptedException {
        awaitLoad(receipt);
        // A BitmapDrawable means a decoded bitmap, not an empty view, was set.
        assertTrue(((ImageView) receipt.findViewById(R.id.receiptImageView)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void receiptsOfBothHistoriesLoadTheUploadedPhoto() throws InterruptedException {
        ownerWithEntries();
        click(owner, R.id.btn_view_deposit);
        OwnerDepositViewActivity deposits = next(owner, OwnerDepositViewActivity.class);
        row(deposits, R.id.deposit_recycler).findViewById(R.id.receiptViewBtn).performClick();
        assertShowsPhoto(next(deposits, OwnerViewReceiptActivity.class));

        click(owner, R.id.btn_view_expenses);
        OwnerViewExpenseActivity expenses = next(owner, OwnerViewExpenseActivity.class);
        row(expenses, R.id.expenses_recycler).findViewById(R.id.receiptViewBtn).performClick();
        // Expense rows open ManagerViewReceiptActivity, which assertShowsPhoto accepts only
        // because it is a subclass of OwnerViewReceiptActivity.
        assertShowsPhoto(next(expenses, ManagerViewReceiptActivity.class));
    }

    @Test
    public void aMissingReceiptStillTakesTheProgressBarAway() throws InterruptedException {
        ownerWithEntries();
        // Built directly with an imgUrl extra naming a file that was never uploaded, so only the
        // failure path can hide the bar.
        OwnerViewReceiptActivity receipt = Robolectric.buildActivity(OwnerViewReceiptActivity.class,
                new android.content.Intent().putExtra("imgUrl", receiptUrl.replace("receipt1", "missing"))).setup().get();
        awaitLoad(receipt);
    }

    @Test
    public void downloadEnqueuesTheReceiptIntoDownloads() {
        ownerWithEntries();
        click(owner, R.id.btn_view_deposit);
        OwnerDepositViewActivity deposits = next(owner, OwnerDepositViewActivity.class);
        row(deposits, R.id.deposit_recycler).findViewById(R.id.receiptDownloadBtn).performClick();

        ShadowDownloadManager downloads = shadowOf(deposits.getSystemService(DownloadManager.class));
        // The shadow keeps every enqueued request, so one click must give exactly one request.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(receiptUrl, String.valueOf(shadowOf(request).getUri()));
        // The title is the file name at the end of the receipt's path.
        assertEquals("receipt1.png", String.valueOf(shadowOf(request).getTitle()));
        String destination = shadowOf(request).getDestination().getPath();
        // Only the end of the path is fixed: the Downloads directory followed by the receipt's
        // file name.
        assertTrue(destination, destination.endsWith(Environment.DIRECTORY_DOWNLOADS + "/receipt1.png"));
        assertEquals("Download started...", toast());
    }

    @Test
    public void refusedStoragePermissionsSayStorage() {
        ownerWithEntries();
        // Both storage request codes are answered with a refusal in turn before the toast text is
        // checked.
        for (int code : new int[]{Constants.READ_EXTERNAL_STORAGE_PERMISSION_CODE, Constants.WRITE_EXTERNAL_STORAGE_PERMISSION_CODE}) {
            home.onRequestPermissionsResult(code, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        }
        assertEquals("Storage Permission Denied!", toast());
    }
}
