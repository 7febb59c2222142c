/*
 * Draws one point per cycle. setLocation projects the data point into the reused location field,
 * prepare builds the cross polygon there, and draw fills it using the series style. reset drops
 * the polygon, so draw paints nothing until prepare runs again. Changes to size or rotation take
 * effect at the next prepare.
 */
package lt.selmera.chart.marker;

import java.io.Serializable;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;

/**
 * A point marker: a polygon around the projected point, painted in the series style. Here a plus
 * sign whose arms reach markerSize from the centre, turned by the rotation angle.
 */
public class CrossMarker implements Marker, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The distance from the centre to an arm tip, in the projector's pixel units; each arm's
	 * half-width is a quarter of it. With the default 4, the cross is 8 across and its arms are 2
	 * wide.
	 */
	protected double markerSize = 4;
	private double rotationAngle;
	/**
	 * One point reused for every data point; setLocation overwrites it each time.
	 */
	private final Point2D location = new Point2D();
	private Polygon2D polygon;

	public double getMarkerSize() {
		return markerSize;
	}

	public void setMarkerSize(double markerSize) {
		this.markerSize = markerSize;
	}

	/** In radians. */
	public double getRotationAngle() {
		return rotationAngle;
	}

	public void setRotationAngle(double rotationAngle) {
		this.rotationAngle = rotationAngle;
	}

	protected Polygon2D getMarkerPolygon(double x, double y) {
		double s = markerSize;
		double t = markerSize / 4;
		// Twelve corners trace the plus outline around the origin; the loop rotates each corner
		// and then shifts it onto (x, y).
		double[][] pts = { { -t, -s }, { t, -s }, { t, -t }, { s, -t }, { s, t }, { t, t }, { t, s }, { -t, s },
				{ -t, t }, { -s, t }, { -s, -t }, { -t, -t } };
		double cos = Math.cos(rotationAngle);
		double sin = Math.sin(rotationAngle);
		Polygon2D polygon = new Polygon2D();
		for (double[] p : pts) {
			// Standard rotation about the centre: with an angle of 0, cos is 1 and sin is 0, so
			// corners are only shifted.
			polygon.addPoint(x + p[0] * cos - p[1] * sin, y + p[0] * sin + p[1] * cos);
		}
		polygon.close();
		return polygon;
	}

	public void reset() {
		polygon = null;
	}

	/**
	 * The entity is not needed to draw the shape, so it is ignored.
	 */
	public void setEntity(ChartEntity entity) {
	}

	public void setLocation(Projector projector, GeneralPoint point) {
		projector.project(point, location);
	}

	public void prepare(AbstractGraphics g) {
		polygon = getMarkerPolygon(location.x, location.y);
	}

	public void draw(AbstractGraphics g, SeriesPaintTags tags, Style style) {
		// The polygon is null after reset until prepare runs, and the point is then skipped.
		if (polygon != null) {
			ShapePainter.paint(g, tags, PaintMode.FILL_PAINT, polygon, style);
		}
	}

	public boolean isVisible() {
		// Reports visible even when no polygon has been built.
		return true;
	}
}
