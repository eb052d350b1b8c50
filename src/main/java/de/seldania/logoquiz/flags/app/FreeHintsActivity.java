/*
 * Offers one-time free hints or jokers for rating this app, opening a social profile, or viewing
 * other store listings. Each button checks connectivity, plays the click sound and starts an
 * activity with its own request code. onActivityResult then maps that code to a reward guarded by
 * a boolean preference. The reward is granted when the launched activity returns, whatever its
 * result code.
 */
package de.seldania.logoquiz.flags.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import de.seldania.logoquiz.flags.R;
import de.seldania.logoquiz.flags.util.SoundHelper;

public class FreeHintsActivity extends BaseFragmentActivity implements Prefs {

  /**
   * Each code links a launched intent to its reward branch in onActivityResult, so the values must
   * stay distinct.
   */
  private static final int REQUEST_CODE_RATE_APP = 1;
  private static final int REQUEST_CODE_DOWNLOAD_PMDA = 2;
  private static final int REQUEST_CODE_DOWNLOAD_SF3D = 3;
  private static final int REQUEST_CODE_LIKE_ON_FACEBOOK = 5;
  private static final int REQUEST_CODE_DOWNLOAD_LOGOQUIZ_FOOTBALL = 6;
  private static final int REQUEST_CODE_DOWNLOAD_LOGOQUIZ_GEO = 7;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.free_hints);
  }

  public void onRateApp(View view) {
    SoundHelper.getInstance(this).playButtonClickedSound();

    if (isOnline()) {
      try {
        // Building the store URI from getPackageName makes it point at this app's own listing.
        // Without a store app, ActivityNotFoundException shows a toast and no reward path starts.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        startActivityForResult(marketIntent, REQUEST_CODE_RATE_APP);
      } catch (ActivityNotFoundException e) {
        Toast.makeText(this, R.string.google_play_not_available, Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(this, R.string.must_be_online_to_get_free_hints_msg, Toast.LENGTH_SHORT).show();
    }
  }

  public void onLikeOnFacebook(View view) {
    SoundHelper.getInstance(this).playButtonClickedSound();

    if (isOnline()) {
      try {
        // getPackageInfo throws when the native app is not installed. The catch then opens the
        // same profile in a browser with the same request code, so the reward works either way.
        getPackageManager().getPackageInfo("com.facebook.katana", 0);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000001"));
        startActivityForResult(intent, REQUEST_CODE_LIKE_ON_FACEBOOK);
      } catch (Exception e) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/100000000000001"));
        startActivityForResult(browserIntent, REQUEST_CODE_LIKE_ON_FACEBOOK);
      }
    } else {
      // This offline message mentions jokers, matching the joker reward for this action.
      Toast.makeText(this, R.string.must_be_online_to_get_free_jokers_msg, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Same pattern as the other store buttons: online check, store intent, toast if no store app. A
   * return from the listing later grants 7 hints once.
   */
  public void downloadPMDA(View view) {
    SoundHelper.getInstance(this).playButtonClickedSound();

    if (isOnline()) {
      try {
        Intent buyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=de.seldania.pmda"));
        startActivityForResult(buyIntent, REQUEST_CODE_DOWNLOAD_PMDA);
      } catch (ActivityNotFoundException e) {
        Toast.makeText(this, R.string.google_play_not_available, Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(this, R.string.must_be_online_to_get_free_hints_msg, Toast.LENGTH_SHORT).show();
    }
  }

  public void downloadLogoQuizFootball(View view) {
    SoundHelper.getInstance(this).playButtonClickedSound();

    if (isOnline()) {
      try {
        Intent buyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=de.seldania.logoquiz.football"));
        startActivityForResult(buyIntent, REQUEST_CODE_DOWNLOAD_LOGOQUIZ_FOOTBALL);
      } catch (ActivityNotFoundException e) {
        Toast.makeText(this, R.string.google_play_not_available, Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(this, R.string.must_be_online_to_get_free_hints_msg, Toast.LENGTH_SHORT).show();
    }
  }

  public void downloadLogoQuizGeo(View view) {
    SoundHelper.getInstance(this).playButtonClickedSound();

    if (isOnline()) {
      try {
        Intent buyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=de.seldania.logoquiz.geo"));
        startActivityForResult(buyIntent, REQUEST_CODE_DOWNLOAD_LOGOQUIZ_GEO);
      } catch (ActivityNotFoundException e) {
        Toast.makeText(this, R.string.google_play_not_available, Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(this, R.string.must_be_online_to_get_free_hints_msg, Toast.LENGTH_SHORT).show();
    }
  }

  public void downloadSF3D(View view) {
    SoundHelper.getInstance(this).playButtonClickedSound();

    if (isOnline()) {
      try {
        Intent buyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=de.seldania.sf3d"));
        startActivityForResult(buyIntent, REQUEST_CODE_DOWNLOAD_SF3D);
      } catch (ActivityNotFoundException e) {
        Toast.makeText(this, R.string.google_play_not_available, Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(this, R.string.must_be_online_to_get_free_hints_msg, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // resultCode and data are never read, so simply returning from the launched activity earns the
    // reward. Each flag is set and committed before the grant, which limits each reward to once
    // while the preferences persist.
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

    if (requestCode == REQUEST_CODE_RATE_APP) {

      // RATE_APP
      if (!settings.getBoolean("de.seldania.logoquiz.flags.app_rated", false)) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("de.seldania.logoquiz.flags.app_rated", true);
        editor.commit();

        // On the first return the flag is false, so it is set and 5 hints are added. Later returns
        // find true and do nothing.
        LogoQuizApplication.game.changeNumberOfHints(5, false);
        Toast.makeText(this, R.string.rate_app_response_msg, Toast.LENGTH_SHORT).show();
      }

    } else if (requestCode == REQUEST_CODE_LIKE_ON_FACEBOOK) {

      // LIKE_ON_FB
      if (!settings.getBoolean("de.seldania.logoquiz.flags.liked_on_facebook", false)) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("de.seldania.logoquiz.flags.liked_on_facebook", true);
        editor.commit();

        // The only joker reward here: 3 jokers.
        LogoQuizApplication.game.changeNumberOfJokers(3, false);
        Toast.makeText(this, R.string.like_on_fb_response_msg, Toast.LENGTH_SHORT).show();
      }

    } else if (requestCode == REQUEST_CODE_DOWNLOAD_LOGOQUIZ_FOOTBALL) {

      // DOWNLOAD App LogoQuiz Football
      if (!settings.getBoolean("de.seldania.logoquiz.flags.downloaded_logoquiz_football", false)) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("de.seldania.logoquiz.flags.downloaded_logoquiz_football", true);
        editor.commit();

        // Each store-listing reward adds 7 hints, each guarded by its own flag.
        LogoQuizApplication.game.changeNumberOfHints(7, false);
        Toast.makeText(this, R.string.download_logoquiz_football_response_msg, Toast.LENGTH_SHORT).show();
      }
    } else if (requestCode == REQUEST_CODE_DOWNLOAD_LOGOQUIZ_GEO) {

      // DOWNLOAD App LogoQuiz Geo
      if (!settings.getBoolean("de.seldania.logoquiz.flags.downloaded_logoquiz_geo", false)) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("de.seldania.logoquiz.flags.downloaded_logoquiz_geo", true);
        editor.commit();

        LogoQuizApplication.game.changeNumberOfHints(7, false);
        Toast.makeText(this, R.string.download_logoquiz_geo_response_msg, Toast.LENGTH_SHORT).show();
      }

    } else if (requestCode == REQUEST_CODE_DOWNLOAD_PMDA) {

      // DOWNLOAD App PMDA
      if (!settings.getBoolean("de.seldania.logoquiz.flags.downloaded_pmda", false)) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("de.seldania.logoquiz.flags.downloaded_pmda", true);
        editor.commit();

        LogoQuizApplication.game.changeNumberOfHints(7, false);
        Toast.makeText(this, R.string.download_pmda_response_msg, Toast.LENGTH_SHORT).show();
      }

    } else if (requestCode == REQUEST_CODE_DOWNLOAD_SF3D) {

      // DOWNLOAD App SF3D
      if (!settings.getBoolean("de.seldania.logoquiz.flags.downloaded_sf3d", false)) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("de.seldania.logoquiz.flags.downloaded_sf3d", true);
        editor.commit();

        LogoQuizApplication.game.changeNumberOfHints(7, false);
        Toast.makeText(this, R.string.download_sf3d_response_msg, Toast.LENGTH_SHORT).show();
      }

    }

    // The base class is called after the reward handling, for every request code.
    super.onActivityResult(requestCode, resultCode, data);
  }

}
