/*
 * A mutable axis-aligned rectangle, kept as a corner plus width and height, with a private empty
 * flag that only the no-argument constructor sets and every setFrame clears. Both public add
 * methods go through one private add. It joins a pair of corners with the current frame, or takes
 * the pair as it is while the rectangle is empty, which lets Polygon2D grow its bounds from
 * nothing one point at a time.
 */
package lt.selmera.math.geom;

import java.io.Serializable;

/**
 * A mutable rectangle. One made by the no-argument constructor holds no bounds yet: the first add
 * takes the added point or rectangle as it is.
 */
public class Rectangle2D implements Primitive, Serializable {
	private static final long serialVersionUID = 1L;
	public double x;
	public double y;
	public double width;
	public double height;
	/**
	 * Only add reads this flag. setSize and translate leave it unchanged, so after them a
	 * no-argument rectangle is still replaced whole by the next add.
	 */
	private boolean empty;

	public Rectangle2D() {
		empty = true;
	}

	public Rectangle2D(double x, double y) {
		this(x, y, 0, 0);
	}

	public Rectangle2D(double x, double y, double width, double height) {
		setFrame(x, y, width, height);
	}

	public Rectangle2D(Rectangle2D r) {
		this(r.x, r.y, r.width, r.height);
	}

	/** The rectangle spanned by two opposite corners, in any order. */
	public Rectangle2D(Point2D p1, Point2D p2) {
		setFrame(p1, p2);
	}

	public void setFrame(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		empty = false;
	}

	public void setFrame(Rectangle2D r) {
		setFrame(r.x, r.y, r.width, r.height);
	}

	public void setFrame(Point2D p1, Point2D p2) {
		// Accepts the corners in any order: corners (4,1) and (1,5) give x=1, y=1, width 3, height
		// 4.
		setFrame(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.abs(p2.x - p1.x), Math.abs(p2.y - p1.y));
	}

	public void setSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public void add(Point2D p) {
		add(p.x, p.y, p.x, p.y);
	}

	public void add(Rectangle2D r) {
		add(r.x, r.y, r.x + r.width, r.y + r.height);
	}

	/**
	 * Example starting from empty: adding (2,3) gives (2,3,0,0); then adding (5,1) takes x1=2,
	 * y1=1, x2=5, y2=3 and gives (2,1,3,2).
	 */
	private void add(double x1, double y1, double x2, double y2) {
		if (!empty) {
			x1 = Math.min(x1, x);
			y1 = Math.min(y1, y);
			x2 = Math.max(x2, x + width);
			y2 = Math.max(y2, y + height);
		}
		setFrame(x1, y1, x2 - x1, y2 - y1);
	}

	/** Inside or on the edge. */
	public boolean contains(Point2D p) {
		return p.x >= x && p.y >= y && p.x <= x + width && p.y <= y + height;
	}

	/** True when the interiors overlap. */
	public boolean intersects(Rectangle2D r) {
		// The comparisons are strict and sizes must be positive, so rectangles that only share an
		// edge, or have zero width or height, never intersect.
		return width > 0 && height > 0 && r.width > 0 && r.height > 0 && r.x < x + width && r.x + r.width > x
				&& r.y < y + height && r.y + r.height > y;
	}

	/** The common part; a negative width or height means there is none. */
	public Rectangle2D createIntersection(Rectangle2D r) {
		double x1 = Math.max(x, r.x);
		double y1 = Math.max(y, r.y);
		// Example: (0,0,4,4) with (3,3,4,4) gives (3,3,1,1); (0,0,1,1) with (3,0,1,1) gives width
		// 1-3 = -2.
		return new Rectangle2D(x1, y1, Math.min(x + width, r.x + r.width) - x1, Math.min(y + height, r.y + r.height) - y1);
	}

	public void grow(double dx, double dy) {
		setFrame(x - dx, y - dy, width + 2 * dx, height + 2 * dy);
	}

	public void translate(double dx, double dy) {
		x += dx;
		y += dy;
	}

	public Rectangle2D getBounds2D() {
		return new Rectangle2D(this);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Rectangle2D)) {
			return false;
		}
		Rectangle2D r = (Rectangle2D) o;
		// Compares the four values only; the empty flag plays no part.
		return r.x == x && r.y == y && r.width == width && r.height == height;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) ^ Double.hashCode(y) * 31 ^ Double.hashCode(width) * 17 ^ Double.hashCode(height);
	}

	@Override
	public String toString() {
		return "Rectangle2D[" + x + ", " + y + ", " + width + ", " + height + "]";
	}
}
