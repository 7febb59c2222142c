/*
 * Makes each step of the per-point cycle do nothing, keeps no state, and reports itself as not
 * visible.
 */
package lt.selmera.chart.marker;

import java.io.Serializable;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.GeneralPoint;

/** A marker that shows nothing. */
public class NullMarker implements Marker, Serializable {
	private static final long serialVersionUID = 1L;

	public void reset() {
	}

	public void setEntity(ChartEntity entity) {
	}

	public void setLocation(Projector projector, GeneralPoint point) {
	}

	public void prepare(AbstractGraphics g) {
	}

	public void draw(AbstractGraphics g, SeriesPaintTags tags, Style style) {
	}

	public boolean isVisible() {
		// Constant false, unlike CrossMarker, which always reports true.
		return false;
	}
}
