package lt.selmera.chart.engine;

import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Rectangle2D;

/** Turns mapped points (0..1 on each axis) into pixels within the projection area. */
public interface Projector extends Cloneable {
	Object clone();

	/** The live area, not a copy. */
	Rectangle2D getProjectionAreaReference();

	void setProjectionArea(Rectangle2D area);

	/** Projects src into dst (which may be src) and returns dst. */
	GeneralPoint project(GeneralPoint src, GeneralPoint dst);
}
