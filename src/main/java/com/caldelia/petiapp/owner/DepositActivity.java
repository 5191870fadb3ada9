package com.caldelia.petiapp.owner;

import com.caldelia.petiapp.R;
import com.caldelia.petiapp.ReceiptEntryActivity;
import com.caldelia.petiapp.model.Deposit;
import com.caldelia.petiapp.utility.DateTimeUtility;

/**
 * The owner records a deposit: an amount and a receipt photo, stored under "<uid>/Deposit".
 */
public class DepositActivity extends ReceiptEntryActivity {
    public DepositActivity() {
        super(R.layout.activity_deposit, R.id.deposit_activity, "Deposit");
    }

    @Override
    protected Object newEntry(double amount, String receiptUrl) {
        return new Deposit(amount, DateTimeUtility.getCurrentDateInMilliSeconds(), receiptUrl);
    }
}
