/*
 * Shows the current level from LogoQuizApplication, binding each logo to a button that already
 * exists in the layout, and opens LogoActivity for the tapped logo. While the screen is resumed it
 * listens to every logo's recognition events and refreshes its title, score, count and progress
 * bar. Listeners are added in onResume and removed in onPause, so only a visible level screen
 * reacts.
 */
package de.seldania.logoquiz.flags.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.seldania.logoquiz.flags.R;
import de.seldania.logoquiz.flags.model.Logo;
import de.seldania.logoquiz.flags.util.MathUtils;
import de.seldania.logoquiz.flags.util.ResourceUtils;
import de.seldania.logoquiz.flags.util.SoundHelper;
import de.seldania.logoquiz.flags.view.LogoButton;

import java.util.ArrayList;

/**
 * LevelActivity displays the chosen level and all its logos as buttons.
 * 
 */
public class LevelActivity extends BaseFragmentActivity implements Logo.RecognitionListener {

  /**
   * Turns a zero-based index into a two-digit id name, for example 7 becomes logo_button_07 and 12
   * becomes logo_button_12.
   */
  private static final String LOGO_BUTTON_RES = "logo_button_%1$02d";

  protected TextView levelNameView;

  protected TextView scoreView;

  protected TextView progressView;

  protected ProgressBar progressBar;

  protected ArrayList<LogoButton> logoButtons = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.level);

    // Get views
    levelNameView = (TextView) findViewById(R.id.level_name_view);
    scoreView = (TextView) findViewById(R.id.score_view);
    progressView = (TextView) findViewById(R.id.progress_view);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);

    // Setup buttons and their onClickListener
    int i = 0;
    for (Logo logo : LogoQuizApplication.currentLevel.getLogos()) {
      // Buttons are matched to logos by position in getLogos, so the layout needs one such id for
      // each logo index.
      final LogoButton logoButton = (LogoButton) findViewById(ResourceUtils.getIdentifier(this, String.format(LOGO_BUTTON_RES, i++)));
      logoButtons.add(logoButton);
      logoButton.setLogo(logo);
      logoButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          SoundHelper.getInstance(LevelActivity.this).playButtonClickedSound();

          LogoButton logoButton = (LogoButton) v;

          Intent intent = new Intent(LevelActivity.this, LogoActivity.class);
          // The chosen logo is handed over through the shared application field, not through
          // intent extras.
          LogoQuizApplication.currentLogo = logoButton.getLogo();
          startActivity(intent);
        }
      });
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    for (Logo logo : LogoQuizApplication.currentLevel.getLogos()) {
      // Registration is paired with removal in onPause, which keeps this activity from being
      // updated while it is off screen.
      logo.addRecognitionListener(this);
    }

    // Set up the level information
    onRecognition(false);
  }

  @Override
  protected void onPause() {
    super.onPause();

    for (Logo logo : LogoQuizApplication.currentLevel.getLogos()) {
      logo.removeRecognitionListener(this);
    }
  }

  /**
   * Handle RecognitionListener by updating the level information.
   */
  @Override
  public void onRecognition(boolean newLevelUnlocked) {
    // The newLevelUnlocked argument is not used. Every call redraws all header values from the
    // current level.
    levelNameView.setText(LogoQuizApplication.currentLevel.getTitle());
    scoreView.setText(getString(R.string.score, LogoQuizApplication.currentLevel.getScore()));
    progressView.setText(getString(R.string.progress, LogoQuizApplication.currentLevel.getRecognizedLogosCount(),
        LogoQuizApplication.currentLevel.getAllLogosCount()));
    progressBar.setProgress(MathUtils.calcProgress(LogoQuizApplication.currentLevel.getRecognizedLogosCount(),
        LogoQuizApplication.currentLevel.getAllLogosCount()));
  }
}
