package lt.selmera.chart.util;

import java.util.Random;

import lt.selmera.chart.android.stubs.java.awt.Color;

public final class ParseUtil {
	private static final Random RANDOM = new Random();

	private ParseUtil() {
	}

	/** "random" gives a random opaque colour; else a colour name or #RRGGBB / #AARRGGBB. */
	public static Color getColor(String s) {
		if ("random".equals(s)) {
			return new Color(RANDOM.nextInt(0x1000000), false);
		}
		return new Color(android.graphics.Color.parseColor(s), true);
	}
}
