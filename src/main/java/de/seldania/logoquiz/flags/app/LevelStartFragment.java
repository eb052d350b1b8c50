/*
 * Shows one quiz level as a colored card in either an unlocked or a locked form, with its title,
 * score and progress. The owner hands the level over through setLevel before the fragment resumes.
 * onCreateView inflates the card and caches its views, and onResume fills them from the level each
 * time the fragment comes back. Tapping the unlocked card stores the level in the shared
 * application field and opens the level screen, while tapping the locked card only shakes it and,
 * if enabled, vibrates.
 */
package de.seldania.logoquiz.flags.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.seldania.logoquiz.flags.R;
import de.seldania.logoquiz.flags.model.Level;
import de.seldania.logoquiz.flags.model.Logo;
import de.seldania.logoquiz.flags.util.MathUtils;
import de.seldania.logoquiz.flags.util.SoundHelper;

public class LevelStartFragment extends Fragment {
	/**
	 * Card backgrounds are cycled by level id, so any five consecutive ids get five different
	 * colors.
	 */
	private static final int[] colorIds = { R.drawable.red_button_background,
			R.drawable.purple_button_background, R.drawable.green_button_background,
			R.drawable.blue_button_background, R.drawable.yellow_button_background };

	/**
	 * Set through setLevel; onResume reads it without a null check, so it must be assigned before
	 * the fragment resumes.
	 */
	protected Level level;

	protected ViewGroup unlockedLevelLayout;
	protected ViewGroup lockedLevelLayout;
	protected TextView unlockedLevelNameView;
	protected TextView lockedLevelNameView;
	protected TextView lockedLevelTextView;
	protected TextView scoreView;
	protected TextView progressView;
	protected ProgressBar progressBar;

	void setLevel(Level level) {
		this.level = level;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.level_start, container, false);

		unlockedLevelLayout = (ViewGroup) rootView.findViewById(R.id.unlocked_level_layout);
		unlockedLevelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundHelper.getInstance(getActivity()).playButtonClickedSound();
				Intent intent = new Intent(getActivity(), LevelActivity.class);
				// Stored in the shared application field before the activity starts, so the level
				// is in place when LevelActivity is created.
				LogoQuizApplication.currentLevel = level;
				startActivity(intent);
			}
		});

		lockedLevelLayout = (ViewGroup) rootView.findViewById(R.id.locked_level_layout);
		lockedLevelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lockedLevelLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						R.anim.recognition_failure));
				if (LogoQuizApplication.vibration) {
					Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
					// Vibrates for 500 milliseconds as failure feedback, matching the shake
					// animation above.
					vibrator.vibrate(500);
				}
			}
		});

		lockedLevelTextView = (TextView) rootView.findViewById(R.id.locked_level_text_view);
		lockedLevelNameView = (TextView) rootView.findViewById(R.id.locked_level_name_view);
		unlockedLevelNameView = (TextView) rootView.findViewById(R.id.unlocked_level_name_view);
		scoreView = (TextView) rootView.findViewById(R.id.score_view);
		progressView = (TextView) rootView.findViewById(R.id.progress_view);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		this.setUserVisibleHint(true);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		// The color index is the level id modulo 5; for example, level 7 gets index 2, the green
		// background.
		unlockedLevelLayout.setBackgroundResource(colorIds[this.level.getId() % colorIds.length]);
		// Padding is set after the background because a new background drawable can replace the
		// view's padding with its own.
		unlockedLevelLayout.setPadding(30, 30, 30, 30);
		lockedLevelLayout.setBackgroundResource(colorIds[this.level.getId() % colorIds.length]);
		lockedLevelLayout.setPadding(30, 30, 30, 30);
		
		if (level.isLocked()) {
			unlockedLevelLayout.setVisibility(View.GONE);
			lockedLevelLayout.setVisibility(View.VISIBLE);
			lockedLevelTextView.setVisibility(View.VISIBLE);
			// logos still to recognize in the previous level to unlock this one
			int count = Logo.NUMBER_OF_RECOGNIZED_LOGOS_TO_PROCEED - level.getPredecessor().getRecognizedLogosCount();
			// count is passed twice, once to pick the plural form and once as the first format
			// argument, followed by the predecessor's id. If the threshold were 10 and the
			// predecessor had 7 recognized logos, count would be 3. A locked level is assumed to
			// have a predecessor, since it is used here without a null check.
			lockedLevelTextView.setText(getResources().getQuantityString(R.plurals.locked_level, count, count,
					level.getPredecessor().getId()));
		} else {
			unlockedLevelLayout.setVisibility(View.VISIBLE);
			lockedLevelLayout.setVisibility(View.GONE);
			lockedLevelTextView.setVisibility(View.GONE);
		}
		// Both name views get the title, so whichever layout is visible shows it.
		lockedLevelNameView.setText(level.getTitle());
		unlockedLevelNameView.setText(level.getTitle());
		scoreView.setText(getString(R.string.score, level.getScore()));
		progressView.setText(getString(R.string.progress, level.getRecognizedLogosCount(), level.getAllLogosCount()));
		progressBar.setProgress(MathUtils.calcProgress(level.getRecognizedLogosCount(), level.getAllLogosCount()));
	}
}
