package lt.selmera.chart.engine;

import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.GeneralPoint;

/**
 * Drawn at a data point. Per point: reset, setEntity, setLocation, prepare, then draw.
 */
public interface Marker {
	void reset();

	void setEntity(ChartEntity entity);

	/** The point is in mapped units; the projector turns it into pixels. */
	void setLocation(Projector projector, GeneralPoint point);

	void prepare(AbstractGraphics g);

	void draw(AbstractGraphics g, SeriesPaintTags tags, Style style);

	boolean isVisible();
}
