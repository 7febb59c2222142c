package lt.selmera.math.geom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A polygon or polyline. Added points are copied, so a caller may reuse one point object.
 */
public class Polygon2D implements Primitive, Serializable {
	private static final long serialVersionUID = 1L;
	private final ArrayList<Point2D> points = new ArrayList<Point2D>();
	private boolean closed;

	public Polygon2D() {
	}

	public Polygon2D(List<Point2D> points) {
		for (Point2D p : points) {
			addPoint(p);
		}
	}

	public Polygon2D(double[] xs, double[] ys, int n) {
		for (int i = 0; i < n; i++) {
			addPoint(xs[i], ys[i]);
		}
	}

	public void addPoint(Point2D p) {
		addPoint(p.x, p.y);
	}

	public void addPoint(double x, double y) {
		points.add(new Point2D(x, y));
	}

	/** Marks the outline as closed: the last point joins the first. */
	public void close() {
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}

	public void clear() {
		points.clear();
		closed = false;
	}

	/** The live list of points. */
	public List<Point2D> get2DPoints() {
		return points;
	}

	public Rectangle2D getBounds2D() {
		Rectangle2D r = new Rectangle2D();
		for (Point2D p : points) {
			r.add(p);
		}
		return r;
	}

	/** Even-odd test of the closed outline. */
	public boolean contains(Point2D p) {
		boolean in = false;
		for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
			Point2D a = points.get(i);
			Point2D b = points.get(j);
			if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
				in = !in;
			}
		}
		return in;
	}
}
