/*
 * Drives the deposit, expense and balance screens through Robolectric against the in-memory
 * Firebase database. Each test enters the owner or manager area from the home screen through area,
 * then clicks through to a form or a list with AppTest's helpers. Entries are either submitted
 * through a form, with the receipt photo fed back by choosePhoto, or pushed straight into the
 * database. Results are checked both in the data stored under the signed-in uid and in a row of
 * the matching history list.
 */
package com.caldelia.petiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.caldelia.petiapp.manager.AddExpensesActivity;
import com.caldelia.petiapp.manager.ManagerActivity;
import com.caldelia.petiapp.model.Deposit;
import com.caldelia.petiapp.model.Expense;
import com.caldelia.petiapp.owner.DepositActivity;
import com.caldelia.petiapp.owner.OwnerActivity;
import com.caldelia.petiapp.owner.OwnerDepositViewActivity;
import com.caldelia.petiapp.owner.OwnerViewBalanceActivity;
import com.caldelia.petiapp.owner.OwnerViewExpenseActivity;
import com.caldelia.petiapp.utility.DateTimeUtility;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EntriesTest extends AppTest {

    /**
     * An 8 by 8 bitmap is enough, since the tests check that some photo arrives, never its pixels.
     */
    private static Bitmap photo() {
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    /** Picks the receipt through choose_photo_popup and answers the photo screen it opens. */
    private static void choosePhoto(ReceiptEntryActivity screen, int button, String action, int requestCode, Intent result) {
        click(screen, R.id.select_receipt_photo);
        screen.popupWindow.getContentView().findViewById(button).performClick();
        // Robolectric records an activity started for a result instead of running it, so the
        // intent's action and request code are checked here and the answer is delivered by hand
        // with RESULT_OK.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Opens the home screen for the name Asha, submits the key through the given area button and
     * returns the activity it started, which must be of class dashboard.
     */
    private <T extends Activity> T area(int button, String key, Class<T> dashboard) {
        MainActivity home = home("Asha");
        submitKey(home, button, key);
        return next(home, dashboard);
    }

    @Test
    public void depositWithCameraPhotoAppearsInDepositHistory() {
        OwnerActivity owner = area(R.id.button_owner, "owner12", OwnerActivity.class);
        click(owner, R.id.btn_deposit);
        DepositActivity deposit = next(owner, DepositActivity.class);
        // The camera answers with the bitmap in the "data" extra, the way ACTION_IMAGE_CAPTURE
        // returns its thumbnail.
        choosePhoto(deposit, R.id.cameraBtn, MediaStore.ACTION_IMAGE_CAPTURE, Constants.CAMERA_REQ_CODE, new Intent().putExtra("data", photo()));
        // A camera photo has no file name of its own, so only the IMG_ prefix of the name the
        // screen makes is fixed.
        assertTrue(text(deposit, R.id.receipt_name).startsWith("IMG_"));
        type(deposit, R.id.amountEditTxt, "1234567");
        // Read before submitting so the stored date can be bounded from below; the screen reads
        // the clock itself, so an exact match is not possible.
        long before = DateTimeUtility.getCurrentDateInMilliSeconds();
        click(deposit, R.id.btn_submit);

        assertEquals("Deposit Added Successfully!", toast());
        assertEquals("", text(deposit, R.id.amountEditTxt));
        // With a single deposit under the uid's Deposit node, its only push child is the stored
        // deposit, read here as the raw map of its properties.
        DataSnapshot deposits = read(auth.getCurrentUser().getUid() + "/Deposit");
        Map<?, ?> stored = (Map<?, ?>) deposits.getChildren().iterator().next().getValue();
        // The receipt must be stored as an http address on the loopback host, so a local file or
        // content URI in its place fails here.
        assertTrue(String.valueOf(stored.get("receipt_url")).startsWith("http://127.0.0.1:"));
        long date = ((Number) stored.get("date_in_millis")).longValue();
        assertTrue(date >= before);

        click(owner, R.id.btn_view_deposit);
        View row = row(next(owner, OwnerDepositViewActivity.class), R.id.deposit_recycler);
        // The typed 1234567 is listed with grouped thousands and no decimals, as "₹ 1,234,567".
        assertEquals("\u20B9 1,234,567", text(row, R.id.amountTxt));
        // Date and time are parts 0 and 1 of one formatting of the stored millis, so they match
        // whatever time zone the formatter uses.
        assertEquals(DateTimeUtility.longToSimpleDateFormat(date)[0], text(row, R.id.dateTxt));
        assertEquals(DateTimeUtility.longToSimpleDateFormat(date)[1], text(row, R.id.timeTxt));
    }

    @Test
    public void expenseWithGalleryPhotoAppearsInExpenseHistory() throws IOException {
        ManagerActivity manager = area(R.id.button_manager, "manag12", ManagerActivity.class);
        click(manager, R.id.btn_add_expenses);
        AddExpensesActivity expense = next(manager, AddExpensesActivity.class);
        // A gallery pick returns only a URI, so the photo is written as a real PNG file the screen
        // can open, and the screen then shows that file's name.
        File file = File.createTempFile("receipt", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        choosePhoto(expense, R.id.galleryBtn, Intent.ACTION_PICK, Constants.GALLERY_REQ_CODE, new Intent().setData(Uri.fromFile(file)));
        assertEquals(file.getName(), text(expense, R.id.receipt_name));
        type(expense, R.id.expense_description, "Tea");
        type(expense, R.id.amountEditTxt, "250.5");
        click(expense, R.id.btn_submit);
        assertEquals("Expense Added Successfully!", toast());

        click(manager, R.id.btn_view_expenses);
        View row = row(next(manager, OwnerViewExpenseActivity.class), R.id.expenses_recycler);
        assertEquals("Tea", text(row, R.id.descTxt));
        assertEquals("\u20B9 250.5", text(row, R.id.amountTxt));
    }

    @Test
    public void submitRefusesMissingFieldsAndWritesNothing() {
        ManagerActivity manager = area(R.id.button_manager, "manag12", ManagerActivity.class);
        click(manager, R.id.btn_add_expenses);
        AddExpensesActivity expense = next(manager, AddExpensesActivity.class);
        // Fields are checked in order, description, amount, then photo, and each submit stops at
        // the first failure, so each step fills one more field.
        click(expense, R.id.btn_submit);
        assertEquals("This field can't be empty!", error(expense, R.id.expense_description));

        type(expense, R.id.expense_description, "Tea");
        click(expense, R.id.btn_submit);
        assertEquals("Please enter amount!", error(expense, R.id.amountEditTxt));

        type(expense, R.id.amountEditTxt, "20");
        click(expense, R.id.btn_submit);
        assertEquals("Please select a receipt photo!", toast());
        // No Expense node at all shows that the refused submits wrote nothing.
        assertFalse(read(auth.getCurrentUser().getUid() + "/Expense").exists());
    }

    @Test
    public void balanceIsDepositsMinusExpensesAndFollowsLaterEntries() {
        ManagerActivity manager = area(R.id.button_manager, "manag12", ManagerActivity.class);
        String uid = auth.getCurrentUser().getUid();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Entries are pushed straight into the database, so the balance reflects stored data
        // rather than what the forms write.
        database.getReference(uid + "/Deposit").push().setValue(new Deposit(1500, 1L, "receipt"));
        database.getReference(uid + "/Expense").push().setValue(new Expense("Tea", 250.5, 1L, "receipt"));
        click(manager, R.id.btn_check_balance);
        OwnerViewBalanceActivity balance = next(manager, OwnerViewBalanceActivity.class);
        idle();
        TextView balanceTxt = balance.findViewById(R.id.balanceTxt);
        // 1500 minus 250.5 gives 1249.5, and the hidden progress bar shows loading finished.
        assertEquals("\u20B9 1249.5", balanceTxt.getText().toString());
        assertEquals(View.GONE, balance.findViewById(R.id.progressBar).getVisibility());

        // A deposit of 100 added while the screen is open must move the shown balance to 1349.5
        // without reopening it.
        database.getReference(uid + "/Deposit").push().setValue(new Deposit(100, 2L, "receipt"));
        idle();
        assertEquals("\u20B9 1349.5", balanceTxt.getText().toString());

        // Only the Expense listener of the newest deposit total may set the balance.
        List<String> shown = new ArrayList<>();
        // Records each text the balance view takes from here on, so a stale listener shows up as
        // an extra entry.
        balanceTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // With a new 49.5 expense the totals are 1600 and 300, so the only text allowed is "₹
        // 1300.0"; a listener still holding the old deposit total 1500 would also write "₹
        // 1200.0".
        database.getReference(uid + "/Expense").push().setValue(new Expense("Bus", 49.5, 3L, "receipt"));
        idle();
        assertEquals(List.of("\u20B9 1300.0"), shown);
    }
}
