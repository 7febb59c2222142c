/*
 * Draws a vertical marker line for one axis value on a 2D chart, with an optional text label. draw
 * maps the level to a 0..1 position and projects it through a clone of the chart projector that is
 * narrowed to the axis projection range. It then paints the line, and sizes, aligns and clamps the
 * label inside the plot before painting it. The line's bounds are registered in the chart objects
 * map, and so are the label's when there is one.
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
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.text.Rotated90TextPainter;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class VerticalMarkerLine extends MarkerLine {

	private static final long serialVersionUID = 926350382540484387L;

	/**
	 * Builds a new 2D plane mapper and takes the axis mapper from the given axis.
	 */
	public VerticalMarkerLine(Axis axis) {
		this(new PlaneMapper2D(), axis.getMapper());
	}

	public VerticalMarkerLine(PlaneMapper mapper, AxisMapper axisMapper) {
		super(mapper, axisMapper);
	}

	@Override
	public void draw(AbstractGraphics g) {
		ChartObjectsMap com = getChart().container().getChartObjectsMap();
		
		Stroke stroke = this.paintStyle.getStroke();
		// The stroke is set before the null-level return, so it is applied to g even when nothing
		// is drawn.
		Graphics2DFallback.strategy.setStroke(g, stroke);

		if (this.level == null) {
			return;
		}
		double ax = this.axisMapper.map(this.level);
		
		// don't draw if level out of the component bounds
		if((ax < 0) || (ax > 1)){
			return;
		}
		
		// The projector is cloned because its projection area is replaced below, so the chart's
		// own projector keeps its area.
		Projector projector = (Projector) getChart().projector().clone();
		Rectangle2D projectionArea = projector.getProjectionAreaReference();
		double minimum = axisMapper.getProjectionRange().getMinimum()
				.doubleValue();
		double maximum = axisMapper.getProjectionRange().getMaximum()
				.doubleValue();
		double px = projectionArea.x;
		double pw = projectionArea.width;
		
		// Shrinks the area vertically by the floored stroke width and shifts it down by half of
		// it. For example, height 200 and width 3.6 give strokeWidth 3, areaHeight 197 and a top at y + 1.5.
		double strokeWidth = 0;
		if((stroke != null) && (stroke instanceof BasicStroke)){
			strokeWidth = Math.floor(((BasicStroke)stroke).getLineWidth());
		}
		
		double areaHeight = projectionArea.height - strokeWidth;
		if(areaHeight < 0){
			areaHeight = 0;
		}
		
		// The area spans only the axis projection range. For example, minimum 0.1, maximum 0.9, x
		// 50 and width 500 give areaX 100 and areaWidth 400.
		double areaX = minimum * pw + px;
		double areaY = projectionArea.y + strokeWidth / 2;
		double areaWidth = pw * (maximum - minimum);

		Rectangle2D newArea = new Rectangle2D(areaX, areaY, areaWidth, areaHeight);

		projector.setProjectionArea(newArea);
		
		Point2D pt = new Point2D();
		// Vertical coordinate 1 gives the first end point and 0 gives the second; both are floored
		// to whole pixels.
		this.mapper.map(ax, 1, pt);
		projector.project(pt, pt);

		double x1 = Math.floor(pt.x);
		double y1 = Math.floor(pt.y);
		
		this.mapper.map(ax, 0, pt);
		projector.project(pt, pt);

		double x2 = Math.floor(pt.x);
		double y2 = Math.floor(pt.y);
		
		ShapePainter.paintOutline(g, MarkerPaintTags.DEFAULT, new Line2D(x1, y1, x2, y2), this.style);
		
		Rectangle2D lineBounds = new Rectangle2D();
		// The line's bounds are padded by 2 pixels on every side, so even a one-pixel line gets a
		// region at least 4 pixels wide.
		lineBounds.setFrame(x1 - 2, y1 - 2, x2 - x1 + 4, y2 - y1 + 4); 

		if (!isLabelEmpty()) {
			Font f = this.textStyle.getFont(MarkerTextPaintTags.DEFAULT);
			// The LABEL font is used when no DEFAULT font is set, or when the DEFAULT font equals
			// the style's base font but the LABEL font differs; otherwise the DEFAULT font wins.
			// The same rule picks the text color further down.
			g.setFont(
					(f == null) || ((f.equals(this.textStyle.getFont()))
							&& (!f.equals(this.textStyle.getFont(MarkerTextPaintTags.LABEL))))
							? this.textStyle.getFont(MarkerTextPaintTags.LABEL) : f);

			Double labelPos = (Double) this.style.getObject("label", "position");
			// A missing position defaults to 0 on the vertical 0..1 scale.
			labelPos = (labelPos == null) ? 0 : labelPos;

			Point2D lp = new Point2D();
			this.mapper.map(ax, labelPos, lp);
			projector.project(lp, lp);
			
			TextPainter tp = ((Orientation) this.style.getProperty("label", "orientation") == Orientation.VERTICAL)
					? new Rotated90TextPainter(this.label)
					: new TextPainter(this.label);
            tp.setVerticalMargin(0);
            tp.setHorizontalMargin(30);

			Dimension dim = tp.getMinimumSize(g);

			// The label is first centred on the point at the line's x and the label position.
			Rectangle2D labelBounds = new Rectangle2D(lp.x - (dim.width / 2.0), 
													  lp.y - (dim.height / 2.0),
													  dim.width, dim.height);

			Alignment al = (Alignment) this.style.getProperty("label", "alignment");
			
			// Keeps the label vertically between y1 and y2. When the label is taller than that
			// span, the bottom rule wins and its top goes above y1.
			if(labelBounds.y < y1){
				labelBounds.y = y1;
			}
			if((labelBounds.y + labelBounds.height) > y2){
				labelBounds.y = y2 - labelBounds.height;
			}

			// LEFT and BOTTOM put the label's right edge 2 pixels left of the line, and TOP and
			// RIGHT put its left edge 2 pixels right of it. Each is clamped to the plot edge at
			// horizontal 0 or 1. For width 60 at line x 100, LEFT gives x 38, so the label spans
			// 38..98. Other alignments leave the label centred.
			switch (al) {
			case LEFT: case BOTTOM:
				labelBounds.x -= (dim.width / 2.0 + 2);
				this.mapper.map(0, labelPos, lp);
				projector.project(lp, lp);
				if(labelBounds.x < lp.x){
					labelBounds.x = lp.x;
				}
				break;
			case TOP: case RIGHT:
				labelBounds.x += (dim.width / 2.0 + 2);
				this.mapper.map(1, labelPos, lp);
				projector.project(lp, lp);
				if((labelBounds.x + labelBounds.width) > lp.x){
					labelBounds.x = lp.x - labelBounds.width;
				}
				break;
			}					
			// Fills the label background before the text is painted over it.
			ShapePainter.paint(g, MarkerTextPaintTags.LABEL, PaintMode.FILL_PAINT,
					labelBounds, this.style);
			
			com.mapChartObject(this, MarkerPaintTags.DEFAULT, lineBounds);
			com.mapChartObject(this, MarkerTextPaintTags.LABEL, labelBounds);

			Color c = this.textStyle.getColor(MarkerTextPaintTags.DEFAULT);

			g.setColor((c == null) || ((c.equals(this.textStyle.getColor()))
					&& (!c.equals(this.textStyle.getColor(MarkerTextPaintTags.LABEL)))) ? 
							this.textStyle.getColor(MarkerTextPaintTags.LABEL) : c);

			tp.paint(g, labelBounds);
		}else{
			// Without a label, only the line is registered.
			com.mapChartObject(this, MarkerPaintTags.DEFAULT, lineBounds);
		}
	}
}
