/*
 * Computes the user's balance as total deposits minus total expenses and writes it into a text
 * view, updating live. setBalance listens to the Deposit node; each deposit change sums the
 * amounts and calls setBalanceFromExpenses, which listens to the Expense node and sets the text
 * from that sum. The progress bar is shown at the start and hidden once a balance or an error
 * arrives.
 */
package com.caldelia.petiapp.utility;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;
import java.util.Objects;

public class DbUtility {
    public static void setBalance(TextView balanceTxt, ProgressBar progressBar){
        String currentUser = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();

        progressBar.setVisibility(View.VISIBLE);

        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(currentUser+"/Deposit");

        ref.addValueEventListener(new ValueEventListener() {
            // Per-call state of this deposit listener: the Expense listener currently fed with its
            // latest deposit total.
            ValueEventListener expenseListener;

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                double totalDeposit = 0;
                for(DataSnapshot data: dataSnapshot.getChildren()) {
                    Map map = (Map) data.getValue();
                    // Every child must hold an "amount" whose text parses as a double; a missing
                    // one becomes the string "null" and parseDouble throws NumberFormatException.
                    totalDeposit += Double.parseDouble(String.valueOf(map.get("amount")));
                }
                // Each deposit change replaces the Expense listener, so no older one keeps
                // setting the balance from a stale deposit total.
                if (expenseListener != null) {
                    FirebaseDatabase.getInstance().getReference(currentUser+"/Expense").removeEventListener(expenseListener);
                }
                // The new listener fires once with the current expenses, so the text updates right
                // away with the new deposit total.
                expenseListener = DbUtility.setBalanceFromExpenses(balanceTxt, totalDeposit, progressBar);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                CustomToast.show(balanceTxt.getContext(), databaseError.getMessage());
            }
        });
    }

    public static ValueEventListener setBalanceFromExpenses(TextView balanceTxt, double totalDeposit, ProgressBar progressBar){
        String currentUser = Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(currentUser+"/Expense");

        // Returns the registered listener so the caller can remove it later.
        return ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                double totalExpense = 0;
                for(DataSnapshot data: dataSnapshot.getChildren()) {
                    Map map = (Map) data.getValue();
                    totalExpense += Double.parseDouble(String.valueOf(map.get("amount")));
                }
                progressBar.setVisibility(View.GONE);
                // For example deposits of 500 and 300 with one expense of 150 give 800 - 150 =
                // 650, shown as "650.0" after the prefix because a double is concatenated.
                double balanceAmount = totalDeposit - totalExpense;
                balanceTxt.setText("\u20B9 " + balanceAmount);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                CustomToast.show(balanceTxt.getContext(), databaseError.getMessage());
            }
        });
    }
}
