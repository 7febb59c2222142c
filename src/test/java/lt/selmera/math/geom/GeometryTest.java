/*
 * Checks the geometry classes with small hand-worked cases: the rectangle's union, intersection
 * and containment rules, the distance from a point to a line segment, and a polygon's inside test
 * and bounds.
 */
package lt.selmera.math.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeometryTest {

	@Test
	public void rectangleSetAlgebra() {
		Rectangle2D r = new Rectangle2D();
		r.add(new Point2D(40, 10));
		r.add(new Point2D(240, 110));
		assertEquals(new Rectangle2D(40, 10, 200, 100), r); // an empty rectangle does not add (0,0)
		// The overlap of x 40..240 and 140..440 is 140..240, and of y 10..110 and 60..360 is
		// 60..110, giving 100 by 50.
		assertEquals(new Rectangle2D(140, 60, 100, 50), r.createIntersection(new Rectangle2D(140, 60, 300, 300)));
		assertFalse(r.intersects(new Rectangle2D(240, 10, 5, 5))); // touching edges only
		// A point on the far corner still counts as inside.
		assertTrue(r.contains(new Point2D(240, 110)));
		// Two corners in either order give the same rectangle.
		assertEquals(new Rectangle2D(10, 20, 5, 5), new Rectangle2D(new Point2D(15, 25), new Point2D(10, 20)));
	}

	@Test
	public void lineDistanceIsToTheSegment() {
		Line2D l = new Line2D(0, 0, 10, 0);
		assertEquals(3, l.getDistanceTo(new Point2D(5, 3)), 1e-9);
		// (13, 4) lies 3 past the end (10, 0), so the distance is √(3² + 4²) = 5, not the 4 to the
		// infinite line.
		assertEquals(5, l.getDistanceTo(new Point2D(13, 4)), 1e-9); // beyond the end: to the end point
		assertEquals(new Rectangle2D(0, 0, 10, 0), l.getBounds2D());
	}

	@Test
	public void polygonCopiesPointsAndTestsInside() {
		Point2D p = new Point2D();
		Polygon2D poly = new Polygon2D();
		double[][] square = { { 0, 0 }, { 10, 0 }, { 10, 10 }, { 0, 10 } };
		for (double[] c : square) {
			p.set(c[0], c[1]);
			// The same Point2D is reused for every corner; the checks below expect the polygon to
			// keep each value as it was when added.
			poly.addPoint(p);
		}
		assertEquals(10, poly.get2DPoints().get(1).x, 0);
		assertTrue(poly.contains(new Point2D(5, 5)));
		assertFalse(poly.contains(new Point2D(11, 5)));
		assertEquals(new Rectangle2D(0, 0, 10, 10), poly.getBounds2D());
	}
}
