/*
 * Adds a required description to the shared receipt form. It is checked before the amount, copied
 * into each Expense and cleared with the rest of the form after an entry is stored.
 */
package com.caldelia.petiapp.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.caldelia.petiapp.R;
import com.caldelia.petiapp.ReceiptEntryActivity;
import com.caldelia.petiapp.model.Expense;

/**
 * The manager records an expense: what it was for, an amount and a receipt photo, stored under
 * "<uid>/Expense".
 */
public class AddExpensesActivity extends ReceiptEntryActivity {
    TextInputEditText expenseDescription;

    public AddExpensesActivity() {
        // "Expense" is both the storage folder and the database child under the user's uid.
        super(R.layout.activity_add_expenses, R.id.add_expense_activity, "Expense");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, which sets the layout; ownFieldsFilled, newEntry and
        // clearForm all rely on it.
        expenseDescription = findViewById(R.id.expense_description);
    }

    @Override
    protected boolean ownFieldsFilled() {
        // TextUtils.isEmpty is true for null or empty text; a description of only spaces passes.
        if (TextUtils.isEmpty(expenseDescription.getText())) {
            expenseDescription.setError("This field can't be empty!");
            expenseDescription.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected Object newEntry(double amount, long date_in_millis, String receiptUrl) {
        // Read only after the upload has finished, not at the tap; the progress bar keeps the
        // field unchanged in between.
        return new Expense(String.valueOf(expenseDescription.getText()), amount, date_in_millis, receiptUrl);
    }

    @Override
    protected void clearForm() {
        super.clearForm();
        expenseDescription.setText("");
    }
}
