/*
 * Tests the level screen: its header built from the level's score and progress, the greying of
 * recognized flags, opening a logo, and the ad banner depending on the adfree setting.
 */
package de.seldania.logoquiz.flags.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.ads.AdView;

import de.seldania.logoquiz.flags.Device;
import de.seldania.logoquiz.flags.R;
import de.seldania.logoquiz.flags.view.LogoButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

  private final Device device = new Device();

  @Before
  public void setUp() {
    device.launch();
  }

  @After
  public void tearDown() {
    device.kill();
  }

  @Test
  public void levelShowsItsFlagsAndGreysRecognizedOnes() {
    // One logo recognized out of 20 gives the expected score 10, progress 1 / 20 and a 5% bar.
    LogoQuizApplication.game.getLevels().get(0).getLogos().get(3).check("japan");
    assertTrue(device.tap("unlocked_level_layout") instanceof LevelActivity);
    assertSame(LogoQuizApplication.game.getLevels().get(0), LogoQuizApplication.currentLevel);
    String screen = device.screen();
    assertTrue(screen, screen.startsWith("== LevelActivity\nlevel_name_view: Level 1\nscore_view: Score: 10\n"
        + "progress_view: 1 / 20\nprogress_bar: 5%\n"));
    // A recognized flag's drawable carries a colour filter; an unrecognized one has none.
    assertNotNull(((LogoButton) device.find("logo_button_03", 1)).getDrawable().getColorFilter());
    assertNull(((LogoButton) device.find("logo_button_04", 1)).getDrawable().getColorFilter());

    assertTrue(device.tap("logo_button_19") instanceof LogoActivity);
    // Tapping a logo button stores that logo as currentLogo; button 19 is the level's last logo.
    assertSame(LogoQuizApplication.currentLevel.getLogos().get(19), LogoQuizApplication.currentLogo);
  }

  @Test
  public void adBannerShowsUnlessAdFree() {
    device.tap("unlocked_level_layout");
    assertEquals("Ad", ((AdView) device.find("ad_view", 1)).getText().toString());
    device.back();
    // The test went back first, so tapping the level again rebuilds the level activity, which then
    // reads the new flag.
    LogoQuizApplication.adfree = true;
    device.tap("unlocked_level_layout");
    assertEquals(View.GONE, device.top().findViewById(R.id.ad_view).getVisibility());
  }
}
