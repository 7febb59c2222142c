/*
 * Lets a legend entry hold a symbol object that shows nothing, so code measuring entries with
 * getPreferredWidth gives it no room.
 */
package lt.selmera.chart.legend.symbols;

import java.io.Serializable;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.math.geom.Rectangle2D;

/** No symbol: draws nothing and takes no width. */
public class NullLegendSymbol implements LegendSymbol, Serializable {
	private static final long serialVersionUID = 1L;

	public void draw(AbstractGraphics g, Style style, Rectangle2D bounds, PaintMode mode) {
	}

	public int getPreferredWidth(AbstractGraphics g) {
		// Zero width means no space is set aside for a swatch.
		return 0;
	}
}
