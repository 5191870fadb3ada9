/*
 * Shows the signed-in user's deposits in a RecyclerView. onCreate binds the adapter to a list and
 * attaches a value listener to "<uid>/Deposit", and each delivery replaces the whole list with the
 * node's children and refreshes the adapter. For a signed-out user, onCreate attaches nothing, and
 * onStart, which runs after it, sends the user to LoginActivity. onDestroy detaches the listener
 * if one was attached.
 */
package com.caldelia.petiapp.owner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.caldelia.petiapp.LoginActivity;
import com.caldelia.petiapp.R;
import com.caldelia.petiapp.adapter.DepositEntryAdapter;
import com.caldelia.petiapp.model.Deposit;
import com.caldelia.petiapp.utility.CustomToast;
import com.caldelia.petiapp.utility.InternetUtil;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Lists the signed-in user's deposits, kept live by a database listener on that user's Deposit
 * node, as OwnerViewExpenseActivity does for expenses.
 */
public class OwnerDepositViewActivity extends AppCompatActivity {
    DepositEntryAdapter depositEntryAdapter;
    /**
     * The adapter holds this same list, so changes made here show after notifyDataSetChanged.
     */
    ArrayList<Deposit> list = new ArrayList<>();
    ProgressBar progressBar;
    DatabaseReference depositReference;
    ValueEventListener depositListener;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate, which has already skipped its setup for a signed-out user; this
        // opens the login screen and closes this one.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(OwnerDepositViewActivity.this, LoginActivity.class));
            finish();
        }
        InternetUtil.isConnected(OwnerDepositViewActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_deposit_view);

        // Without a user there is no uid for the path, so the list, the adapter and the listener
        // are left unset.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            return;
        }
        String currentUser = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();
        RecyclerView recyclerView = findViewById(R.id.deposit_recycler);
        progressBar = findViewById(R.id.progressBar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        depositEntryAdapter = new DepositEntryAdapter(OwnerDepositViewActivity.this, list);
        recyclerView.setAdapter(depositEntryAdapter);

        depositReference = FirebaseDatabase.getInstance().getReference(currentUser + "/Deposit");
        // addValueEventListener returns the listener it was given, which is kept so onDestroy can
        // detach it. The listener fires once with the current data and again on each change under
        // the node.
        depositListener = depositReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The spinner is hidden on the first delivery, even for an empty node, which just
                // leaves the list empty.
                progressBar.setVisibility(View.GONE);
                // Clearing first makes each delivery a full replacement, so entries never appear
                // twice.
                list.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    // Children arrive in key order, and push keys sort by creation time, so the
                    // oldest deposit comes first. getValue builds each Deposit through its
                    // no-argument constructor.
                    list.add(data.getValue(Deposit.class));
                }
                depositEntryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                CustomToast.show(OwnerDepositViewActivity.this, databaseError.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early for a signed-out user, so there is nothing to detach.
        if (depositListener != null) {
            // Detaching stops updates from reaching this activity's list and views once the
            // activity is gone.
            depositReference.removeEventListener(depositListener);
        }
    }
}
