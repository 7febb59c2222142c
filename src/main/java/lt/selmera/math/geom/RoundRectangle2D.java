/*
 * Keeps its corners in a private Rectangle2D, ordered by the two-point setFrame. The arc sizes are
 * only stored, and getBounds2D returns a fresh copy, so a caller cannot change the frame through
 * it.
 */
package lt.selmera.math.geom;

import java.io.Serializable;

/** A rectangle with rounded corners, spanned by two opposite corners. */
public class RoundRectangle2D implements Primitive, Serializable {
	private static final long serialVersionUID = 1L;
	private final Rectangle2D frame = new Rectangle2D();
	public double arcWidth;
	public double arcHeight;

	public RoundRectangle2D(Point2D p1, Point2D p2, double arcWidth, double arcHeight) {
		setFrame(p1, p2);
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
	}

	public void setFrame(Point2D p1, Point2D p2) {
		frame.setFrame(p1, p2);
	}

	public Rectangle2D getBounds2D() {
		return new Rectangle2D(frame);
	}
}
