/*
 * Draws a jagged break band: two identical zigzag polylines, the second shifted down, with the
 * strip between them filled and both edges outlined. The zigzag comes from one fixed seven-point
 * period, repeated repeatCount times across the bounds and scaled vertically by amplitude. draw
 * walks a running point index, and the two generate methods turn that index into a period offset
 * and a vertical factor.
 */
package lt.selmera.chart.chart2D.breakline;

import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class JaggedBreakLineStrategy extends AbstractBreakLineStrategy {

    private static final long serialVersionUID = -8101440087436206866L;
    /**
     * Horizontal positions within one period, from 0 to 1; the last point of a period lands at the
     * same x as the first point of the next.
     */
    private static double      pointsX[] = new double[]{0, 0.16, 0.32, 0.52, 0.7, 0.85, 1.F};
    /**
     * Vertical factors in units of amplitude, one per entry of pointsX, so the two arrays must
     * keep the same length.
     */
    private static double      pointsY[] = new double[]{0, 0.6, -0.8, 1, -0.75, 0.75, 0.F};
    private double             amplitude = 6.0;
    private int                repeatCount = 5;
    
    // Period index (integer division) plus the offset of the point inside the period
    private double generatePointX(int position) {
        return (position / getPointCount()) + pointsX[position % getPointCount()];
    }

    private double generatePointY(int position) {
        return pointsY[position % getPointCount()];
    }

    private int getPointCount() {
        return pointsY.length;
    }
    
    @Override
    public void draw(AbstractGraphics g, Orientation orientation, PaintMode paint, Rectangle2D bounds, Style style,
    		Point2D start, Point2D end) {

        Polygon2D topEdge = new Polygon2D();
        Polygon2D bottomEdge = new Polygon2D();
        
        Point2D pt = new Point2D();
        // Width of one period; the extra 6 makes the points run from bounds.x to bounds.x + width
        // + 6, so a width of 94 with 5 repeats gives w = 20.
        double w = ((bounds.width + 6.0) / repeatCount);
        double amp = amplitude;
        for(int i = 0, e = getPointCount() * repeatCount; i < e; i++) {
            pt.x = bounds.x + (generatePointX(i) * w);
            // pointsY ranges from -0.8 to 1, so the top edge stays between bounds.y + 0.2*amp and
            // bounds.y + 2*amp.
            pt.y = bounds.y + amp + (generatePointY(i) * amp);
            topEdge.addPoint(pt);
            // The bottom edge keeps the same x and moves down by height - 2*amp, so with the
            // default amplitude of 6 a 40-high band puts it 28 below the top edge.
            pt.y += bounds.height - 2 * amp;
            bottomEdge.addPoint(pt);
        }
        // topEdge forward, then bottomEdge backward, traces one closed band between the two zigzags for
        // the fill.
        Polygon2D band = new Polygon2D(topEdge.get2DPoints()); 
        List<Point2D> pointList = bottomEdge.get2DPoints();
        for(int i = pointList.size() - 1; i >= 0; --i) {
            band.addPoint(pointList.get(i));
        }

        // A missing background is written into the caller's Style, so later users of that style
        // also see white.
        if(style.getBackground() == null) {
            style.setBackground(Color.WHITE);
        }
        ShapePainter.paintFill(g, DefaultPaintTags.DEFAULT, paint, band, style);
        ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, topEdge, style);
        ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, bottomEdge, style);
    }

    public double getAmplitude() {
        return amplitude;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setAmplitude(double amplitude) {
        // Negative values become 0, which flattens the zigzag into straight lines.
        this.amplitude = Math.max(amplitude, 0.0);
    }

    public void setRepeatCount(int repeatCount) {
        // At least one period is always drawn.
        this.repeatCount = Math.max(repeatCount, 1);
    }
}
