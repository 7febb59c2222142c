/*
 * Measures strings in one Font with an antialiased Android Paint set to that font's typeface and
 * size.
 */
package lt.selmera.chart.android.stubs.java.awt;

import android.graphics.Paint;

/** Measures text in one font with Android's Paint. */
public class FontMetrics {
	private final Font font;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint.FontMetricsInt metrics;

	public FontMetrics(Font font) {
		this.font = font;
		paint.setTypeface(font.getTypeface());
		paint.setTextSize(font.getSize());
		// The metrics are read once, here, and every getter reuses them.
		metrics = paint.getFontMetricsInt();
	}

	public Font getFont() {
		return font;
	}

	public int getAscent() {
		// Android reports ascent as a negative distance above the baseline; negating it gives a
		// positive height.
		return -metrics.ascent;
	}

	public int getDescent() {
		return metrics.descent;
	}

	public int getLeading() {
		return metrics.leading;
	}

	/** Ascent plus descent plus leading. */
	public int getHeight() {
		return getAscent() + getDescent() + getLeading();
	}

	public int stringWidth(String s) {
		// Rounds up, so a string 10.3 pixels wide reports 11 and never less than its real width.
		return (int) Math.ceil(paint.measureText(s));
	}

	public int charWidth(char c) {
		return stringWidth(String.valueOf(c));
	}
}
