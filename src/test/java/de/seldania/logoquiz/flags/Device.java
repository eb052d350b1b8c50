/*
 * Drives the app's activities under Robolectric the way the system would. A stack of activity
 * controllers, with the top at the head, grows when the app starts one of its own activities and
 * shrinks when one finishes. Intents for other packages are not run but held in outside until
 * back() returns, optionally delivering a cancelled result. After every action settle() runs the
 * main looper and keeps following started and finishing activities until nothing changes. screen()
 * renders the top activity's visible texts, its dialog, and the toasts, sounds and vibration,
 * reporting each of these once.
 */
package de.seldania.logoquiz.flags;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.seldania.logoquiz.flags.app.LogoQuizApplication;
import de.seldania.logoquiz.flags.app.StartActivity;
import de.seldania.logoquiz.flags.util.SoundHelper;
import de.seldania.logoquiz.flags.view.LogoButton;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays Android's part for the app under Robolectric: opens the activities that the app's intents
 * name, finishes them, hands results back from other apps, and tells what the screen shows.
 */
public class Device {

  private final Application app = RuntimeEnvironment.getApplication();
  private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  /** The last intent for another app (browser, market), open until back(); null when none. */
  public Intent outside;
  /**
   * -1 means the outside intent was started without asking for a result, so back() delivers none.
   */
  private int outsideRequestCode = -1;
  /**
   * Count of toasts already printed by screen(); the shadow keeps every toast ever shown, so this
   * index skips the old ones.
   */
  private int toastsSeen;

  /** Starts the app from its launcher, as a new process does, and waits until it has loaded. */
  public Activity launch() {
    // The settings live in static fields that kill() does not reset, so each launch starts from
    // the same defaults.
    LogoQuizApplication.adfree = false;
    LogoQuizApplication.sound = true;
    LogoQuizApplication.vibration = true;
    open(new Intent(app, StartActivity.class));
    return settle();
  }

  @SuppressWarnings("unchecked")
  public <T extends Activity> T top() {
    return stack.isEmpty() ? null : (T) stack.peek().get();
  }

  /** Runs the main looper until the app rests, following each intent that it starts. */
  public Activity settle() {
    // Bounds how long a showing progress dialog can keep the loop waiting: 20 seconds.
    long end = System.currentTimeMillis() + 20000;
    while (!stack.isEmpty()) {
      shadowOf(Looper.getMainLooper()).idle();
      Intent next = shadowOf(app).getNextStartedActivity();
      Dialog dialog = ShadowDialog.getLatestDialog();
      // Started intents are handled first, and each pass handles one event before looping, so a
      // chain of starts and finishes is followed one step per pass.
      if (next != null) {
        open(next);
      } else if (top().isFinishing()) {
        // A finishing activity gets pause, stop and destroy; the one below then gets restart and
        // resume, as when returning to it.
        stack.pop().pause().stop().destroy();
        if (!stack.isEmpty()) {
          stack.peek().restart().resume();
        }
      } else if (dialog instanceof ProgressDialog && dialog.isShowing() && System.currentTimeMillis() < end) {
        // the loading task works in the background until it posts its result
        sleep(10);
      } else {
        // Nothing was started, nothing is finishing and nothing is loading: the app rests.
        break;
      }
    }
    return top();
  }

  private void open(Intent intent) {
    ActivityController<? extends Activity> current = stack.peek();
    // No component, or a component of another package, means another app would handle the intent;
    // it is recorded as outside and the current activity is stopped instead of launching anything.
    if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
      ShadowActivity.IntentForResult forResult = shadowOf(app).getNextStartedActivityForResult();
      outside = intent;
      // The pending for-result record is used only if it matches this intent, so a plain
      // startActivity leaves -1.
      outsideRequestCode = forResult != null && forResult.intent.filterEquals(intent) ? forResult.requestCode : -1;
      current.pause().stop();
      return;
    }
    // The current activity is paused before the new one is created and stopped only after that one
    // is set up, matching the lifecycle order when one activity starts another.
    if (current != null) {
      current.pause();
    }
    try {
      Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
      stack.push(controller);
      controller.setup();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
    if (current != null) {
      current.stop();
      // An activity declared with noHistory in the manifest leaves the stack as soon as another
      // one covers it.
      if ((activityInfo(current.get()).flags & ActivityInfo.FLAG_NO_HISTORY) != 0) {
        stack.remove(current);
        current.destroy();
      }
    }
  }

