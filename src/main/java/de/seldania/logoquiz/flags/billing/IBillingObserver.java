package de.seldania.logoquiz.flags.billing;

import android.app.PendingIntent;

import de.seldania.logoquiz.flags.billing.model.Transaction;

/**
 * Callbacks from the billing controller; implementations are registered with BillingController and
 * receive market results for purchases, checks and restores.
 */
public interface IBillingObserver {
    
    /**
     * Called when checking if in app billing is supported by the Android Market handler.
     * 
     * @param supported
     *    True if the billing is supported
     */
    void onBillingChecked(boolean supported);
    
    /**
     * Called when the purchase state of an item changed.
     * 
     * @param itemId
     *      The id of the purchase request item
     *      
     * @param state
     *      The new purchase state
     */
    void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state);
    
    /**
     * Called when a purchase was requested and Android Market has responded to the request.
     * 
     * @param itemId
     *      The id of the purchase request item
     * @param response
     *      The response code
     */
    void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response);
    
    /**
     * Called when a purchase was requested and Android Market return a PendingIntent that needs to be started.
     * 
     * @param itemId
     *      The id of the purchase request item
     * @param purchaseIntent
     *      The intent that needs to be started
     */
    void onPurchaseIntent(String itemId, PendingIntent purchaseIntent);
    
    /**
     * Called to respond to a restore transactions request.
     */
    void onTransactionsRestored();
}
