/*
 * Shows a list of Expense records in a RecyclerView using the expense_entry row layout: each row
 * carries the description, the amount with a rupee sign, date and time, plus buttons to download
 * the receipt through FileUtility or open it in ManagerViewReceiptActivity. The list passed in is
 * read directly, so positions map one-to-one to its entries and getItemCount is its size.
 */
package com.caldelia.petiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldelia.petiapp.R;
import com.caldelia.petiapp.manager.ManagerViewReceiptActivity;
import com.caldelia.petiapp.model.Expense;
import com.caldelia.petiapp.utility.DateTimeUtility;
import com.caldelia.petiapp.utility.FileUtility;

import java.text.MessageFormat;
import java.util.ArrayList;

public class ExpenseEntryAdapter extends RecyclerView.Adapter<ExpenseEntryAdapter.MyViewHolder>{

    Context context;
    /**
     * Held by reference, not copied; edits made elsewhere show only after the adapter is notified.
     */
    ArrayList<Expense> list;

    public ExpenseEntryAdapter(Context context, ArrayList<Expense> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.expense_entry, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Expense expense = list.get(position);
        holder.desc.setText(expense.getExpense_desc());
        // {0} is replaced by the amount, so an amount of 75 reads "₹ 75".
        holder.amount.setText(MessageFormat.format("\u20B9 {0}", expense.getAmount()));
        // Index 0 of the returned array is the date text and index 1 the time text, both from the
        // same millisecond value.
        holder.date.setText(DateTimeUtility.longToSimpleDateFormat(expense.getDate_in_millis())[0]);
        holder.time.setText(DateTimeUtility.longToSimpleDateFormat(expense.getDate_in_millis())[1]);
        // Rebinding replaces the click listeners, so after recycling the buttons use this
        // expense's receipt URL rather than the previous row's.
        holder.receipt_download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadReceipt(expense.getReceipt_url());
            }
        });
        holder.receipt_view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewReceipt(expense.getReceipt_url());
            }
        });
    }

    private void viewReceipt(String imgUrl) {
        // The receipt URL is passed as the "imgUrl" extra; expenses open the manager viewer, while
        // the deposit list opens the owner viewer.
        Intent intent = new Intent(context, ManagerViewReceiptActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        context.startActivity(intent);
    }

    private void downloadReceipt(final String downloadUrl){
        FileUtility.downloadFile(context, downloadUrl);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets text and
     * listeners.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView desc, amount, date, time;
        Button receipt_download_btn, receipt_view_btn;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            desc=itemView.findViewById(R.id.descTxt);
            amount=itemView.findViewById(R.id.amountTxt);
            date=itemView.findViewById(R.id.dateTxt);
            time=itemView.findViewById(R.id.timeTxt);
            receipt_download_btn = itemView.findViewById(R.id.receiptDownloadBtn);
            receipt_view_btn = itemView.findViewById(R.id.receiptViewBtn);
        }
    }

}
