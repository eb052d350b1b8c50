/*
 * Common base for the game's screens. It forces portrait orientation and sets window format flags.
 * On every pause it writes the serialized game state to the default shared preferences. It also
 * offers helpers that subclasses call: purchase reconciliation against BillingController,
 * recursive drawable unbinding, a connectivity check and navigation to the about screen. Rewards
 * granted through the purchase helpers change LogoQuizApplication.game in memory, and they are
 * persisted by the next onPause save.
 */
package de.seldania.logoquiz.flags.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import de.seldania.logoquiz.flags.R;
import de.seldania.logoquiz.flags.billing.BillingController;

import org.json.JSONException;

public abstract class BaseFragmentActivity extends FragmentActivity implements Prefs, InAppProducts {

  protected SoundPool soundPool;

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Keep portrait layout all the time
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Window format and flags
    Window window = getWindow();

    // These are applied once the window is attached. Keep-screen-on stops the display from timing
    // out while this screen is shown.
    window.setFormat(PixelFormat.RGBA_8888);
    window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  protected void onPause() {
    super.onPause();

    // save game
    try {
      // If toJSON throws, nothing is put and commit is never reached, so the previously saved game
      // stays untouched.
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
      editor.putString("de.seldania.logoquiz.flags.save_game", LogoQuizApplication.game.toJSON().toString());

      // Stays -1 when the package lookup fails, so a failed lookup is still stored as a version
      // value.
      int appVersion = -1;
      try {
        appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }

      editor.putInt("de.seldania.logoquiz.flags.app_version", appVersion);
      editor.commit();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Pack sizes live only here: 20 or 50 hints and 2 or 5 jokers per purchase. Ads are off as soon
   * as any remove-ads purchase is counted.
   */
  protected void updatePurchasedItems() {

    // PRODUCT_HINTS_1 - Hints 1
    updatePurchasedHints(PRODUCT_HINTS_1, "de.seldania.logoquiz.flags.purchase_count.hints_1", 20);

    // PRODUCT_HINTS_2 - Hints 2
    updatePurchasedHints(PRODUCT_HINTS_2, "de.seldania.logoquiz.flags.purchase_count.hints_2", 50);

    // PRODUCT_JOKERS_1 - Jokers 1
    updatePurchasedJokers(PRODUCT_JOKERS_1, "de.seldania.logoquiz.flags.purchase_count.jokers_1", 2);

    // PRODUCT_JOKERS_2 - Jokers 2
    updatePurchasedJokers(PRODUCT_JOKERS_2, "de.seldania.logoquiz.flags.purchase_count.jokers_2", 5);

    // PRODUCT_REMOVE_ADS - Remove ads
    LogoQuizApplication.adfree = BillingController.countPurchases(this, PRODUCT_REMOVE_ADS) > 0;
  }

  /**
   * Update hints
   * 
   * @param productId
   * @param settingsId
   * @param hintsCount
   */
  private void updatePurchasedHints(String productId, String settingsId, int hintsCount) {
    // Grants only the purchases not yet credited. For example, if billing reports 3, the stored
    // count is 1 and the pack is 20, then factor is 2, 40 hints are added and 3 is stored. A
    // billing count at or below the stored one changes nothing, and nothing is taken back.
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

    // check last purchase
    int purchasesHints1Transaction = BillingController.countPurchases(this, productId);
    int purchasesHints1Settings = settings.getInt(settingsId, 0);

    // add purchased hints
    if (purchasesHints1Settings < purchasesHints1Transaction) {
      int factor = purchasesHints1Transaction - purchasesHints1Settings;
      SharedPreferences.Editor editor = settings.edit();
      // The new count is committed before the hints are added, so a repeated call does not credit
      // the same purchases twice.
      editor.putInt(settingsId, purchasesHints1Transaction);
      editor.commit();

      LogoQuizApplication.game.changeNumberOfHints(hintsCount * factor, false);
      Toast.makeText(this, getString(R.string.hints_purchase_successful, hintsCount * factor), Toast.LENGTH_SHORT).show();
    }

  }

  /**
   * Update jokers
   * 
   * @param productId
   * @param settingsId
   * @param jokersCount
   */
  private void updatePurchasedJokers(String productId, String settingsId, int jokersCount) {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

    // check last purchase
    int purchasesJokers1Transaction = BillingController.countPurchases(this, productId);
    int purchasesJokers1Settings = settings.getInt(settingsId, 0);

    // add purchased jokers
    if (purchasesJokers1Settings < purchasesJokers1Transaction) {
      // Same reconciliation as for hints. For example, billing 2, stored 0 and a pack of 5 give 10
      // jokers.
      int factor = purchasesJokers1Transaction - purchasesJokers1Settings;
      SharedPreferences.Editor editor = settings.edit();
      editor.putInt(settingsId, purchasesJokers1Transaction);
      editor.commit();

      LogoQuizApplication.game.changeNumberOfJokers(jokersCount * factor, false);
      Toast.makeText(this, getString(R.string.jokers_purchase_successful, jokersCount * factor), Toast.LENGTH_SHORT).show();
    }

  }

  /**
   * Unbind drawables
   * 
   * @param view
   */
  protected void unbindDrawables(View view) {
    // The children are visited before removeAllViewsInLayout, because removing them first would
    // leave the loop nothing to walk.
    if (view.getBackground() != null) {
      view.getBackground().setCallback(null);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        unbindDrawables(((ViewGroup) view).getChildAt(i));
      }
      ((ViewGroup) view).removeAllViewsInLayout();
    }
  }

  /**
   * Start info screen
   * 
   * @param view
   */
  public void gotoAbout(View view) {
    Intent intent = new Intent(this, AboutActivity.class);
    startActivity(intent);
  }

  protected boolean isOnline() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    // getActiveNetworkInfo returns null when no network is active. A connecting network already
    // counts as online.
    return netInfo != null && netInfo.isConnectedOrConnecting();
  }

}
