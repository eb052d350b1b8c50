/*
 * Checks that the About button in the main menu opens AboutActivity with its text, and that the
 * studio link leaves the app for the studio's page.
 */
package de.seldania.logoquiz.flags.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.seldania.logoquiz.flags.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

  private final Device device = new Device();

  @After
  public void tearDown() {
    // Killing after each test keeps activities from leaking into the next one.
    device.kill();
  }

  @Test
  public void aboutOpensFromTheMenuAndLinksToTheStudio() {
    device.launch();
    assertTrue(device.tap("About") instanceof AboutActivity);
    assertTrue(device.screen().contains("about_html_text_view: A flag quiz"));
    device.tap("Visit the studio");
    assertEquals("http://www.quizstudio.example/index.php/home.html", device.outside.getDataString());
  }
}
