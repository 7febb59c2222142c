package lt.selmera.chart.engine;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/** Everything the chart code draws goes through this. */
public abstract class AbstractGraphics {

	public abstract Font getFont();

	public abstract void setFont(Font font);

	public abstract void setColor(Color color);

	public abstract void setStroke(Stroke stroke);

	public abstract Paint getPaint();

	public abstract void setPaint(Paint paint);

	/** Alpha from 0 to 1 applied to what is drawn; null for opaque. */
	public abstract void setComposite(Float alpha);

	public abstract void setAntialiasing(boolean on);

	public FontMetrics getFontMetrics() {
		return getFontMetrics(getFont());
	}

	public FontMetrics getFontMetrics(Font font) {
		return new FontMetrics(font);
	}

	public abstract void fill(Primitive shape);

	public abstract void draw(Primitive shape);

	/** Draws text with its baseline at y. */
	public abstract void drawString(String text, double x, double y);

	public abstract void drawImage(Image image, double x, double y, Object observer);

	/** Rotates later drawing by theta radians (clockwise on screen) about (px, py). */
	public abstract void rotate(double theta, double px, double py);

	/** Narrows the clip to its intersection with r. */
	public abstract void clip(Rectangle2D r);

	public abstract Rectangle2D getClipBounds();

	/** Replaces the clip; null removes it. */
	public abstract void setClip(Rectangle2D r);

	/** A copy whose state changes (clip, rotation, paint) end at its dispose. */
	public abstract AbstractGraphics create();

	public abstract void dispose();
}
