/*
 * Draws a vertical marker band between two axis values on a 2D chart by supplying the MarkerRange
 * hooks. setBounds turns the normalized min and max into a screen rectangle, drawRange fills that
 * rectangle and outlines its two vertical sides, and getLabelBounds places the label centred over
 * the band. min and max are 0..1 positions and must satisfy min < max.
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

public class VerticalMarkerRange extends MarkerRange {

	private static final long serialVersionUID = -7052224519763050127L;

	public VerticalMarkerRange(Axis axis){
		this(new PlaneMapper2D(), axis.getMapper());
	}
	
	public VerticalMarkerRange(PlaneMapper mapper, AxisMapper axisMapper) {
		super(mapper, axisMapper);
	}

	@Override
	protected void drawRange(AbstractGraphics g, Rectangle2D range) {
		// Only the left and right edges get outlines; the top and bottom of the band are left
		// unstroked.
		ShapePainter.paintFill(g, MarkerPaintTags.DEFAULT, getPaintMode(),
				new Rectangle2D(range.x, range.y, range.width, range.height),
				this.style);

		ShapePainter.paintOutline(g, MarkerPaintTags.DEFAULT, new Line2D(
				range.x, range.y + range.height,
				range.x, range.y), this.style);
		
		ShapePainter.paintOutline(g, MarkerPaintTags.DEFAULT, new Line2D(
				range.x + range.width,
				range.y + range.height,
				range.x + range.width,
				range.y), this.style);
	}

	@Override
	protected Rectangle2D getLabelBounds(AbstractGraphics g, double min, double max,
			Point2D lowerPoint, Point2D upperPoint, TextPainter tp) {
		// Both bounds are normalized positions, so 0.2 and 0.6 pass, while 0.6 and 0.6, or any
		// value of 1.2, throw.
		if (min >= max) {
			throw new IllegalArgumentException("min must be less than max");
		}
		if ((min<0) || (min>1) || (max<0) || (max>1)){
			throw new IllegalArgumentException("min and max values must be from range [0..1]");
		}

		Projector projector = getChart().projector();

		g.setFont(this.textStyle.getFont());
		Double pos = (Double) this.style.getObject("label", "position");
		pos = (pos == null) ? 0 : pos;

		Point2D p = new Point2D();
		// The label's anchor is the band's horizontal midpoint, 0.4 for min 0.2 and max 0.6, at
		// the style's label position, which defaults to 0.
		mapper.map((min + max)/2, pos, p);
		projector.project(p, p);
		
		tp.setVerticalMargin(0);
		tp.setHorizontalMargin(40);

		Dimension dimension = tp.getMinimumSize(g);
		
		Rectangle2D rect = new Rectangle2D(p.x - dimension.width / 2, 
				p.y - dimension.height / 2, dimension.width,
				dimension.height);

		Alignment alignment = (Alignment) this.style.getProperty(
				"label", "alignment");
		
		// Clamps the label to lowerPoint..upperPoint. The right side shrinks the width instead of
		// moving the label.
		if(rect.x < lowerPoint.x){
			rect.x = lowerPoint.x;
		}
		if((rect.x + rect.width) > upperPoint.x){
			rect.width = upperPoint.x - rect.x;
		}
		
		// TOP and RIGHT lower y by half the label height plus 2 pixels, and BOTTOM and LEFT raise
		// it by the same amount. Other alignments leave the label centred.
		switch (alignment) {
		case TOP: case RIGHT:
			rect.y -= dimension.height / 2 + 2;
			break;
		case BOTTOM: case LEFT:
			rect.y += dimension.height / 2 + 2;
			break;
		}

		// Insets the label by 1 pixel on each side, so a rectangle at x 10 with width 50 becomes x
		// 11 with width 48.
		rect.width -= 2;
		rect.x += 1;

		return rect;
	}

	@Override
	protected Rectangle2D setBounds(double min, double max) {
		if (min >= max) {
			throw new IllegalArgumentException("min must be less than max");
		}
		if ((min<0) || (min>1) || (max<0) || (max>1)){
			throw new IllegalArgumentException("min and max values must be from range [0..1]");
		}

		Projector projector = getChart().projector();
		Point2D p = new Point2D();
		// The points at (min, 0), (min, 1) and (max, 1) give the left edge, both vertical extents
		// and the right edge.
		mapper.map(min, 0, p);
		projector.project(p, p);

		double x1 = p.x, y1 = p.y;

		mapper.map(min, 1, p);
		projector.project(p, p);

		double y2 = p.y;
		
		mapper.map(max, 1, p);
		projector.project(p, p);

		double x2 = p.x;

		// The top is the projected y of vertical 1 and the height is y1 - y2, which is positive
		// only when that point projects above the vertical-0 point.
		return new Rectangle2D(x1, y2, x2 - x1, y1 - y2);
	}
}
