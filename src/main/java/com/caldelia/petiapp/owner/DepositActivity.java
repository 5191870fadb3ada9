package com.caldelia.petiapp.owner;

import com.caldelia.petiapp.R;
import com.caldelia.petiapp.ReceiptEntryActivity;
import com.caldelia.petiapp.model.Deposit;

/**
 * The owner records a deposit: an amount and a receipt photo, stored under "<uid>/Deposit".
 */
public class DepositActivity extends ReceiptEntryActivity {
    public DepositActivity() {
        // A deposit has no fields of its own, so only the amount and the receipt are checked. The
        // toast reads "Deposit Added Successfully!".
        super(R.layout.activity_deposit, R.id.deposit_activity, "Deposit");
    }

    @Override
    protected Object newEntry(double amount, long date_in_millis, String receiptUrl) {
        return new Deposit(amount, date_in_millis, receiptUrl);
    }
}
