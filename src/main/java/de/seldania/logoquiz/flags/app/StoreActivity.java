/*
 * Store screen offering four in-app products and a link to free hints. onCreate finds the buy
 * buttons, then creates an observer that forwards billing callbacks to this activity's protected
 * methods. It registers the observer with BillingController, asks whether billing is supported,
 * and requests a transaction restore unless a preference shows one has already finished. The
 * support result sets whether the four buy buttons are enabled, and a PURCHASED state triggers
 * updatePurchasedItems. onDestroy unregisters the observer and drops the reference.
 */
package de.seldania.logoquiz.flags.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import de.seldania.logoquiz.flags.R;
import de.seldania.logoquiz.flags.billing.AbstractBillingObserver;
import de.seldania.logoquiz.flags.billing.BillingController;
import de.seldania.logoquiz.flags.billing.BillingRequest;
import de.seldania.logoquiz.flags.billing.model.Transaction;
import de.seldania.logoquiz.flags.util.SoundHelper;

public class StoreActivity extends BaseFragmentActivity implements InAppProducts {
    
    /**
     * Held so onDestroy can unregister the same instance that was registered.
     */
    private AbstractBillingObserver billingObserver;
    
    protected Button buyHints1Button, buyHints2Button;
    protected Button buyJokers1Button, buyJokers2Button;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store);
        
        buyHints1Button = (Button) findViewById(R.id.buy_hints_1_button);
        buyHints2Button = (Button) findViewById(R.id.buy_hints_2_button);
        buyJokers1Button = (Button) findViewById(R.id.buy_jokers_1_button);
        buyJokers2Button = (Button) findViewById(R.id.buy_jokers_2_button);
        
        // Forwarding to protected methods lets subclasses override them; onPurchaseIntent and
        // onTransactionsRestored come unchanged from AbstractBillingObserver.
        this.billingObserver = new AbstractBillingObserver(this) {
            
            @Override
            public void onBillingChecked(boolean supported) {
                StoreActivity.this.onBillingChecked(supported);
            }
            
            @Override
            public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
                StoreActivity.this.onPurchaseStateChanged(itemId, state);
            }
            
            @Override
            public void onRequestPurchaseResponse(String itemId,
                    BillingRequest.ResponseCode response) {
                StoreActivity.this.onRequestPurchaseResponse(itemId, response);
            }
        };
        // Registered before the requests below, so the observer is in place when their responses
        // arrive.
        BillingController.registerObserver(this.billingObserver);
        BillingController.checkBillingSupported(this);
        
        // The flag is written by onTransactionsRestored, so a restore is requested on every store
        // visit until one has completed.
        if (!this.billingObserver.isTransactionsRestored()) {
            BillingController.restoreTransactions(this);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingController.unregisterObserver(this.billingObserver);
        this.billingObserver = null;
    }
    
    /**
     * The same flag drives all four buttons; when billing is unsupported, an alert is also shown
     * whose OK button only closes it.
     */
    protected void onBillingChecked(boolean supported) {
        buyHints1Button.setEnabled(supported);
        buyHints2Button.setEnabled(supported);
        buyJokers1Button.setEnabled(supported);
        buyJokers2Button.setEnabled(supported);
        if (!supported) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.billing_not_supported_title)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.billing_not_supported_message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, null);
            builder.create().show();
        }
    }
    
    protected void onPurchaseStateChanged(String itemId,
            Transaction.PurchaseState state) {
        // Any state other than PURCHASED or CANCELED is ignored.
        if (Transaction.PurchaseState.PURCHASED.equals(state)) {
            updatePurchasedItems();
        } else if (Transaction.PurchaseState.CANCELED.equals(state)) {
            Toast.makeText(this, R.string.purchase_canceled, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Responses to purchase requests get no handling on this screen.
     */
    protected void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
    }
    
    /**
     * Each button handler first plays the click sound, then acts.
     */
    public void onFreeHints(View view) {
        SoundHelper.getInstance(this).playButtonClickedSound();
        Intent intent = new Intent(this, FreeHintsActivity.class);
        startActivity(intent);
    }
    
    public void onBuyHints1(View view) {
        SoundHelper.getInstance(this).playButtonClickedSound();
        // Product ids are given as string literals; the outcome arrives later through the
        // observer's purchase-state callback.
        BillingController.requestPurchase(this, "de.seldania.logoquiz.flags.hints_1", true);
    }
    
    public void onBuyHints2(View view) {
        SoundHelper.getInstance(this).playButtonClickedSound();
        BillingController.requestPurchase(this, "de.seldania.logoquiz.flags.hints_2", true);
    }
    
    public void onBuyJokers1(View view) {
        SoundHelper.getInstance(this).playButtonClickedSound();
        BillingController.requestPurchase(this, "de.seldania.logoquiz.flags.jokers_1", true);
    }
    
    public void onBuyJokers2(View view) {
        SoundHelper.getInstance(this).playButtonClickedSound();
        BillingController.requestPurchase(this, "de.seldania.logoquiz.flags.jokers_2", true);
    }
}
