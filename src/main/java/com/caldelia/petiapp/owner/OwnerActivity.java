package com.caldelia.petiapp.owner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.caldelia.petiapp.R;

/**
 * The owner's dashboard, opened from MainActivity once the owner's secret key matches.
 */
public class OwnerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner);

        // This is the owner's only button of its own; openSharedScreens wires the rest.
        open(this, R.id.btn_deposit, DepositActivity.class);
        openSharedScreens(this);
    }

    /**
     * The screens that the owner's and the manager's dashboards both open.
     */
    public static void openSharedScreens(Activity activity) {
        open(activity, R.id.btn_view_deposit, OwnerDepositViewActivity.class);
        open(activity, R.id.btn_view_expenses, OwnerViewExpenseActivity.class);
        open(activity, R.id.btn_check_balance, OwnerViewBalanceActivity.class);
    }

    /**
     * setContentView must already have run, and buttonId must be in that layout. Each click starts
     * a new instance of screen.
     */
    public static void open(Activity activity, int buttonId, Class<? extends Activity> screen) {
        activity.findViewById(buttonId).setOnClickListener(view -> activity.startActivity(new Intent(activity, screen)));
    }
}
