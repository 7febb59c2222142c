/*
 * Draws a horizontal marker line at one level value, with an optional text label, and records the
 * line and label areas in the chart's ChartObjectsMap. draw normalizes the level through the axis
 * mapper and narrows a cloned projector to the axis' projection range, trimmed by the stroke
 * width. It then maps the plane's left (0) and right (1) ends at that height to pixel points. The
 * label sits along the line at a style position, is held between the line's ends, and is moved
 * above or below by its alignment.
 */
package lt.selmera.chart.chart2D;

import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.MarkerPaintTags;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;
import lt.selmera.chart.text.AbstractTextPainter;
import lt.selmera.chart.text.Rotated90TextPainter;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class HorizontalMarkerLine extends MarkerLine {
	private static final long serialVersionUID = 3511764024001404992L;

	/**
	 * Pairs a new PlaneMapper2D, which places the plane coordinates, with the axis' own mapper,
	 * which normalizes the level.
	 */
	public HorizontalMarkerLine(final Axis axis) {
		this(new PlaneMapper2D(), axis.getMapper());
	}

	public HorizontalMarkerLine(final PlaneMapper mapper, final AxisMapper axisMapper) {
		super(mapper, axisMapper);
	}

	@Override
	public void draw(final AbstractGraphics ag) {
		ChartObjectsMap com = getChart().container()
		        .getChartObjectsMap();

		Stroke paintStroke = this.paintStyle.getStroke();
		if (this.level == null) {
			return;
		}

		// wy is the level normalized by the axis mapper. A value outside [0, 1] lies beyond the
		// axis range, so nothing is drawn and no area is mapped.
		double wy = this.axisMapper.map(this.level);

		if ((wy < 0) || (wy > 1)) {
			return;
		}

		// The projection area is changed below, so it is set on a clone and the chart's own
		// projector keeps its area.
		Projector p = (Projector) this.getChart().projector().clone();
		Rectangle2D bounds = p.getProjectionAreaReference();
		// These are the normalized bounds of the axis' share of the plot, used to narrow the
		// projection area vertically.
		double wymin = this.axisMapper.getProjectionRange().getMinimum().doubleValue();
		double wymax = this.axisMapper.getProjectionRange().getMaximum().doubleValue();
		double boundsYMin = bounds.y;
		double boundsHeight = bounds.height;

		// A BasicStroke's width is taken off the area's width, half from each side. For example,
		// with x 0, width 200 and line width 2, the area becomes x 1 and width 198, so the thick
		// line's ends stay inside. Other strokes leave the area as it is.
		double fixStroke = 0;
		if ((paintStroke != null) && (paintStroke instanceof BasicStroke)) {
			BasicStroke stroke = (BasicStroke) paintStroke;
			fixStroke = stroke.getLineWidth();
		}
		double boundsWidth = bounds.width - fixStroke;
		if (boundsWidth < 0) {
			boundsWidth = 0;
		}
		double boundsXCorr = bounds.x + (fixStroke / 2);
		// The height is cut to the axis' projection range. For example, y 10, height 100, wymin
		// 0.2 and wymax 0.8 give y 100 - 80 + 10 = 30 and height 60.
		p.setProjectionArea(new Rectangle2D(boundsXCorr, boundsHeight
		        - (boundsHeight * wymax) + boundsYMin, boundsWidth, boundsHeight
		        * (wymax - wymin)));

		Point2D point = new Point2D();
		this.mapper.map(0, wy, point);
		p.project(point, point);
		// The ends are floored to whole pixels, so the line and its hit band fall on the pixel
		// grid.
		double x1 = Math.floor(point.x);
		double y1 = Math.floor(point.y);
		this.mapper.map(1, wy, point);
		p.project(point, point);
		double x2 = Math.floor(point.x);
		double y2 = Math.floor(point.y);

		Line2D line = new Line2D(x1, y1, x2, y2);
		ShapePainter.paintOutline(ag, MarkerPaintTags.DEFAULT, line, this.style);
		Rectangle2D bd = new Rectangle2D();
		// The hit area pads the line by 2 pixels on every side. When y1 equals y2 it is a band 4
		// pixels high.
		bd.setFrame(x1 - 2, y1 - 2, x2 - x1 + 4, y2 - y1 + 4);

		// paint Label
		if (!isLabelEmpty()) {
			Font font = this.textStyle.getFont(MarkerTextPaintTags.DEFAULT);
			// The DEFAULT-tag font is used when it is set and either differs from the style's base
			// font or equals the LABEL font. Otherwise the LABEL-tag font is used.
			if ((font != null)
			        && (!font.equals(this.textStyle.getFont()) || font
			                .equals(this.textStyle
			                        .getFont(MarkerTextPaintTags.LABEL)))) {
				ag.setFont(font);
			}
			else {
				ag.setFont(this.textStyle.getFont(MarkerTextPaintTags.LABEL));
			}
			// The label position is a normalized x along the line. When it is not set, 0 puts the
			// label's centre at the left end.
			Double labelPos = (Double) this.style.getObject(
			        "label", "position");
			if (labelPos == null) {
				labelPos = 0d;
			}
			Point2D labelPoint = new Point2D();
			this.mapper.map(labelPos.doubleValue(), wy, labelPoint);
			p.project(labelPoint, labelPoint);
			AbstractTextPainter textPainter = null;
			Orientation orientation = (Orientation) this.style
			        .getProperty("label", "orientation");
			// A VERTICAL orientation draws the text turned by 90 degrees. Any other value, null
			// included, draws it horizontally.
			if (orientation == Orientation.VERTICAL) {
				textPainter = new Rotated90TextPainter(this.label);
			}
			else {
				textPainter = new TextPainter(this.label);
			}

			textPainter.setVerticalMargin(0);
			textPainter.setHorizontalMargin(40);

			Dimension labelSize = textPainter.getMinimumSize(ag);
			// The label box is first centred on the projected label point.
			Rectangle2D labelBd = new Rectangle2D(labelPoint.x - (labelSize.width / 2.0),
			        labelPoint.y - (labelSize.height / 2.0), labelSize.width,
			        labelSize.height);

			// translate rect according to alignment
			Alignment labelAlignment = (Alignment) this.style.getProperty(
			        "label", "alignment");

			// The box is shifted, not shrunk, to stay between x1 and x2. For example, with x1 10
			// and a 30-wide box centred at 5, x moves from -10 to 10.
			if (labelBd.x < x1) {
				labelBd.x = x1;
			}

			if ((labelBd.x + labelBd.width) > x2) {
				labelBd.x = x2 - labelBd.width;
			}

			// TOP and RIGHT lift the box by 2 plus half its height, so it sits above the line.
			// BOTTOM and LEFT lower it by the same amount, and other values keep it centred on the
			// line.
			switch (labelAlignment) {
			case TOP:
			case RIGHT:
				labelBd.y -= (2 + labelSize.height / 2);
				break;
			case BOTTOM:
			case LEFT:
				labelBd.y += (2 + labelSize.height / 2);
				break;
			default:
				break;
			}

			// The label background is filled before the text is painted, so the text stays on top.
			ShapePainter.paint(ag, MarkerTextPaintTags.LABEL, PaintMode.FILL_PAINT,
			        labelBd, this.style);
			com
			        .mapChartObject(this, MarkerPaintTags.DEFAULT,
			                bd);
			com.mapChartObject(this, MarkerTextPaintTags.LABEL,
			        labelBd);
			Color textColor = this.textStyle
			        .getColor(MarkerTextPaintTags.DEFAULT);
			// The text colour is chosen by the same rule as the font, comparing the DEFAULT, base
			// and LABEL colours.
			if ((textColor != null)
			        && (!textColor.equals(this.textStyle.getColor()) || textColor
			                .equals(this.textStyle
			                        .getColor(MarkerTextPaintTags.LABEL)))) {
				ag.setColor(textColor);
			}
			else {
				ag.setColor(this.textStyle
				        .getColor(MarkerTextPaintTags.LABEL));
			}
			textPainter.paint(ag, labelBd);
		}
		else {
			// Without a label, only the line's padded band is recorded.
			com.mapChartObject(this, MarkerPaintTags.DEFAULT,
			                bd);
		}
	}
}
