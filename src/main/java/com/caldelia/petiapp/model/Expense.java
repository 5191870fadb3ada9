package com.caldelia.petiapp.model;

/**
 * One expense under "<uid>/Expense": what it was for, its amount, when it was made and its receipt
 * photo's address.
 */
public class Expense {
    private String expense_desc;
    private double amount;
    private long date_in_millis;
    private String receipt_url;

    /**
     * Firebase needs this no-arg constructor to read an entry back. The getters give the stored
     * keys expense_desc, amount, date_in_millis and receipt_url.
     */
    public Expense() {
    }

    public Expense(String expense_desc, double amount, long date_in_millis, String receipt_url) {
        this.expense_desc = expense_desc;
        this.amount = amount;
        this.date_in_millis = date_in_millis;
        this.receipt_url = receipt_url;
    }

    public String getExpense_desc() {
        return expense_desc;
    }

    public double getAmount() {
        return amount;
    }

    public long getDate_in_millis() {
        return date_in_millis;
    }

    public String getReceipt_url() {
        return receipt_url;
    }
}
