/*
 * Draws a band between two axis values. Each end goes through the axis mapper, and subclasses turn
 * the pair into a pixel rectangle and draw it. The chart's object map then records the band under
 * the DEFAULT tag. If a label is set, its box is laid out between the band's corners, filled and
 * mapped under the LABEL tag, and the text is painted into it.
 */
package lt.selmera.chart.chart2D;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.MarkerPaintTags;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A band between two axis values (minimum, maximum), filled, edged and optionally labelled. Both
 * must map into 0..1 with the minimum below the maximum.
 */
public abstract class MarkerRange extends MarkerLine {
	private static final long serialVersionUID = 1L;
	protected Object minimum;
	protected Object maximum;

	protected MarkerRange(PlaneMapper mapper, AxisMapper axisMapper) {
		super(mapper, axisMapper);
		// Clears the label position of 0 that the parent set, so a range label has no default
		// position.
		style.setProperty("label", "position", null);
	}

	public void setRange(Object minimum, Object maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public PaintMode getPaintMode() {
		return paintStyle.getPaintMode(MarkerPaintTags.DEFAULT);
	}

	/** The band in pixels for min and max in 0..1. */
	protected abstract Rectangle2D setBounds(double min, double max);

	protected abstract void drawRange(AbstractGraphics g, Rectangle2D range);

	/** The label box, kept between the x of the two reference points. */
	protected abstract Rectangle2D getLabelBounds(AbstractGraphics g, double min, double max, Point2D lowerPoint,
			Point2D upperPoint, TextPainter painter);

	@Override
	public void draw(AbstractGraphics g) {
		// Both ends are needed; if either is null, nothing is drawn or mapped.
		if (minimum == null || maximum == null) {
			return;
		}
		// Example: if the mapper puts 20 at 0.2 and 80 at 0.8, setBounds gets 0.2 and 0.8.
		double min = axisMapper.map(minimum);
		double max = axisMapper.map(maximum);
		Rectangle2D range = setBounds(min, max);
		drawRange(g, range);
		// Needs both a chart and its container, so draw works only after the marker has been added
		// to a chart.
		ChartObjectsMap com = getChart().container().getChartObjectsMap();
		com.mapChartObject(this, MarkerPaintTags.DEFAULT, range);
		if (!isLabelEmpty()) {
			TextPainter tp = new TextPainter(label);
			// The lower point is the band's bottom-left corner (y plus height) and the upper point
			// its top-right corner, which matches pixel y growing downward.
			Rectangle2D lb = getLabelBounds(g, min, max, new Point2D(range.x, range.y + range.height),
					new Point2D(range.x + range.width, range.y), tp);
			ShapePainter.paint(g, MarkerTextPaintTags.LABEL, PaintMode.FILL_PAINT, lb, style);
			com.mapChartObject(this, MarkerTextPaintTags.LABEL, lb);
			// The text colour is set after the box is filled, so the label text is painted in the
			// LABEL colour.
			g.setColor(textStyle.getColor(MarkerTextPaintTags.LABEL));
			tp.paint(g, lb);
		}
	}
}
