/*
 * Shows the hints for the current logo, revealing them one at a time, with each one costing one
 * hint from the game's supply. Hint rows are found in the layout by building view names from their
 * index. The logo's used-hint count decides how many rows are visible, both on resume and as each
 * new hint is bought. With no hints left the player is pointed to the store, and the new-hint
 * button disappears once every hint of the logo is shown.
 */
package de.seldania.logoquiz.flags.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import de.seldania.logoquiz.flags.R;
import de.seldania.logoquiz.flags.util.ResourceUtils;
import de.seldania.logoquiz.flags.util.SoundHelper;

@SuppressWarnings("deprecation")
public class LogoHintsActivity extends BaseFragmentActivity implements Awards {
	/**
	 * Name patterns for the hint rows; index 0 gives hint_0_name_view and hint_0_view.
	 */
	private static final String HINT_NAME_VIEW_RES = "hint_%1$d_name_view";
	private static final String HINT_VIEW_RES = "hint_%1$d_view";

	protected ImageView smallFlagView;
	protected ScrollView hintsScrollView;
	protected TextView numberOfHintsTextView;
	protected TextView[] hintNameViews = new TextView[5];
	protected TextView[] hintViews = new TextView[5];
	protected Button getHintButton;
	protected Button newHintButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo_hints);
		smallFlagView = (ImageView) findViewById(R.id.small_flag_view);
		smallFlagView.setImageResource(LogoQuizApplication.currentLogo.getUnrecognizedImageId());
		smallFlagView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		hintsScrollView = (ScrollView) findViewById(R.id.hints_scrollview);
		numberOfHintsTextView = (TextView) findViewById(R.id.number_of_hints_view);
		numberOfHintsTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(LogoHintsActivity.this, StoreActivity.class);
				startActivity(intent);
			}
		});

		// Arrays are sized to the logo's hint count, so the layout needs rows for indexes 0 up to
		// that count minus one; findViewById yields null for an id with no view.
		hintNameViews = new TextView[LogoQuizApplication.currentLogo.getHintIds().size()];
		hintViews = new TextView[LogoQuizApplication.currentLogo.getHintIds().size()];
		for (int i = 0; i < LogoQuizApplication.currentLogo.getHintIds().size(); i++) {
			hintNameViews[i] = ((TextView) findViewById(ResourceUtils.getIdentifier(this,
					String.format(HINT_NAME_VIEW_RES, i))));
			hintViews[i] = ((TextView) findViewById(ResourceUtils.getIdentifier(this,
					String.format(HINT_VIEW_RES, i))));
		}
		newHintButton = (Button) findViewById(R.id.new_hint_button);
	}

	@Override
	protected void onResume() {
		super.onResume();
		numberOfHintsTextView.setText(getString(R.string.number_of_hints,
				LogoQuizApplication.game.getNumberOfHints()));
		// Redisplays every hint already paid for, that is, the first getUsedHints entries, because
		// the views start hidden whenever the activity is created again.
		for (int i = 0; i < LogoQuizApplication.currentLogo.getUsedHints(); i++) {
			hintNameViews[i].setVisibility(View.VISIBLE);
			hintViews[i].setText(LogoQuizApplication.currentLogo.getHintIds().get(i));
			hintViews[i].setVisibility(View.VISIBLE);
		}
		// Hides the button once used hints reach the hint count, for example 4 of 4.
		if (LogoQuizApplication.currentLogo.getUsedHints() >= LogoQuizApplication.currentLogo.getHintIds().size()) {
			newHintButton.setVisibility(View.GONE);
		} else {
			newHintButton.setVisibility(View.VISIBLE);
		}
	}

	public void onGetHints(View view) {
		SoundHelper.getInstance(this).playButtonClickedSound();
		Intent intent = new Intent(this, StoreActivity.class);
		startActivity(intent);
	}

	public void onNewHint(View view) {
		SoundHelper.getInstance(this).playButtonClickedSound();
		if (LogoQuizApplication.game.getNumberOfHints() > 0) {
			// The used count is the index of the next hint, so that hint is revealed before
			// incrementUsedHints moves the count on. With 2 of 4 used, index 2 appears and the
			// count becomes 3; at 3, index 3 appears, the count becomes 4 and the button is
			// hidden, which keeps later taps from indexing past the arrays.
			hintNameViews[LogoQuizApplication.currentLogo.getUsedHints()].setVisibility(View.VISIBLE);
			hintViews[LogoQuizApplication.currentLogo.getUsedHints()].setText(LogoQuizApplication.currentLogo
					.getHintIds().get(LogoQuizApplication.currentLogo.getUsedHints()));
			hintViews[LogoQuizApplication.currentLogo.getUsedHints()].setVisibility(View.VISIBLE);
			// The scroll is posted so it runs after the newly shown row has been laid out.
			hintsScrollView.post(new Runnable() {
				@Override
				public void run() {
					hintsScrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
			// Spends one hint from the game and records it as used before the label is refreshed.
			LogoQuizApplication.game.changeNumberOfHints(-1, false);
			LogoQuizApplication.game.changeNumberOfUsedHints(1);
			LogoQuizApplication.currentLogo.incrementUsedHints();
			numberOfHintsTextView.setText(getString(R.string.number_of_hints,
					LogoQuizApplication.game.getNumberOfHints()));
			if (LogoQuizApplication.currentLogo.getUsedHints() >= LogoQuizApplication.currentLogo.getHintIds().size()) {
				newHintButton.setVisibility(View.GONE);
			}
			// The hint award is incremented only when achievements are loaded.
			if (ScoreloopManagerSingleton.get().hasLoadedAchievements()) {
				ScoreloopManagerSingleton.get().incrementAward(AWARD_HINTS_100, false, true);
			}
		} else {
			// With no hints left, a dismissable dialog offers the way to the store.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.no_hints_available_msg).setCancelable(true)
					.setNeutralButton(R.string.get_hints_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(LogoHintsActivity.this, StoreActivity.class);
							startActivity(intent);
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
