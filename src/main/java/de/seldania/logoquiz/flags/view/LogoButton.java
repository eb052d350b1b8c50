/*
 * Square image button bound to one Logo. setLogo shows the unrecognized image and then either
 * greys it at once or registers for a recognition callback that greys it later. While the logo is
 * recognized, draw adds a marker overlay on top of the image. setLogo must be called before the
 * first draw, because draw reads the logo.
 */
package de.seldania.logoquiz.flags.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import de.seldania.logoquiz.flags.R;
import de.seldania.logoquiz.flags.model.Logo;
import de.seldania.logoquiz.flags.util.ResourceUtils;

/**
 * A square button showing a logo, marked and greyed out once it is recognized.
 */
public class LogoButton extends ImageButton implements Logo.RecognitionListener {

	protected Logo logo;
	protected Drawable drawable;
	protected Drawable recognizedDrawable;

	/**
	 * Calls{@link ImageButton#ImageButton(Context, AttributeSet, int)}.
	 */
	public LogoButton(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

	}

	/**
	 * Calls {@link ImageButton#ImageButton(Context, AttributeSet)}.
	 */
	public LogoButton(Context context, AttributeSet attrs) {

		super(context, attrs);

	}

	/**
	 * Calls {@link ImageButton#ImageButton(Context)}.
	 */
	public LogoButton(Context context) {

		super(context);

	}

	public Logo getLogo() {

		return logo;

	}

	public void setLogo(Logo logo) {

		this.logo = logo;
		// The drawable is kept so onRecognition can grey this same instance.
		drawable = getResources().getDrawable(logo.getUnrecognizedImageId());
		setImageDrawable(drawable);
		// An already recognized logo is greyed at once and never registered, so it sends no
		// callbacks; an unrecognized one is greyed when it is first recognized, whatever the
		// unlock flag.
		if (logo.isRecognized())
			onRecognition(false);
		else
			logo.addRecognitionListener(this);

	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#draw(android.graphics.Canvas)
	 */
	@Override
	public void draw(Canvas canvas) {

		super.draw(canvas);
		if (logo.isRecognized()) {
			// The overlay is loaded on the first recognized draw, and its bounds are set only
			// once, from the view size at that moment.
			if (recognizedDrawable == null) {
				recognizedDrawable = getResources().getDrawable(R.drawable.recognized);
				recognizedDrawable.setBounds(0, 0, getRight() - getLeft(), getBottom() - getTop());
			}
			recognizedDrawable.draw(canvas);
		}

	}

	/**
	 * Override so that we can maintain a square behavior.
	 * 
	 * @see #onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The height spec is ignored and the width is used for both sides, e.g. a 120-pixel width
		// yields a 120×120 button.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY));

	}

	@Override
	public void onRecognition(boolean newLevelUnlocked) {

		// mutate keeps the greyscale change from reaching other drawables that share this
		// resource's state.
		drawable.mutate();
		ResourceUtils.convertToGrayscale(drawable);

	}

}
