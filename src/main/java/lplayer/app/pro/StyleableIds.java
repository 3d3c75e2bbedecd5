package lplayer.app.pro;

/**
 * These arrays are read by index, so the order of entries matters. Moving one value shifts the
 * meaning of every later index.
 */
public final class StyleableIds {
	public static final int[] viewAttrs = new int[8];
	public static final int[] compoundAttrs = new int[2];
	public static final int[] themeAttrs = new int[14];
	public static final int[] textAttrs = new int[1];
	
	static {
		// Each array's size is fixed at its declaration and must match the number of assignments
		// made below.
		StyleableIds.viewAttrs[0] = 16843039;
		StyleableIds.viewAttrs[1] = 16843040;
		StyleableIds.viewAttrs[2] = 16843062;
		StyleableIds.viewAttrs[3] = 16843063;
		StyleableIds.viewAttrs[4] = 16843064;
		StyleableIds.viewAttrs[5] = 16843068;
		StyleableIds.viewAttrs[6] = 16843071;
		StyleableIds.viewAttrs[7] = 16843072;
		StyleableIds.compoundAttrs[0] = 16843074;
		StyleableIds.compoundAttrs[1] = 16843075;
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
		StyleableIds.textAttrs[0] = 16842803;
	}
}
