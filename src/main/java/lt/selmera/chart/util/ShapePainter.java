package lt.selmera.chart.util;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.GradientStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Primitive;

/**
 * Paints shapes in a tag's style: the fill in its background colour (or its gradient in
 * GRADIENT_PAINT mode), the outline in its foreground colour and stroke. A missing colour paints
 * nothing. For a series index of 0 or more, a "palette" (Color[]) in the style gives the fill.
 */
public final class ShapePainter {

	private ShapePainter() {
	}

	public static void paint(AbstractGraphics g, AbstractPaintTags tags, PaintMode mode, Primitive shape, Style style) {
		paint(g, tags, mode, shape, style, -1);
	}

	public static void paint(AbstractGraphics g, AbstractPaintTags tags, PaintMode mode, Primitive shape, Style style,
			int series) {
		paintFill(g, tags, mode, shape, style, series);
		paintOutline(g, tags, shape, style, series);
	}

	public static void paintFill(AbstractGraphics g, AbstractPaintTags tags, PaintMode mode, Primitive shape,
			Style style) {
		paintFill(g, tags, mode, shape, style, -1);
	}

	public static void paintFill(AbstractGraphics g, AbstractPaintTags tags, PaintMode mode, Primitive shape,
			Style style, int series) {
		String tag = tags.getTag();
		if (mode == PaintMode.GRADIENT_PAINT) {
			GradientStyle<?> gs = (GradientStyle<?>) style.getProperty(tag, "gradient");
			if (gs == null) {
				style.setProperty(tag, "gradient", gs = new GradientStyle<AbstractPaintTags>());
			}
			GradientPaintUtil.paint(gs, style, mode, g, shape);
			return;
		}
		Color c = style.getBackground(tag);
		Object palette = style.getProperty(tag, "palette");
		if (series >= 0 && palette instanceof Color[]) {
			c = ((Color[]) palette)[series % ((Color[]) palette).length];
		}
		if (c != null) {
			g.setColor(c);
			g.fill(shape);
		}
	}

	public static void paintOutline(AbstractGraphics g, AbstractPaintTags tags, Primitive shape, Style style) {
		paintOutline(g, tags, shape, style, -1);
	}

	public static void paintOutline(AbstractGraphics g, AbstractPaintTags tags, Primitive shape, Style style,
			int series) {
		Color c = style.getForeground(tags.getTag());
		if (c != null) {
			Stroke s = style.getStroke(tags.getTag());
			if (s != null) {
				g.setStroke(s);
			}
			g.setColor(c);
			g.draw(shape);
		}
	}
}
