/*
 * Drives the screen for one logo: the player types a guess, spends a joker or opens hints, and
 * sees the solved view once the logo is recognized. Everything shown comes from the shared
 * application state (the current logo, level and game), which must be set before the activity
 * starts. onResume refreshes the hint and joker counts and registers the activity as a listener on
 * the game and the current logo, and onPause removes those registrations, so count changes and
 * recognition arrive as callbacks while the screen is in front. onRecognition switches to the
 * solved view, plays a sound and reports the score and the logo's awards to Scoreloop.
 */
package de.seldania.logoquiz.flags.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import de.seldania.logoquiz.flags.R;
import de.seldania.logoquiz.flags.model.Game;
import de.seldania.logoquiz.flags.model.Level;
import de.seldania.logoquiz.flags.model.Logo;
import de.seldania.logoquiz.flags.util.SoundHelper;

import java.util.ArrayList;

/**
 * Implements the listener interfaces to react to recognition and to changes in the hint and joker
 * counts; Awards supplies the award id used when a joker is spent.
 */
@SuppressWarnings("deprecation")
public class LogoActivity extends BaseFragmentActivity implements Logo.RecognitionListener, Game.HintsListener,
		Game.JokersListener, Prefs, Awards {

	protected ViewGroup recognizedLayout;
	protected ViewGroup notRecognizedLayout;
	protected TextView numberOfJokersTextView;
	protected TextView numberOfHintsTextView;
	protected ViewGroup resultLayout;
	protected TextView resultTextView;
	protected TextView scoreTextView;
	protected TextView logoNameView;
	protected ImageButton wikipediaButton;
	protected ImageView recognizedLogoImageView;
	protected ImageView notRecognizedLogoImageView;
	protected AutoCompleteTextView logoEditText;
	protected Button checkButton;
	protected Button hintButton;
	protected Button jokerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		notRecognizedLayout = (ViewGroup) findViewById(R.id.not_recognized_layout);
		recognizedLayout = (ViewGroup) findViewById(R.id.recognized_layout);

		numberOfJokersTextView = (TextView) findViewById(R.id.number_of_jokers_view);
		// Both count labels open the store when tapped.
		numberOfJokersTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(LogoActivity.this, StoreActivity.class);
				startActivity(intent);
			}
		});

		numberOfHintsTextView = (TextView) findViewById(R.id.number_of_hints_view);
		numberOfHintsTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(LogoActivity.this, StoreActivity.class);
				startActivity(intent);
			}
		});

		resultLayout = (ViewGroup) findViewById(R.id.result_layout);
		// The result area is made visible only once the logo is solved; tapping it closes this
		// screen.
		resultLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		resultTextView = (TextView) findViewById(R.id.result_text_view);
		scoreTextView = (TextView) findViewById(R.id.score_text_view);
		wikipediaButton = (ImageButton) findViewById(R.id.wikipedia_button);
		logoNameView = (TextView) findViewById(R.id.logo_name_view);
		logoNameView.setText(LogoQuizApplication.currentLogo.getNameId());
		recognizedLogoImageView = (ImageView) findViewById(R.id.recognized_logo_image_view);
		recognizedLogoImageView.setImageResource(LogoQuizApplication.currentLogo.getRecognizedImageId());
		notRecognizedLogoImageView = (ImageView) findViewById(R.id.not_recognized_logo_image_view);
		notRecognizedLogoImageView.setImageResource(LogoQuizApplication.currentLogo.getUnrecognizedImageId());
		logoEditText = (AutoCompleteTextView) findViewById(R.id.logo_edit_text);
		logoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				boolean ret = false;
				// Only this editor action id runs the check and consumes the event; any other id
				// returns false, so default handling continues.
				if (actionId == 123456) {
					onCheck(view);
					ret = true;
				}
				return ret;
			}
		});
		// Autocomplete suggestions hold the alternate names of every logo in every level, not just
		// the current one, so they do not narrow the answer down to the current logo.
		ArrayList<String> answers = new ArrayList<String>();
		for (Level level : LogoQuizApplication.game.getLevels()) {
			for (Logo logo : level.getLogos()) {
				answers.addAll(logo.getAlternateNames());
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.answer, R.id.item, answers);
		logoEditText.setAdapter(adapter);

		checkButton = (Button) findViewById(R.id.check_button);
		hintButton = (Button) findViewById(R.id.hint_button);
		jokerButton = (Button) findViewById(R.id.joker_button);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The hints screen spends hints while this activity is paused, and listeners are removed
		// during that time, so both counts are reread on return.
		numberOfHintsTextView.setText(getString(R.string.number_of_hints,
				LogoQuizApplication.game.getNumberOfHints()));
		numberOfJokersTextView.setText(getString(R.string.number_of_jokers,
				LogoQuizApplication.game.getNumberOfJokers()));
		// These registrations are removed again in onPause, so callbacks reach this activity only
		// while it is in front.
		LogoQuizApplication.game.addHintsListener(LogoActivity.this);
		LogoQuizApplication.game.addJokersListener(LogoActivity.this);
		LogoQuizApplication.currentLogo.addRecognitionListener(LogoActivity.this);
		// A logo solved earlier opens straight into the solved view with the keyboard hidden;
		// otherwise the keyboard is requested and the input field focused.
		if (LogoQuizApplication.currentLogo.isRecognized()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			initViewsRecognized();
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			logoEditText.setFocusable(true);
			logoEditText.requestFocus();
		}
		updatePurchasedItems();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogoQuizApplication.game.removeHintsListener(LogoActivity.this);
		LogoQuizApplication.game.removeJokersListener(LogoActivity.this);
		LogoQuizApplication.currentLogo.removeRecognitionListener(LogoActivity.this);
	}

	/**
	 * Swaps the guessing layout for the solved one, animates the Wikipedia button and shows the
	 * result with the logo's score; used both on resume and on recognition.
	 */
	private void initViewsRecognized() {
		notRecognizedLayout.setVisibility(View.GONE);
		recognizedLayout.setVisibility(View.VISIBLE);
		wikipediaButton.startAnimation(AnimationUtils.loadAnimation(LogoActivity.this, R.anim.wikipedia));
		resultLayout.setVisibility(View.VISIBLE);
		scoreTextView.setText(getString(R.string.result_score, LogoQuizApplication.currentLogo.getScore()));
	}

	@Override
	public void onNumberOfHintsChanged(int changed, boolean show) {
		numberOfHintsTextView.setText(getString(R.string.number_of_hints,
				LogoQuizApplication.game.getNumberOfHints()));
		numberOfHintsTextView.startAnimation(AnimationUtils.loadAnimation(LogoActivity.this, R.anim.got_new_hints));
		// show only decides whether a toast appears; the label and animation update in any case.
		if (show) {
			Toast.makeText(this, getString(R.string.got_new_hints_msg, changed), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onNumberOfJokersChanged(int changed, boolean show) {
		numberOfJokersTextView.setText(getString(R.string.number_of_jokers,
				LogoQuizApplication.game.getNumberOfJokers()));
		numberOfJokersTextView.startAnimation(AnimationUtils.loadAnimation(LogoActivity.this, R.anim.got_new_jokers));
		if (show) {
			// The toast text takes the current level's id as its format argument.
			Toast.makeText(this, getString(R.string.got_new_jokers_msg, LogoQuizApplication.currentLevel.getId()),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRecognition(boolean newLevelUnlocked) {
		// Hides the keyboard first, since the input field goes away with the guessing layout.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(logoEditText.getWindowToken(), 0);
		initViewsRecognized();
		if (newLevelUnlocked) {
			SoundHelper.getInstance(this).playSuccessSound();
			Level successor = LogoQuizApplication.currentLevel.getSuccessor();
			// A null successor means the current level is the last one, so the all-levels message
			// is shown instead.
			if (successor != null) {
				Toast.makeText(this, getString(R.string.new_level_unlocked_msg, successor.getId()), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(this, R.string.all_levels_unlocked_msg, Toast.LENGTH_SHORT).show();
			}
		} else {
			SoundHelper.getInstance(this).playLogoRecognizedSound();
		}
		// Reports the whole game's score rather than this logo's, then increments each award
		// linked to the logo.
		ScoreloopManagerSingleton.get().onGamePlayEnded((double) LogoQuizApplication.game.getScore(), null);
		for (String awardId : LogoQuizApplication.currentLogo.getAwardIds()) {
			ScoreloopManagerSingleton.get().incrementAward(awardId, true, true);
		}
	}

	public void onCheck(View view) {
		// check returns a number held as dist. A value of 1 keeps the text and says the guess is
		// nearly right. Above 1, the field is cleared and the player gets a shake, optional
		// vibration and a toast. A value of 0 or less gets no feedback from this method.
		int dist = LogoQuizApplication.currentLogo.check(logoEditText.getText().toString());
		if (dist == 1) {
			Toast.makeText(this, R.string.almost_correct_answer_msg, Toast.LENGTH_SHORT).show();
		} else if (dist > 1) {
			logoEditText.setText("");
			notRecognizedLogoImageView.startAnimation(AnimationUtils.loadAnimation(LogoActivity.this,
					R.anim.recognition_failure));
			if (LogoQuizApplication.vibration) {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
			}
			Toast.makeText(this, R.string.wrong_answer_msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void onHint(View view) {
		SoundHelper.getInstance(this).playButtonClickedSound();
		Intent intent = new Intent(this, LogoHintsActivity.class);
		startActivity(intent);
	}

	public void onJoker(View view) {
		SoundHelper.getInstance(this).playButtonClickedSound();
		// With at least one joker, a confirmation dialog that cannot be cancelled by back is
		// shown; with none, a dismissable dialog offers the store instead.
		if (LogoQuizApplication.game.getNumberOfJokers() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.use_joker_msg).setCancelable(false)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// On yes, the joker count drops by one and the used-joker count rises
							// before useJoker resolves the logo; the award is incremented only
							// when Scoreloop achievements are loaded.
							LogoQuizApplication.game.changeNumberOfJokers(-1, false);
							LogoQuizApplication.game.changeNumberOfUsedJokers(1);
							if (ScoreloopManagerSingleton.get().hasLoadedAchievements()) {
								ScoreloopManagerSingleton.get().incrementAward(AWARD_JOKERS_10, false, true);
							}
							LogoQuizApplication.currentLogo.useJoker();
						}
					}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.no_jokers_available_msg).setCancelable(true)
					.setNeutralButton(R.string.get_jokers_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(LogoActivity.this, StoreActivity.class);
							startActivity(intent);
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	public void gotoWikipedia(View view) {
		SoundHelper.getInstance(this).playButtonClickedSound();
		// Opens the logo's link, read from a string resource, in whatever app handles the view
		// intent.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(LogoQuizApplication.currentLogo
				.getUrlId())));
		startActivity(i);
	}
}
