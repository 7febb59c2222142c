/*
 * Maps points between mapped units and pixels. A point in the 0..1 square, or in the viewable area
 * when one is set, is scaled to the projection area with y flipped, so larger y is higher on
 * screen. projectBack runs the same steps in reverse. The area is stored as a new Rectangle2D
 * built from the one given, while getProjectionAreaReference returns the stored object itself.
 */
package lt.selmera.chart.chart2D.engine;

import java.io.Serializable;

import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/** Stretches the mapped 0..1 square over the projection area, with y pointing up. */
public class RectangularProjector implements Projector2D, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The unit square until setProjectionArea is called.
	 */
	private Rectangle2D area = new Rectangle2D(0, 0, 1, 1);
	private Rectangle2D viewableArea;

	@Override
	public Object clone() {
		try {
			// Object.clone copies fields shallowly, so the clone shares the area and viewable
			// rectangles with the original.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public Rectangle2D getProjectionAreaReference() {
		return area;
	}

	public void setProjectionArea(Rectangle2D area) {
		this.area = new Rectangle2D(area);
	}

	public Rectangle2D getViewableArea() {
		return viewableArea;
	}

	public void setViewableArea(Rectangle2D viewable) {
		viewableArea = viewable;
	}

	public void prepare() {
	}

	public GeneralPoint project(GeneralPoint src) {
		return project(src, new Point2D());
	}

	public GeneralPoint project(GeneralPoint src, GeneralPoint dst) {
		double x = src.getX();
		double y = src.getY();
		if (viewableArea != null) {
			// Example: with a viewable x from 0.2 and width 0.5, x = 0.45 becomes 0.5, the middle
			// of the area.
			x = (x - viewableArea.x) / viewableArea.width;
			y = (y - viewableArea.y) / viewableArea.height;
		}
		dst.setX(area.x + x * area.width);
		// y = 0 lands on the bottom edge (area.y + area.height) and y = 1 on the top edge.
		dst.setY(area.y + area.height - y * area.height);
		return dst;
	}

	public Polygon2D project(Rectangle2D r) {
		Polygon2D poly = new Polygon2D();
		Point2D p = new Point2D();
		// The corners go in order around the rectangle, and the polygon is closed after the last
		// one.
		double[][] corners = { { r.x, r.y }, { r.x, r.y + r.height }, { r.x + r.width, r.y + r.height }, { r.x + r.width, r.y } };
		for (double[] c : corners) {
			p.set(c[0], c[1]);
			poly.addPoint((Point2D) project(p, p));
		}
		poly.close();
		return poly;
	}

	public Point2D projectBack(Point2D src) {
		return projectBack(src, new Point2D());
	}

	public Point2D projectBack(Point2D src, Point2D dst) {
		// Undoes project. An area of zero width or height makes these divisions give infinity or
		// NaN.
		double x = (src.x - area.x) / area.width;
		double y = (area.y + area.height - src.y) / area.height;
		if (viewableArea != null) {
			x = viewableArea.x + x * viewableArea.width;
			y = viewableArea.y + y * viewableArea.height;
		}
		dst.set(x, y);
		return dst;
	}
}
