package lt.selmera.chart.chart2D;

import java.io.Serializable;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.MarkerPaintTags;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;

/**
 * A line across the plot at an axis value (level), with an optional label. The label sits at
 * "position" (0..1 along the line, default 0) with "alignment" (default TOP) of the "label" tag.
 */
public abstract class MarkerLine implements Serializable {
	private static final long serialVersionUID = 1L;
	public final Style style = new Style();
	protected final TextStyle<MarkerTextPaintTags> textStyle = new TextStyle<MarkerTextPaintTags>(style);
	protected final PaintStyle<MarkerPaintTags> paintStyle = new PaintStyle<MarkerPaintTags>(style);
	protected final PlaneMapper mapper;
	protected final AxisMapper axisMapper;
	protected Object level;
	protected String label;
	private Chart<?> chart;

	protected MarkerLine(PlaneMapper mapper, AxisMapper axisMapper) {
		this.mapper = mapper;
		this.axisMapper = axisMapper;
		style.setProperty("label", "position", 0d);
		style.setProperty("label", "alignment", Alignment.TOP);
	}

	public Chart<?> getChart() {
		return chart;
	}

	/** Set by the chart the marker is added to. */
	public void setChart(Chart<?> chart) {
		this.chart = chart;
	}

	public void setLevel(Object level) {
		this.level = level;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isLabelEmpty() {
		return label == null || label.length() == 0;
	}

	public abstract void draw(AbstractGraphics g);
}
