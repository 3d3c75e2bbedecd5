/*
 * Builds attribute-id arrays of the kind obtainStyledAttributes takes, so each styled value is
 * read by its slot index.
 */
package lplayer.app.pro;

public final class StyleableIds {
	/**
	 * Array sizes are fixed; adding an attribute needs a larger array, or the static block throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] progressBarAttrs = new int[8];
	public static final int[] seekBarAttrs = new int[2];
	public static final int[] themeAttrs = new int[14];
	public static final int[] disabledAlphaAttrs = new int[1];
	
	static {
		// Slot order is the read index, so a TypedArray from progressBarAttrs returns max at index
		// 2 and progressDrawable at index 5.
		StyleableIds.progressBarAttrs[0] = android.R.attr.maxWidth;
		StyleableIds.progressBarAttrs[1] = android.R.attr.maxHeight;
		StyleableIds.progressBarAttrs[2] = android.R.attr.max;
		StyleableIds.progressBarAttrs[3] = android.R.attr.progress;
		StyleableIds.progressBarAttrs[4] = android.R.attr.secondaryProgress;
		StyleableIds.progressBarAttrs[5] = android.R.attr.progressDrawable;
		StyleableIds.progressBarAttrs[6] = android.R.attr.minWidth;
		StyleableIds.progressBarAttrs[7] = android.R.attr.minHeight;
		StyleableIds.seekBarAttrs[0] = android.R.attr.thumb;
		StyleableIds.seekBarAttrs[1] = android.R.attr.thumbOffset;
		// themeAttrs is filled with fourteen consecutive integer literals in slots 0 to 13, each
		// one more than the last.
		StyleableIds.themeAttrs[0] = 2130771968;
		StyleableIds.themeAttrs[1] = 2130771969;
		StyleableIds.themeAttrs[2] = 2130771970;
		StyleableIds.themeAttrs[3] = 2130771971;
		StyleableIds.themeAttrs[4] = 2130771972;
		StyleableIds.themeAttrs[5] = 2130771973;
		StyleableIds.themeAttrs[6] = 2130771974;
		StyleableIds.themeAttrs[7] = 2130771975;
		StyleableIds.themeAttrs[8] = 2130771976;
		StyleableIds.themeAttrs[9] = 2130771977;
		StyleableIds.themeAttrs[10] = 2130771978;
		StyleableIds.themeAttrs[11] = 2130771979;
		StyleableIds.themeAttrs[12] = 2130771980;
		StyleableIds.themeAttrs[13] = 2130771981;
		StyleableIds.disabledAlphaAttrs[0] = android.R.attr.disabledAlpha;
	}
}
