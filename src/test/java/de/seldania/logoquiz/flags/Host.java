/*
 * Runs the app interactively from standard input. main starts this class's single test through
 * JUnitCore and exits with 0 only on success. The test launches the app on a Device and prints its
 * screen. Then, for each input line, it echoes the line, performs the command and prints the
 * screen again. A failing command prints its exception instead of ending the session.
 */
package de.seldania.logoquiz.flags;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host does here: under Robolectric, from StartActivity through its loading
 * task, and prints each screen that it reaches. Commands, one a line on standard input:
 * tap ID [N], type TEXT, enter, dialog positive|negative|neutral, back, restart, offline, online.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {

  public static void main(String[] args) {
    System.exit(new JUnitCore().run(Host.class).wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception {
    Device device = new Device();
    device.launch();
    System.out.print(device.screen());
    ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // The starting network is kept so that online can restore it after offline removed it.
    NetworkInfo network = connectivity.getActiveNetworkInfo();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null;) {
      // Splits into the command and the rest, so an argument may contain spaces, as in tap Free
      // hints.
      String[] words = line.trim().split("\\s+", 2);
      String arg = words.length > 1 ? words[1] : "";
      System.out.println("> " + line.trim());
      try {
        switch (words[0]) {
        case "tap":
          int space = arg.lastIndexOf(' ');
          // A trailing number selects the n-th match, so tap logo_button_03 2 taps the second one;
          // any other last word stays part of the name.
          if (space > 0 && arg.substring(space + 1).matches("\\d+")) {
            device.tap(arg.substring(0, space), Integer.parseInt(arg.substring(space + 1)));
          } else {
            device.tap(arg);
          }
          break;
        case "type":
          editText(device).setText(arg);
          break;
        case "enter":
          // onEditorAction does not go through Device, so settle() is called by hand to follow
          // whatever the action starts.
          editText(device).onEditorAction(123456);
          device.settle();
          break;
        case "dialog":
          device.dialog(arg.equals("positive") ? AlertDialog.BUTTON_POSITIVE
              : arg.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL);
          break;
        case "back":
          device.back();
          break;
        case "restart":
          // Kills every activity and launches anew, with the settings reset by launch().
          device.kill();
          device.launch();
          break;
        case "offline":
          shadowOf(connectivity).setActiveNetworkInfo(null);
          break;
        case "online":
          shadowOf(connectivity).setActiveNetworkInfo(network);
          break;
        case "":
          break;
        default:
          System.out.println("unknown command: " + words[0]);
        }
      } catch (RuntimeException e) {
        System.out.println("failed: " + e);
      }
      System.out.print(device.screen());
    }
  }

  private static EditText editText(Device device) {
    return (EditText) device.find("logo_edit_text", 1);
  }
}
