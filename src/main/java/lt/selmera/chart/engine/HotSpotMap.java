package lt.selmera.chart.engine;

import java.io.Serializable;
import java.util.ArrayList;

import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Primitive;

/** The entities painted in the last frame and their shapes, for finding what is under a point. */
public class HotSpotMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private final ArrayList<ChartEntity> entities = new ArrayList<ChartEntity>();
	private final ArrayList<Primitive> shapes = new ArrayList<Primitive>();

	public void mapEntity(ChartEntity entity, Primitive shape) {
		entities.add(entity);
		shapes.add(shape);
	}

	/** The last mapped (topmost) entity at the point, or null. */
	public ChartEntity findEntityAt(Point2D p) {
		for (int i = shapes.size() - 1; i >= 0; i--) {
			if (hits(shapes.get(i), p)) {
				return entities.get(i);
			}
		}
		return null;
	}

	public void clear() {
		entities.clear();
		shapes.clear();
	}

	/** Inside a polygon, within 2 pixels of a line, or inside any other shape's bounds. */
	static boolean hits(Primitive shape, Point2D p) {
		if (shape instanceof Polygon2D) {
			return ((Polygon2D) shape).contains(p);
		}
		if (shape instanceof Line2D) {
			return ((Line2D) shape).getDistanceTo(p) <= 2;
		}
		return shape.getBounds2D().contains(p);
	}
}
