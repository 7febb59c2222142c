/*
 * Draws a horizontal band between two normalized axis values and works out the pixel rectangles
 * for the band and its label. setBounds maps min and max through the plane mapper and the chart's
 * projector into a rectangle. drawRange fills that rectangle and outlines its top and bottom
 * edges. getLabelBounds places the label at the band's vertical middle. The three methods override
 * hooks of MarkerRange.
 */
package lt.selmera.chart.chart2D;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.MarkerPaintTags;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class HorizontalMarkerRange extends MarkerRange {
	private static final long serialVersionUID = -1334467834921824554L;

	public HorizontalMarkerRange(final Axis axis) {
		this(new PlaneMapper2D(), axis.getMapper());
	}

	public HorizontalMarkerRange(final PlaneMapper mapper,
	        final AxisMapper axisMapper) {
		super(mapper, axisMapper);
	}

	/**
	 * The edge lines end at x + width - 1, so they stay on the last pixel column of the band and
	 * do not run one past it.
	 */
	@Override
	protected void drawRange(final AbstractGraphics ag, final Rectangle2D bounds) {
		// draw rect
		ShapePainter.paintFill(ag, MarkerPaintTags.DEFAULT, this.getPaintMode(), new Rectangle2D(
		        bounds.x, bounds.y, bounds.width, bounds.height), this.style);

		// draw upper and lower bound lines
		ShapePainter.paintOutline(ag, MarkerPaintTags.DEFAULT, new Line2D(
		        bounds.x, bounds.y + bounds.height, bounds.x + bounds.width - 1,
		        bounds.y + bounds.height), this.style);
		ShapePainter.paintOutline(ag, MarkerPaintTags.DEFAULT, new Line2D(
		        bounds.x, bounds.y, bounds.x + bounds.width - 1, bounds.y),
		        this.style);
	}

	@Override
	protected Rectangle2D getLabelBounds(final AbstractGraphics ag, final double min, final double max,
			final Point2D lowerPoint, final Point2D upperPoint, final TextPainter painter) {
		// min and max must be normalized axis values with min strictly below max; any other pair
		// throws IllegalArgumentException.
		if (min >= max) {
			throw new IllegalArgumentException("min must be less than max");
		}

		if ((min < 0) || (min > 1) || (max < 0) || (max > 1)) {
			throw new IllegalArgumentException(
			        "min and max values must be from range [0..1]");
		}

		// Unlike the single marker line, this uses the chart's projector as it is, with its full
		// projection area.
		Projector p = this.getChart().projector();
		ag.setFont(this.textStyle.getFont());

		// get label position
		Double labelPos = (Double) this.style.getObject(
		        "label", "position");
		if (labelPos == null) {
			labelPos = 0d;
		}
		
		Point2D labelPoint = new Point2D();
		// The label's y is the middle of the range. For example, min 0.2 and max 0.6 place it at
		// 0.4, and its x is the style position, 0 by default.
		this.mapper.map(labelPos.doubleValue(), 0.5 * (max + min), labelPoint);
		p.project(labelPoint, labelPoint);

		painter.setVerticalMargin(0);
		painter.setHorizontalMargin(40);

		Dimension labelSize = painter.getMinimumSize(ag);

		Rectangle2D labelBd = new Rectangle2D(labelPoint.x - (labelSize.width / 2),
		        labelPoint.y - (labelSize.height / 2), labelSize.width,
		        labelSize.height);

		// translate rect according to alignment
		Alignment labelAlignment = (Alignment) this.style.getProperty(
		        "label", "alignment");

		// The left edge is clamped to lowerPoint.x.
		if (labelBd.x < lowerPoint.x) {
			labelBd.x = lowerPoint.x;
		}

		// When the box runs past upperPoint.x, the box is narrowed rather than shifted, so a wide
		// label is cut at the right end.
		if ((labelBd.x + labelBd.width) > upperPoint.x) {
			labelBd.width = upperPoint.x - labelBd.x;
		}

		// TOP and RIGHT lift the box by 2 plus half its height; BOTTOM and LEFT lower it by the
		// same amount.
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

		return labelBd;
	}

	@Override
	protected Rectangle2D setBounds(final double min, final double max) {
		if (min >= max) {
			throw new IllegalArgumentException("min must be less than max");
		}

		if ((min < 0) || (min > 1) || (max < 0) || (max > 1)) {
			throw new IllegalArgumentException(
			        "min and max values must be from range [0..1]");
		}

		// Three corners are projected: (0, min) gives the band's min-side y, (0, max) gives its x
		// and y origin, and (1, max) gives its right x.
		Projector p = this.getChart().projector();

		Point2D point = new Point2D();
		this.mapper.map(0, min, point);
		p.project(point, point);

		double minY = point.y;
		this.mapper.map(0, max, point);
		p.project(point, point);
		double boundsX = point.x;
		double boundsY = point.y;
		this.mapper.map(1, max, point);
		p.project(point, point);
		// For example, if (0, min) projects to y 200, (0, max) to (50, 120) and (1, max) to x 250,
		// the result is (51, 120, 199, 80). The left edge moves in 1 pixel and the width loses
		// that pixel.
		double boundsW = point.x - boundsX - 1;
		double boundsH = minY - boundsY;

		return new Rectangle2D(boundsX + 1, boundsY, boundsW, boundsH);
	}
}
