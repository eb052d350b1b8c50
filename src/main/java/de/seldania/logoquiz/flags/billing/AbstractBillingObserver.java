/*
 * Base billing observer that keeps the hosting activity, starts purchase intents from it, and
 * records in default preferences that a transaction restore has finished so callers can skip
 * asking again. Subclasses supply the support, purchase-state and purchase-response callbacks.
 */
package de.seldania.logoquiz.flags.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class AbstractBillingObserver implements IBillingObserver {

    protected Activity activity;
    
    public AbstractBillingObserver(Activity activity) {
        this.activity = activity;
    }
    
    protected static final String KEY_TRANSACTIONS_RESTORED = "de.seldania.billing.transactionsRestored";
    
    public boolean isTransactionsRestored() {
        // False until onTransactionsRestored has committed the flag.
        return PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean(KEY_TRANSACTIONS_RESTORED, false);
    }
    
    @Override
    public void onPurchaseIntent(String itemId, PendingIntent purchaseIntent) {
        BillingController.startPurchaseIntent(this.activity, purchaseIntent, null);
    }
    
    @Override
    public void onTransactionsRestored() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        SharedPreferences.Editor editor =  preferences.edit();
        editor.putBoolean(KEY_TRANSACTIONS_RESTORED, true);
        editor.commit();
    }
}
