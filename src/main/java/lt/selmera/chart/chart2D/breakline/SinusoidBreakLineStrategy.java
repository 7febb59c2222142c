/*
 * Draws a wavy break band: one sine curve along the top of the bounds and a copy along the bottom,
 * each sampled once per pixel, with the strip between them filled and both curves outlined.
 */
package lt.selmera.chart.chart2D.breakline;

import java.util.List;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class SinusoidBreakLineStrategy extends AbstractBreakLineStrategy {

    private static final long serialVersionUID = 1459228892539762035L;

    @Override
    public void draw(AbstractGraphics g, Orientation orientation, PaintMode paint, Rectangle2D bounds,
            Style style, Point2D start, Point2D end) {

        // The rendering hints and antialiasing are set on g and stay set after draw returns.
        Graphics2DFallback.strategy.setHints(g, style.getRenderingHints());
        Graphics2DFallback.strategy.setAntialiasing(g, true);

        Polygon2D topEdge = new Polygon2D();
        Polygon2D bottomEdge = new Polygon2D();

        Point2D pt = new Point2D();
        // One point per pixel of width, so a width of 0 or less leaves both edges empty.
        for( int i = 0; i < bounds.width; i++ ) {
            pt.x = bounds.x + i;
            // The phase grows by 0.4π per pixel, so the wave repeats every 5 pixels with an
            // amplitude of one pixel; the top curve is also shifted down by 1.
            pt.y = bounds.y + Math.sin( i * 0.3141592653589793 * 4.0 ) + 1;
            topEdge.addPoint( pt );
            // The bottom curve uses the same phase and sits half a pixel below the bottom edge, so
            // the two curves stay parallel.
            pt.y = bounds.y + bounds.height + Math.sin( i * 0.3141592653589793 * 4.0 ) + 0.5;
            bottomEdge.addPoint( pt );
        }
        // The top edge taken forward and the bottom edge taken backward close the band for the
        // fill.
        Polygon2D band = new Polygon2D( topEdge.get2DPoints() );
        List<Point2D> pointList = bottomEdge.get2DPoints();
        for( int i = pointList.size() - 1; i >= 0; --i ) band.addPoint( pointList.get( i ) );

        ShapePainter.paintFill(g, DefaultPaintTags.DEFAULT, paint, band, style);
        ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, topEdge, style);
        ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, bottomEdge, style);
    }
}
