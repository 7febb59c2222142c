package lt.selmera.chart.chart2D.engine;

import lt.selmera.chart.engine.Projector;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A projector onto a plane. The viewable area, if set, is the part of the mapped 0..1 square that
 * is stretched over the projection area.
 */
public interface Projector2D extends Projector {
	Rectangle2D getViewableArea();

	void setViewableArea(Rectangle2D viewable);

	/** Called before a frame is projected. */
	void prepare();

	GeneralPoint project(GeneralPoint src);

	Polygon2D project(Rectangle2D rect);

	/** From pixels back to mapped units; a new point, or null if there is no inverse. */
	Point2D projectBack(Point2D src);

	Point2D projectBack(Point2D src, Point2D dst);
}
