/*
 * Measures the plain text size with width and height swapped and paints the text turned about the
 * box centre.
 */
package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.math.geom.Rectangle2D;

/** Text turned 90 degrees counter-clockwise, reading upwards. */
public class Rotated90TextPainter extends TextPainter {
	private static final long serialVersionUID = 1L;

	public Rotated90TextPainter(String text) {
		super(text);
	}

	@Override
	public Dimension getMinimumSize(FontMetrics fm) {
		Dimension d = super.getMinimumSize(fm);
		return new Dimension(d.height, d.width);
	}

	@Override
	public void paint(AbstractGraphics g, Rectangle2D b) {
		double cx = b.x + b.width / 2;
		double cy = b.y + b.height / 2;
		g.rotate(-Math.PI / 2, cx, cy);
		// The inner box has the outer box's sides swapped around the same centre; for b 20×100 at
		// (0,0) the centre is (10,50) and the inner box is 100×20 at (-40,40), which the turn maps
		// onto b.
		super.paint(g, new Rectangle2D(cx - b.height / 2, cy - b.width / 2, b.height, b.width));
		// Turning back leaves later drawing on this graphics unrotated.
		g.rotate(Math.PI / 2, cx, cy);
	}
}
