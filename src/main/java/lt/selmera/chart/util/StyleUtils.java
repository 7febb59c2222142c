package lt.selmera.chart.util;

import lt.selmera.chart.style.Style;

public final class StyleUtils {

	private StyleUtils() {
	}

	/** Whether the row is the one the style marks as focused (key "index" of tag "focus"). */
	public static boolean isFocused(int index, Style style) {
		Object focused = style.getProperty("focus", "index");
		return focused instanceof Integer && (Integer) focused == index;
	}
}
