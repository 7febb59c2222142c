/*
 * Paints a legend entry's symbol into the given bounds and reports how wide it wants to be.
 */
package lt.selmera.chart.engine;

import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.math.geom.Rectangle2D;

public interface LegendSymbol {
	void draw(AbstractGraphics g, Style style, Rectangle2D bounds, PaintMode mode);

	int getPreferredWidth(AbstractGraphics g);
}
