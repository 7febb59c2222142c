/*
 * A segment between two end points in public fields, set through setLine, which measures a point's
 * distance to it and its bounding box.
 */
package lt.selmera.math.geom;

import java.io.Serializable;

public class Line2D implements Primitive, Serializable {
	private static final long serialVersionUID = 1L;
	public double x1;
	public double y1;
	public double x2;
	public double y2;

	public Line2D() {
	}

	public Line2D(double x1, double y1, double x2, double y2) {
		setLine(x1, y1, x2, y2);
	}

	public Line2D(Point2D p1, Point2D p2) {
		setLine(p1, p2);
	}

	public void setLine(double x1, double y1, double x2, double y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	public void setLine(Point2D p1, Point2D p2) {
		setLine(p1.x, p1.y, p2.x, p2.y);
	}

	/** Distance from the point to the nearest point of the segment. */
	public double getDistanceTo(Point2D p) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double len2 = dx * dx + dy * dy;
		// t is the point's projection onto the segment clamped to 0..1, so points past an end
		// measure to that end and a zero-length segment uses its start; for segment (0,0)-(10,0)
		// and point (15,3), t is 1 and the distance about 5.83.
		double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - x1) * dx + (p.y - y1) * dy) / len2));
		return Math.hypot(p.x - (x1 + t * dx), p.y - (y1 + t * dy));
	}

	/** A new rectangle on every call. */
	public Rectangle2D getBounds2D() {
		return new Rectangle2D(new Point2D(x1, y1), new Point2D(x2, y2));
	}
}
