/*
 * Shows the about screen and, from its button handler, plays the shared click sound and hands a
 * fixed web address to whichever app handles a view intent.
 */
package de.seldania.logoquiz.flags.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import de.seldania.logoquiz.flags.R;
import de.seldania.logoquiz.flags.util.SoundHelper;

public class AboutActivity extends BaseFragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about);
  }

  /**
   * The View parameter is not read; only the click itself matters.
   */
  public void gotoSeldania(View view) {
    SoundHelper.getInstance(this).playButtonClickedSound();

    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.quizstudio.example/index.php/home.html"));
    startActivity(browserIntent);
  }
}
