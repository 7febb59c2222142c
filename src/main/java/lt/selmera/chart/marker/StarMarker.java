/*
 * Builds a star marker that alternates outer vertices at radius markerSize with inner vertices at
 * radius edgeLength, each half a step angle later, so n points give 2n vertices.
 */
package lt.selmera.chart.marker;

import lt.selmera.math.geom.Polygon2D;

public class StarMarker extends PolygonMarker {

	private static final long serialVersionUID = 782542091136286572L;

	private double edgeLength = 3;
	/**
	 * Stays false while PolygonMarker's constructor calls the overridden setMarkerSize, when
	 * edgeLength is still 0, so no clamping runs during construction.
	 */
	private boolean initFinished;

	public StarMarker() {
		super();
		setMarkerSize(8);
		initFinished = true;
	}

	public double getEdgeLength() {
		return edgeLength;
	}

	@Override
	protected Polygon2D getMarkerPolygon(double x, double y) {
		double angle = Math.toRadians(-90) + getRotationAngle();
		double stepAngle = Math.toRadians(360d / getPointsCount());
		Polygon2D polygon = new Polygon2D();
		for (int i = 0; i < getPointsCount(); i++) {

			double x1 = markerSize * StrictMath.cos(angle);
			double y1 = markerSize * StrictMath.sin(angle);

			double x2 =
					edgeLength * StrictMath.cos(angle + stepAngle / 2);
			double y2 =
					edgeLength * StrictMath.sin(angle + stepAngle / 2);
			polygon.addPoint(x + x1, y + y1);
			polygon.addPoint(x + x2, y + y2);
			angle += stepAngle;
		}
		polygon.close();
		return polygon;
	}

	public void setEdgeLength(double edgeLength) {
		// Negative values become a third of markerSize, and values above half of it are capped at
		// half. For example, size 8 and a request of 10 give 4.
		if (edgeLength < 0) {
			edgeLength = markerSize / 3;
		} else if (edgeLength > markerSize / 2) {
			edgeLength = markerSize / 2;
		}
		this.edgeLength = edgeLength;
	}

	@Override
	public void setMarkerSize(double markerSize) {
		super.setMarkerSize(markerSize);
		// Passing the size lets setEdgeLength's cap cut the edge to half the new size.
		if (initFinished && edgeLength > 0.5 * markerSize) {
			setEdgeLength(markerSize);
		}
	}
}
