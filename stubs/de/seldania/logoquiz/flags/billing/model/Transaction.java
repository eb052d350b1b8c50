/*
 * Stand-in for the market billing library's transaction type: only the purchase states that the
 * app and the billing stand-in use.
 */
package de.seldania.logoquiz.flags.billing.model;

public class Transaction {

    public enum PurchaseState {
        PURCHASED, CANCELED
    }
}
