/*
 * Shows one page per level of the shared game in a ViewPager, each page a LevelStartFragment bound
 * to that level, and on creation shows a one-time welcome dialog. The dialog is guarded by a
 * boolean in the default shared preferences. LogoQuizApplication.game must already be set when the
 * activity is created, since both the pager's count and its pages read it.
 */
package de.seldania.logoquiz.flags.app;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import de.seldania.logoquiz.flags.R;

/**
 * Main menu that pages through the levels, one LevelStartFragment each, and greets the player
 * once after a new install or version.
 */
public class MainMenuActivity extends BaseFragmentActivity implements Prefs {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_menu);

    ViewPager pager = (ViewPager) findViewById(R.id.pager);
    pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

      @Override
      public Fragment getItem(int position) {
        LevelStartFragment fragment = new LevelStartFragment();
        // The pager position is the index into the game's level list, so page 0 shows the first
        // level.
        fragment.setLevel(LogoQuizApplication.game.getLevels().get(position));
        return fragment;
      }

      @Override
      public int getCount() {
        return LogoQuizApplication.game.getLevels().size();
      }
    });

    // StartActivity sets the flag again when the app version changed
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
    // The flag defaults to true, so a fresh install shows the dialog; it is cleared and committed
    // before the dialog is shown, so the greeting appears only once until the flag is set again.
    if (settings.getBoolean("de.seldania.logoquiz.flags.welcome", true)) {
      SharedPreferences.Editor editor = settings.edit();
      editor.putBoolean("de.seldania.logoquiz.flags.welcome", false);
      editor.commit();
      new AlertDialog.Builder(this).setTitle(R.string.welcome_title).setMessage(R.string.welcome_msg)
          .setPositiveButton(R.string.ok, null).show();
    }
  }
}
