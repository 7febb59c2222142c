/*
 * Draws an axis as a line along one edge of its bounds, with five evenly spaced ticks. Each tick
 * is labelled with the value the mapper gives back for positions 0, 0.25, 0.5, 0.75 and 1. A
 * horizontal axis runs along the top edge with labels below it. A vertical axis runs along the
 * right edge with labels to its left. Colour, stroke and font come from the style.
 */
package lt.selmera.chart.chart2D.axis;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.math.geom.Line2D;

/** An axis beside the plot: a line with five labelled ticks. */
public class Axis2D implements Axis, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This counts intervals, not ticks: the loop runs from 0 to TICKS inclusive, giving five
	 * ticks.
	 */
	private static final int TICKS = 4;
	public final Style style = new Style();
	private final Orientation orientation;
	private final AxisMapper mapper;
	private final lt.selmera.math.geom.Rectangle2D bounds = new lt.selmera.math.geom.Rectangle2D(0, 0, 0, 0);

	public Axis2D(Orientation orientation, AxisMapper mapper) {
		this.orientation = orientation;
		this.mapper = mapper;
	}

	public AxisMapper getMapper() {
		return mapper;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	/** A copy of the bounds. */
	public lt.selmera.math.geom.Rectangle2D getBounds() {
		return new lt.selmera.math.geom.Rectangle2D(bounds);
	}

	public void setBounds(double x, double y, double w, double h) {
		bounds.setFrame(x, y, w, h);
	}

	public void draw(AbstractGraphics g) {
		boolean h = orientation == Orientation.HORIZONTAL;
		double x0 = h ? bounds.x : bounds.x + bounds.width;
		double y0 = h ? bounds.y : bounds.y + bounds.height;
		g.setColor(style.getForeground(""));
		g.setStroke(style.getStroke(""));
		g.draw(new Line2D(x0, bounds.y, h ? x0 + bounds.width : x0, y0));
		g.setFont((lt.selmera.chart.android.stubs.java.awt.Font) style.getProperty("", "font"));
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i <= TICKS; i++) {
			// t steps through 0, 0.25, 0.5, 0.75 and 1; mapBack turns each step into an axis
			// value.
			double t = i / (double) TICKS;
			String s = format(mapper.mapBack(t));
			int w = fm.stringWidth(s);
			if (h) {
				double x = x0 + t * bounds.width;
				g.draw(new Line2D(x, y0, x, y0 + 3));
				// Centres the label under its tick, but no further left than 20 pixels before the
				// axis start. The min is applied last, so the label never runs past the axis end.
				// Example: a label 40 wide at x = 100 starts at 80.
				g.drawString(s, Math.min(Math.max(x - w / 2.0, bounds.x - 20), x0 + bounds.width - w), y0 + 3 + fm.getAscent());
			} else {
				// Positions count up from the bottom edge, since pixel y grows downward.
				double y = y0 - t * bounds.height;
				g.draw(new Line2D(x0 - 3, y, x0, y));
				// Ends the label 5 pixels left of the axis, with its baseline half an ascent below
				// the tick, so the text sits roughly centred on it.
				g.drawString(s, x0 - 5 - w, y + fm.getAscent() / 2.0);
			}
		}
	}

	private static String format(Object v) {
		if (v instanceof Date) {
			// Dates use the default locale's short date format; anything else goes to
			// NumberFormat, which throws IllegalArgumentException for a value that is not a
			// Number.
			return DateFormat.getDateInstance(DateFormat.SHORT).format((Date) v);
		}
		NumberFormat nf = NumberFormat.getNumberInstance();
		// Example: at most two decimals, so 3.14159 prints as 3.14 in the default locale's digits.
		nf.setMaximumFractionDigits(2);
		return nf.format(v);
	}
}
