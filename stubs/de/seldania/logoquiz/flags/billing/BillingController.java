/*
 * Stand-in for the market billing library, which cannot be had here. Billing counts as supported,
 * every purchase request ends canceled and unpaid, and restoring finds nothing. Only a test's own
 * call to recordPurchase records a purchase.
 */
package de.seldania.logoquiz.flags.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import de.seldania.logoquiz.flags.billing.model.Transaction;

import java.util.ArrayList;

public class BillingController {

    private static final String KEY_PURCHASES = "de.seldania.billing.purchases.";

    private static final ArrayList<IBillingObserver> observers = new ArrayList<IBillingObserver>();

    public static void registerObserver(IBillingObserver observer) {
        observers.add(observer);
    }

    public static void unregisterObserver(IBillingObserver observer) {
        observers.remove(observer);
    }

    public static void checkBillingSupported(Context context) {
        for (IBillingObserver observer : new ArrayList<IBillingObserver>(observers)) {
            observer.onBillingChecked(true);
        }
    }

    public static void restoreTransactions(Context context) {
        for (IBillingObserver observer : new ArrayList<IBillingObserver>(observers)) {
            observer.onTransactionsRestored();
        }
    }

    /**
     * Nobody pays here: the request is answered as canceled by the user.
     */
    public static void requestPurchase(Context context, String itemId, boolean confirm) {
        for (IBillingObserver observer : new ArrayList<IBillingObserver>(observers)) {
            observer.onRequestPurchaseResponse(itemId, BillingRequest.ResponseCode.RESULT_USER_CANCELED);
            observer.onPurchaseStateChanged(itemId, Transaction.PurchaseState.CANCELED);
        }
    }

    public static void startPurchaseIntent(Activity activity, PendingIntent purchaseIntent, Intent intent) {
    }

    public static int countPurchases(Context context, String itemId) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_PURCHASES + itemId, 0);
    }

    /**
     * For tests only: records one paid purchase of the item and tells the observers.
     */
    public static void recordPurchase(Context context, String itemId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(KEY_PURCHASES + itemId, countPurchases(context, itemId) + 1).commit();
        for (IBillingObserver observer : new ArrayList<IBillingObserver>(observers)) {
            observer.onPurchaseStateChanged(itemId, Transaction.PurchaseState.PURCHASED);
        }
    }
}