  private ActivityInfo activityInfo(Activity activity) {
    try {
      return app.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Back: returns from another app (with its result, if one was asked for), else presses back. */
  public Activity back() {
    if (outside != null) {
      ActivityController<? extends Activity> current = stack.peek();
      // Returning from another app restarts the activity, hands it a cancelled result if one was
      // requested, then resumes it.
      current.restart();
      if (outsideRequestCode >= 0) {
        shadowOf(current.get()).callOnActivityResult(outsideRequestCode, Activity.RESULT_CANCELED, null);
      }
      current.resume();
      outside = null;
    } else {
      top().onBackPressed();
    }
    return settle();
  }

  /** Ends every activity, as when the process is killed after the app went to the background. */
  public void kill() {
    // When outside is set, open() has already paused and stopped the top activity, so this happens
    // here only otherwise.
    if (outside == null && !stack.isEmpty()) {
      stack.peek().pause().stop();
    }
    while (!stack.isEmpty()) {
      stack.pop().destroy();
    }
    outside = null;
  }

  /** Clicks the n-th shown view (from 1) with the given id name, or else the button with that text. */
  public Activity tap(String idName, int n) {
    find(idName, n).performClick();
    return settle();
  }

  public Activity tap(String idName) {
    return tap(idName, 1);
  }

  public View find(String idName, int n) {
    // getIdentifier returns 0 when no id resource has this name, and collect then matches buttons
    // by their text instead, e.g. tap("About") finds the button labelled About.
    int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
    List<View> shown = new ArrayList<>();
    collect(top().getWindow().getDecorView(), id, idName, shown);
    // n counts from 1 in tree order over the visible matches, so n = 2 picks the second one.
    if (shown.size() < n) {
      throw new IllegalArgumentException("no shown view " + idName + (n > 1 ? " #" + n : ""));
    }
    return shown.get(n - 1);
  }

  private static void collect(View view, int id, String text, List<View> shown) {
    // An invisible view hides its whole subtree, so neither it nor its children can match.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (id != 0 ? view.getId() == id : view instanceof Button && ((Button) view).getText().toString().equals(text)) {
      shown.add(view);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), id, text, shown);
      }
    }
  }

  /** Clicks the shown dialog's button: AlertDialog.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL. */
  public Activity dialog(int which) {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    return settle();
  }

  /** What the screen shows: the activity, its shown texts, a dialog, toasts and vibration since last asked. */
  public String screen() {
    StringBuilder out = new StringBuilder();
    if (outside != null) {
      out.append("== outside the app: ").append(outside.getAction()).append(' ').append(outside.getData()).append('\n');
    } else if (top() != null) {
      out.append("== ").append(top().getClass().getSimpleName()).append('\n');
      describe(top().getWindow().getDecorView(), out, "");
      Dialog dialog = ShadowDialog.getLatestDialog();
      // The latest dialog may belong to an activity further down the stack; owner() unwraps its
      // context to check that it belongs to the top one.
      if (dialog instanceof AlertDialog && dialog.isShowing() && owner(dialog) == top()) {
        out.append("dialog: ");
        CharSequence title = shadowOf((AlertDialog) dialog).getTitle();
        if (title != null && title.length() > 0) {
          out.append(title).append(" - ");
        }
        out.append(shadowOf((AlertDialog) dialog).getMessage());
        String[] names = { "positive", "negative", "neutral" };
        int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL };
        for (int i = 0; i < buttons.length; i++) {
          Button button = ((AlertDialog) dialog).getButton(buttons[i]);
          if (button != null && button.getVisibility() == View.VISIBLE) {
            out.append(" [").append(names[i]).append(": ").append(button.getText()).append(']');
          }
        }
        out.append('\n');
      }
    } else {
      out.append("== the app is closed\n");
    }
    List<Toast> toasts = shadowOf(app).getShownToasts();
    for (; toastsSeen < toasts.size(); toastsSeen++) {
      out.append("toast: ").append((String) ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text")).append('\n');
    }
    SoundPool sounds = (SoundPool) ReflectionHelpers.getField(SoundHelper.getInstance(app), "soundPool");
    for (int sound : new int[] { R.raw.button_clicked, R.raw.logo_recognized, R.raw.success }) {
      if (shadowOf(sounds).wasResourcePlayed(sound)) {
        out.append("sound: ").append(app.getResources().getResourceEntryName(sound)).append('\n');
      }
    }
    // Clearing the played sounds and cancelling the vibration makes the next screen() report only
    // new ones.
    shadowOf(sounds).clearPlayed();
    Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    if (shadowOf(vibrator).isVibrating()) {
      out.append("vibrates ").append(shadowOf(vibrator).getMilliseconds()).append(" ms\n");
      vibrator.cancel();
    }
    return out.toString();
  }

  private void describe(View view, StringBuilder out, String indent) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    String name = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : "";
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      String text = ((TextView) view).getText().toString().replace('\n', ' ');
      // A button with id check_button and text Check prints as [check_button] Check, and one
      // without an id as [Check]. Other text views print as name: text, or just the text without
      // an id, with (disabled) added when disabled.
      out.append(indent).append(view instanceof Button ? "[" + (name.isEmpty() ? text + "]" : name + "] " + text)
          : (name.isEmpty() ? "" : name + ": ") + text)
          .append(view.isEnabled() ? "" : " (disabled)").append('\n');
    } else if (view instanceof ImageView && view.isClickable()) {
      // Clickable images show only their id name; logo buttons add recognized when their logo is
      // recognized.
      boolean recognized = view instanceof LogoButton && ((LogoButton) view).getLogo().isRecognized();
      out.append(indent).append('[').append(name).append(recognized ? "] recognized\n" : "]\n");
    } else if (view instanceof ProgressBar && !name.isEmpty()) {
      out.append(indent).append(name).append(": ").append(((ProgressBar) view).getProgress()).append("%\n");
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        // Each child of a ViewPager is a page, so its lines get a page header and two more spaces
        // of indent.
        if (group instanceof ViewPager) {
          out.append(indent).append("page ").append(i + 1).append(":\n");
        }
        describe(group.getChildAt(i), out, group instanceof ViewPager ? indent + "  " : indent);
      }
    }
  }

  private static Context owner(Dialog dialog) {
    Context context = dialog.getContext();
    // A dialog's context can wrap the activity, so base contexts are followed until an Activity or
    // a non-wrapper is reached.
    while (!(context instanceof Activity) && context instanceof ContextWrapper) {
      context = ((ContextWrapper) context).getBaseContext();
    }
    return context;
  }

  private static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      // Restores the interrupt flag that catching the exception cleared.
      Thread.currentThread().interrupt();
    }
  }
}
