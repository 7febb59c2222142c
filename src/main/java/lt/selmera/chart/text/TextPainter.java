/*
 * Measures and paints multi-line text: wrap turns the text into lines for a width, getMinimumSize
 * and getMinimumHeight turn the line count and widest line into a size with margins, and paint
 * lays the same lines out by the alignments.
 */
package lt.selmera.chart.text;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.math.geom.Rectangle2D;

/** Lines of text (split at '\n'); painted in a box narrower than a line, words wrap. */
public class TextPainter extends AbstractTextPainter {
	private static final long serialVersionUID = 1L;

	public TextPainter() {
	}

	public TextPainter(String text) {
		this.text = text;
	}

	@Override
	public Dimension getMinimumSize(FontMetrics fm) {
		// No width fits beyond Integer.MAX_VALUE, so lines break only at '\n' and the width is
		// that of the widest hard line.
		List<String> lines = wrap(fm, Integer.MAX_VALUE);
		int w = 0;
		for (String line : lines) {
			w = Math.max(w, fm.stringWidth(line));
		}
		return new Dimension(w + 2 * xMargin, lines.size() * fm.getHeight() + 2 * yMargin);
	}

	/** The height the text needs when wrapped to the given width. */
	public int getMinimumHeight(FontMetrics fm, int width) {
		return wrap(fm, width - 2 * xMargin).size() * fm.getHeight() + 2 * yMargin;
	}

	/** The lines, each broken at spaces so it fits the width where it can. */
	protected List<String> wrap(FontMetrics fm, int width) {
		List<String> out = new ArrayList<String>();
		// Null text has no lines, so its size is only the margins.
		if (text == null) {
			return out;
		}
		// The -1 limit keeps trailing empty pieces: "a\n" gives two lines, the second empty, and
		// empty text one empty line.
		for (String line : text.split("\n", -1)) {
			StringBuilder cur = new StringBuilder();
			for (String word : line.split(" ", -1)) {
				// A word is never split, so a word wider than the width still sits alone on its
				// own line.
				if (cur.length() > 0 && fm.stringWidth(cur + " " + word) > width) {
					out.add(cur.toString());
					cur.setLength(0);
				} else if (cur.length() > 0) {
					cur.append(' ');
				}
				cur.append(word);
			}
			out.add(cur.toString());
		}
		return out;
	}

	@Override
	public void paint(AbstractGraphics g, Rectangle2D b) {
		FontMetrics fm = g.getFontMetrics();
		int avail = (int) b.width - 2 * xMargin;
		// A box no wider than its margins does not wrap at all.
		List<String> lines = wrap(fm, avail > 0 ? avail : Integer.MAX_VALUE);
		double h = lines.size() * fm.getHeight();
		double y = b.y + yMargin;
		if (verticalAlignment == Alignment.BOTTOM) {
			y = b.y + b.height - yMargin - h;
		} else if (verticalAlignment == Alignment.CENTER) {
			// CENTER ignores the vertical margin; any value other than BOTTOM or CENTER lays out
			// from the top.
			y = b.y + (b.height - h) / 2;
		}
		for (String line : lines) {
			double w = fm.stringWidth(line);
			double x = b.x + xMargin;
			if (horizontalAlignment == Alignment.RIGHT) {
				x = b.x + b.width - xMargin - w;
			} else if (horizontalAlignment == Alignment.CENTER) {
				x = b.x + (b.width - w) / 2;
			}
			// drawString takes the baseline, so the ascent is added to the line's top.
			g.drawString(line, x, y + fm.getAscent());
			y += fm.getHeight();
		}
	}
}
