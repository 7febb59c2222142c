package lt.selmera.chart.chart2D.breakline;

import java.io.Serializable;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/** Draws an axis break: a band across the plot, with a break mark on the axis. */
public abstract class AbstractBreakLineStrategy implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract void draw(AbstractGraphics g, Orientation orientation, PaintMode paint, Rectangle2D bounds,
			Style style, Point2D start, Point2D end);

	/** Two short parallel slashes across the axis, at the start and end of the break. */
	protected void drawAxisBreak(AbstractGraphics g, Point2D start, Point2D end) {
		for (Point2D p : new Point2D[] { start, end }) {
			g.draw(new Line2D(p.x - 4, p.y + 4, p.x + 4, p.y - 4));
		}
	}
}
