/*
 * Fills a shape with a two-colour linear gradient from a GradientStyle, placing it relative to the
 * shape's bounds and restoring the graphics' previous paint afterwards.
 */
package lt.selmera.chart.util;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.GradientPaint;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.GradientStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

public final class GradientPaintUtil {

	private GradientPaintUtil() {}
	
	/**
	 * A missing colour is replaced by a random one and written back to the style, so later paints
	 * of the same style reuse it.
	 */
	public static void paint(GradientStyle<?> gradientStyle, Style style, PaintMode paintMode, AbstractGraphics graphics, Primitive primitive) {
		Paint oldPaint = graphics.getPaint();
		
		Color color1 = gradientStyle.getColors()[0];
		Color color2 = gradientStyle.getColors()[1];
		
		if(color1 == null) {
			color1 = ParseUtil.getColor("random");
			gradientStyle.setColors(color1, color2);
		}
		
		if(color2 == null) {
			color2 = ParseUtil.getColor("random");
			gradientStyle.setColors(color1, color2);
		}
		
		float startX = gradientStyle.getGradientStart()[0];
		float startY = gradientStyle.getGradientStart()[1];
		float endX = gradientStyle.getGradientEnd()[0];
		float endY = gradientStyle.getGradientEnd()[1];
		float factor = gradientStyle.getGradientFactor();
		boolean cyclic = gradientStyle.isCyclic();
		
		Rectangle2D bounds = primitive.getBounds2D();
		
		double x = bounds.x;
		double y = bounds.y;
		double width = bounds.width;
		double height = bounds.height;
		
		// Start and end are fractions of the bounds: with x 10, width 100, startX 0 and endX 1, x1
		// is 10 and x2 is 110.
		double x1 = x + startX * width;
		double y1 = y + startY * height;
		double x2 = x + endX * width;
		double y2 = y + endY * height;
				
		// The factor moves the second colour's point along the start-to-end line: factor 0.5 puts
		// it at 60 in that example, and a cyclic paint repeats the pattern past it.
		graphics.setPaint(new GradientPaint((float)x1, (float)y1, color1, (float)(x1 * (1 - factor) + x2 * factor), (float)(y1 * (1 - factor) + y2 * factor), color2, cyclic));
		
		graphics.fill(primitive);
		
		graphics.setPaint(oldPaint);
	}
	
}
