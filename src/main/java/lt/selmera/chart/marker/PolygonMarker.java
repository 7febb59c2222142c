/*
 * Builds a regular polygon marker with pointsCount vertices on a circle of radius markerSize
 * around (x, y), starting at -90° plus the rotation angle. The rotation is added to a radian
 * value, so it is in radians.
 */
package lt.selmera.chart.marker;

import lt.selmera.math.geom.Polygon2D;

public class PolygonMarker extends CrossMarker {

	private static final long serialVersionUID = 7957498847288043707L;
	private int pointsCount = 5;

	/**
	 * Creates marker with default properties
	 */
	public PolygonMarker() {
		super();
		setMarkerSize(8);
	}

	@Override
	protected Polygon2D getMarkerPolygon(double x, double y) {
		double angle = Math.toRadians(-90) + getRotationAngle();
		double stepAngle = Math.toRadians(360d / pointsCount);
		Polygon2D polygon = new Polygon2D();
		for (int i = 0; i < pointsCount; i++) {
			polygon.addPoint(x + markerSize * StrictMath.cos(angle),
					y + markerSize * StrictMath.sin(angle));
			angle += stepAngle;
		}
		polygon.close();
		return polygon;
	}

	public int getPointsCount() {
		return pointsCount;
	}

	public void setPointsCount(int pointsCount) {
		// Counts of 1 or less are ignored, and 2 gives a line segment.
		if (pointsCount > 1)
			this.pointsCount = pointsCount;
	}
}
