/*
 * Wraps a closed polygon and hands containment tests and the bounding box to it. The outline is
 * held as given.
 */
package lt.selmera.chart.android.stubs.lt.monarch.math.geom;

import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/** The area inside a closed polygon. */
public class Area {
	private final Polygon2D outline;

	public Area(Polygon2D outline) {
		this.outline = outline;
	}

	public Polygon2D getOutline() {
		return outline;
	}

	public boolean contains(Point2D p) {
		return outline.contains(p);
	}

	public Rectangle2D getBounds2D() {
		return outline.getBounds2D();
	}
}
