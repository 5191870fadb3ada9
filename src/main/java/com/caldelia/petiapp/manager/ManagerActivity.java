package com.caldelia.petiapp.manager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.caldelia.petiapp.R;
import com.caldelia.petiapp.owner.OwnerActivity;

/**
 * The manager's dashboard, opened from MainActivity once the manager's secret key matches.
 */
public class ManagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);

        // The manager gets add-expenses where the owner gets deposit. Every other button is
        // shared.
        OwnerActivity.open(this, R.id.btn_add_expenses, AddExpensesActivity.class);
        OwnerActivity.openSharedScreens(this);
    }
}
