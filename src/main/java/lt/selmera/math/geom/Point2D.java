package lt.selmera.math.geom;

import java.io.Serializable;

/**
 * A mutable point. Read as a PolarPoint, x is the angle in radians and y the radius.
 */
public class Point2D implements PolarPoint, Serializable {
	private static final long serialVersionUID = 1L;
	public double x;
	public double y;

	public Point2D() {
	}

	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Point2D(Point2D p) {
		this(p.x, p.y);
	}

	public void set(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void set(Point2D p) {
		set(p.x, p.y);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getAngle() {
		return x;
	}

	public double getRadius() {
		return y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
