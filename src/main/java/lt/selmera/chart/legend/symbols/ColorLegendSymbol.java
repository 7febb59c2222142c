package lt.selmera.chart.legend.symbols;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.math.geom.Rectangle2D;

/** A swatch of one colour filling the symbol bounds; it wants one font height of width. */
public class ColorLegendSymbol implements LegendSymbol, Serializable {
	private static final long serialVersionUID = 1L;
	private final Color color;

	public ColorLegendSymbol(Color color) {
		this.color = color;
	}

	public void draw(AbstractGraphics g, Style style, Rectangle2D bounds, PaintMode mode) {
		g.setColor(color);
		g.fill(bounds);
	}

	public int getPreferredWidth(AbstractGraphics g) {
		return g.getFontMetrics().getHeight();
	}
}
