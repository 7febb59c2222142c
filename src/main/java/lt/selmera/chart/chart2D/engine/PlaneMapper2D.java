package lt.selmera.chart.chart2D.engine;

import java.io.Serializable;

import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.math.geom.Point2D;

/** The plain plane: x and y pass through unchanged. */
public class PlaneMapper2D implements PlaneMapper, Serializable {
	private static final long serialVersionUID = 1L;

	public Point2D map(double x, double y, Point2D dst) {
		dst.set(x, y);
		return dst;
	}
}
