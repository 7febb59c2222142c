package lt.selmera.chart.mapper;

import lt.selmera.math.geom.Point2D;

/** Maps a pair of axis-scale values to a point a projector takes. */
public interface PlaneMapper {
	Point2D map(double x, double y, Point2D dst);
}
