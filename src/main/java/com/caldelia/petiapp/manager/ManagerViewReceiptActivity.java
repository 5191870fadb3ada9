package com.caldelia.petiapp.manager;

import com.caldelia.petiapp.owner.OwnerViewReceiptActivity;

/**
 * The receipt viewer that ExpenseEntryAdapter opens; it shows the receipt as the owner's does.
 */
public class ManagerViewReceiptActivity extends OwnerViewReceiptActivity {
}
