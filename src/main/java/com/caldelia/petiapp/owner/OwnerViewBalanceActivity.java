package com.caldelia.petiapp.owner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.caldelia.petiapp.R;
import com.caldelia.petiapp.utility.DbUtility;

/**
 * Shows the signed-in user's balance, deposits minus expenses, kept live by DbUtility.
 */
public class OwnerViewBalanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_view_balance);

        // Both views must be in this layout: balanceTxt for the amount and progressBar for
        // loading.
        DbUtility.setBalance(findViewById(R.id.balanceTxt), findViewById(R.id.progressBar));
    }
}
