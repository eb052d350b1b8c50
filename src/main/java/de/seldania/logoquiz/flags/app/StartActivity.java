/*
 * Shows a start screen while a background task builds the shared game state, then opens the main
 * menu. The task prepares the sound helper and sets the welcome flag when the stored app version
 * differs from the installed one. It restores the game from a saved JSON string in the default
 * preferences, or creates a new one when none is saved. It then unlocks earned successor levels
 * and sets up awards, keeping the game in a static field on LogoQuizApplication. A JSON parse
 * failure leaves a new game in place but returns false, which brings up an error dialog whose
 * button also opens the main menu.
 */
package de.seldania.logoquiz.flags.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import de.seldania.logoquiz.flags.R;
import de.seldania.logoquiz.flags.model.Game;
import de.seldania.logoquiz.flags.model.Level;
import de.seldania.logoquiz.flags.model.Logo;
import de.seldania.logoquiz.flags.util.SoundHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity implements Prefs {
    
    /**
     * Dialog id passed to showDialog and matched again in onCreateDialog.
     */
    private static final int DIALOG_LOADING_ERROR = 0;
    
    /**
     * The progress dialog is opened before the work and dismissed after it on the UI thread; the
     * loading runs on a worker thread in between.
     */
    private class LoadingTask extends AsyncTask<Void, Void, Boolean> {
        
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Indeterminate dialog with no title, kept in a field so onPostExecute can dismiss it.
            this.progressDialog = ProgressDialog.show(StartActivity.this, null,
                    getString(R.string.loading_msg), true);
        }
        
        @Override
        protected Boolean doInBackground(Void... params) {
            // The returned instance is not used; the call only obtains the helper early, off the
            // UI thread.
            SoundHelper.getInstance(StartActivity.this);
            
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
            // Stays -1 if the package lookup fails, so the check below compares -1 with whatever
            // version is stored.
            int versionCode = -1;
            try {
                versionCode = getPackageManager().getPackageInfo(
                        getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Show the welcome screen again after the app version changed
            if (versionCode != settings.getInt("de.seldania.logoquiz.flags.app_version", versionCode)) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("de.seldania.logoquiz.flags.welcome", true);
                editor.commit();
            }
            
            try {
                String json = settings.getString("de.seldania.logoquiz.flags.save_game", "");
                // An empty string is the getString default, meaning no game has been saved yet.
                if (json.equals("")) {
                    LogoQuizApplication.game = new Game(StartActivity.this);
                } else {
                    LogoQuizApplication.game = new Game(StartActivity.this, new JSONObject(json));
                }
                
                // Unlock the next level once enough logos of a level are recognized
                for (Level level : LogoQuizApplication.game.getLevels()) {
		            // A level unlocks its successor only when at least
		            // NUMBER_OF_RECOGNIZED_LOGOS_TO_PROCEED of its logos are recognized and the
		            // successor exists and is still locked.
		            if (level.getRecognizedLogosCount() >= Logo.NUMBER_OF_RECOGNIZED_LOGOS_TO_PROCEED &&
		                    level.getSuccessor() != null && level.getSuccessor().isLocked()) {
		                level.getSuccessor().setLocked(false);
		            }
		        }
                
                // Runs after the unlock pass, so awards see the updated level locks.
                LogoQuizApplication.game.initAwards();
            } catch (JSONException e) {
                e.printStackTrace();
                // Replaces whatever was assigned before the exception, so later screens always get
                // a usable game; the saved JSON in preferences is left as it is.
                LogoQuizApplication.game = new Game(StartActivity.this);
                LogoQuizApplication.game.initAwards();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();
            if (result) {
                Intent intent = new Intent(StartActivity.this, MainMenuActivity.class);
                startActivity(intent);
            } else {
                // showDialog hands the id to onCreateDialog below.
                showDialog(DIALOG_LOADING_ERROR);
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        
        // A new task starts each time onCreate runs.
        new LoadingTask().execute();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change requests portrait orientation again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        case DIALOG_LOADING_ERROR:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog cannot be cancelled, so the only way out is the button, which opens the
            // main menu with the new game.
            builder.setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.loading_error_title)
                .setMessage(R.string.loading_error_msg)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(StartActivity.this, MainMenuActivity.class);
                        startActivity(intent);
                        dialog.cancel();
                    }
                });
            dialog = builder.create();
            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
}
