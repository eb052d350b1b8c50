package de.seldania.logoquiz.flags.util;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Contains useful functions for dealing with resources.
 */
public final class ResourceUtils {

	/**
	 * Disabled constructor.
	 */
	private ResourceUtils() {

	}

	/**
	 * Returns the id of the view id resource with the given name, or 0 when there is none.
	 */
	public static int getIdentifier(Context context, String name) {

		// Looks the name up in this app's package; callers test the result for 0.
		return context.getResources().getIdentifier(name, "id", context.getPackageName());

	}

	/**
	 * Returns the id of the drawable with the given name, or 0 when there is none.
	 */
	public static int getDrawableIdentifier(Context context, String name) {

		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());

	}

	/**
	 * Returns the id of the string with the given name, or 0 when there is none.
	 */
	public static int getStringIdentifier(Context context, String name) {

		return context.getResources().getIdentifier(name, "string", context.getPackageName());

	}

	/**
	 * Shows the drawable in shades of grey.
	 */
	public static void convertToGrayscale(Drawable drawable) {

		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 keeps only brightness; the filter stays on the drawable until it is
		// replaced.
		matrix.setSaturation(0);
		drawable.setColorFilter(new ColorMatrixColorFilter(matrix));

	}

}
