package com.caldelia.petiapp.model;

/**
 * One deposit under "<uid>/Deposit": its amount, when it was made and its receipt photo's address.
 */
public class Deposit {
    private double amount;
    private long date_in_millis;
    private String receipt_url;

    /**
     * Firebase's getValue(Deposit.class) needs this no-arg constructor. The getters give the
     * stored keys amount, date_in_millis and receipt_url.
     */
    public Deposit() {
    }

    public Deposit(double amount, long date_in_millis, String receipt_url) {
        this.amount = amount;
        this.date_in_millis = date_in_millis;
        this.receipt_url = receipt_url;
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
