/*
 * Asks the font metrics for one character's width.
 */
package lt.selmera.chart.util;

import lt.selmera.chart.android.stubs.java.awt.FontMetrics;

public class FontUtil {

	public int getCharWidth(char c, FontMetrics fm) {
		return fm.charWidth(c);
	}
}
