package lt.selmera.chart.chart2D.engine;

import lt.selmera.math.geom.Point2D;

/** Moves a point in place, relative to an origin. */
public interface Transformation {
	void transformInplace(Point2D point, double originX, double originY);
}
