/*
 * Holds a series element's bounds and the paint and text styles it was painted with. refreshEntity
 * overwrites all four fields at once, which lets one instance be reused from element to element;
 * before its first call every getter returns null.
 */
package lt.selmera.chart.engine;

import java.io.Serializable;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.math.geom.Rectangle2D;

/** A painted element of a series, with the styles it was painted in. */
public class ChartElementEntity implements ChartEntity, Serializable {
	private static final long serialVersionUID = 1L;
	private AbstractChartSeries<?, ?> series;
	private Rectangle2D bounds;
	private PaintStyle<?> paintStyle;
	private TextStyle<?> textStyle;

	public void refreshEntity(AbstractChartSeries<?, ?> series, Rectangle2D bounds, PaintStyle<?> paintStyle,
			TextStyle<?> textStyle) {
		this.series = series;
		this.bounds = bounds;
		this.paintStyle = paintStyle;
		this.textStyle = textStyle;
	}

	public AbstractChartSeries<?, ?> getSeries() {
		return series;
	}

	public Rectangle2D getBounds() {
		return bounds;
	}

	public PaintStyle<?> getPaintStyle() {
		return paintStyle;
	}

	public TextStyle<?> getTextStyle() {
		return textStyle;
	}
}
