/*
 * Draws a plain break: it fills the bounds rectangle, draws two horizontal lines near its top and
 * bottom edges, and then hands start and end to the inherited axis-break drawing.
 */
package lt.selmera.chart.chart2D.breakline;

import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class SimpleBreakLineStrategy extends AbstractBreakLineStrategy {

    private static final long serialVersionUID = -5191565143183514314L;
    private int offset = 0;
    
    @Override
    public void draw(AbstractGraphics g, Orientation orientation, PaintMode paint, Rectangle2D bounds,
            Style style, Point2D start, Point2D end) {

        // Defaults are written into the caller's Style only where the local style for the default
        // tag has no background, foreground or stroke, so any values set there are kept.
        if (style.getValueFromLocalStyle(DefaultPaintTags.DEFAULT.getTag(), "background") == null) {
            style.setBackground(DefaultPaintTags.DEFAULT.getTag(), Color.WHITE);
        }
        if (style.getValueFromLocalStyle(DefaultPaintTags.DEFAULT.getTag(), "foreground") == null) {
            style.setForeground(DefaultPaintTags.DEFAULT.getTag(), Color.WHITE);
        }
        if (style.getValueFromLocalStyle(DefaultPaintTags.DEFAULT.getTag(), "stroke") == null) {
            // A stroke of width 1 with a dash array of 3, giving equal 3-unit dashes and gaps.
            style.setStroke(new BasicStroke(1, 0, 0, 10.0f, new float[]{3}, 0.0f));
        }
        
        Rectangle2D r = new Rectangle2D();
        // One unit wider and taller than bounds, so the fill reaches the far edges.
        r.setFrame(bounds.x, bounds.y + offset, bounds.width + 1, bounds.height - offset + 1);
        ShapePainter.paintFill(g, DefaultPaintTags.DEFAULT, paint, r, style);
        // The top line sits one unit below the top edge and starts 10 in from the left, while the
        // bottom line lies on the bottom edge and starts 12 in.
        ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, new Line2D(bounds.x + 10, bounds.y + offset + 1, bounds.x + bounds.width, bounds.y + offset + 1), style);
        ShapePainter.paintOutline(g, DefaultPaintTags.DEFAULT, new Line2D(bounds.x + 12, bounds.y + bounds.height - offset, bounds.x + bounds.width, bounds.y + bounds.height - offset), style);

        super.drawAxisBreak(g, start, end);
    }
}
