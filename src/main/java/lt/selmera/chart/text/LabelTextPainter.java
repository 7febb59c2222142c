package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/** A label whose box starts at its rotation point. */
public class LabelTextPainter extends TextPainter {
	private static final long serialVersionUID = 1L;
	private Point2D rotationPoint = new Point2D();

	public LabelTextPainter() {
	}

	public void setRotationPoint(Point2D point) {
		rotationPoint = point;
	}

	/** The text size plus margins, as a new Dimension. */
	public Dimension getFullSize(FontMetrics fm) {
		return getMinimumSize(fm);
	}

	public Rectangle2D getPreferredBounds(FontMetrics fm) {
		Dimension d = getFullSize(fm);
		return new Rectangle2D(rotationPoint.x, rotationPoint.y, d.width, d.height);
	}
}
