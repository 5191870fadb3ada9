/*
 * Shows the signed-in user's expense entries in a scrolling list that stays in step with the
 * Realtime Database. onCreate finds the user's id, points a reference at that user's Expense node
 * and attaches a value listener whose callbacks refill the list shared with the adapter; onDestroy
 * detaches that listener. onStart sends a signed-out user to the login screen and shows a warning
 * toast when no network is active.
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
import com.caldelia.petiapp.adapter.ExpenseEntryAdapter;
import com.caldelia.petiapp.model.Expense;
import com.caldelia.petiapp.utility.CustomToast;
import com.caldelia.petiapp.utility.InternetUtil;

import java.util.ArrayList;
import java.util.Objects;

public class OwnerViewExpenseActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    DatabaseReference databaseReference;
    ExpenseEntryAdapter expenseEntryAdapter;
    /**
     * The same list object is handed to the adapter, so the listener must change it in place
     * rather than assign a new list, or the adapter would keep showing the old entries.
     */
    ArrayList<Expense> list;
    FirebaseAuth mAuth;
    String currentUser;
    ProgressBar progressBar;
    /**
     * Kept so onDestroy can detach the exact listener that was registered.
     */
    ValueEventListener expenseListener;

    @Override
    protected void onStart() {
        super.onStart();
        // Check if user is signed in (non-null) and update UI accordingly.
        if (mAuth.getCurrentUser() == null) {
            // onStart runs after onCreate, so mAuth is already set here; finish closes this screen
            // so going back does not return to it.
            Intent signInIntent = new Intent(OwnerViewExpenseActivity.this, LoginActivity.class);
            startActivity(signInIntent);
            finish();
        }
        InternetUtil.isConnected(OwnerViewExpenseActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_view_expenses);

        mAuth = FirebaseAuth.getInstance();
        // With nobody signed in nothing is loaded, and the sign-in check in onStart redirects to
        // login.
        if (mAuth.getCurrentUser() == null) {
            return;
        }
        currentUser = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();

        recyclerView = findViewById(R.id.expenses_recycler);
        progressBar=findViewById(R.id.progressBar);

        // Data lives under a per-user path, for example uid "abc" reads "abc/Expense", so each
        // user reads a separate node.
        databaseReference = FirebaseDatabase.getInstance().getReference(currentUser+"/Expense");
        list = new ArrayList<Expense>();

        //create layout of list and set adaptor to it.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        expenseEntryAdapter = new ExpenseEntryAdapter(OwnerViewExpenseActivity.this, list);
        recyclerView.setAdapter(expenseEntryAdapter);

        // Fires once with the current data and again on every later change while the activity
        // lives; onDestroy removes the listener.
        expenseListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // The snapshot holds all entries, so rebuild the list from scratch
                list.clear();
                for(DataSnapshot data : dataSnapshot.getChildren()) {
                    Expense expense = data.getValue(Expense.class);
                    // Each child is mapped onto an Expense by field name, and the list keeps the
                    // order in which the snapshot yields its children.
                    list.add(expense);
                }

                // A full refresh is needed because any number of entries may have changed in one
                // callback.
                expenseEntryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                CustomToast.show(OwnerViewExpenseActivity.this, databaseError.getMessage());
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check matters because onCreate returns early when nobody is signed in, leaving
        // both the reference and the listener unset.
        if (expenseListener != null) {
            databaseReference.removeEventListener(expenseListener);
        }
    }
}
