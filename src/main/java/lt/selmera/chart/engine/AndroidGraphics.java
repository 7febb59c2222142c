/*
 * Adapts the library's AWT-style drawing calls to an Android Canvas, keeping the font, paint,
 * alpha and clip beside one Android Paint. Each instance saves the canvas when built and remembers
 * that save count: dispose and setClip restore to it, which undoes clips and rotations made
 * through this instance. create gives a child on the same canvas with a copy of the paint, so its
 * paint changes stay local and its canvas state ends at its dispose.
 */
package lt.selmera.chart.engine;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.GradientPaint;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.style.Style;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.RoundRectangle2D;

/** Draws on an Android Canvas. Antialiasing is off until asked for, as in AWT. */
public class AndroidGraphics extends AbstractGraphics {
	/**
	 * Indexed by the stroke's end-cap and line-join codes, so each array's order must follow those
	 * codes.
	 */
	private static final android.graphics.Paint.Cap[] CAPS = { android.graphics.Paint.Cap.BUTT,
			android.graphics.Paint.Cap.ROUND, android.graphics.Paint.Cap.SQUARE };
	private static final android.graphics.Paint.Join[] JOINS = { android.graphics.Paint.Join.MITER,
			android.graphics.Paint.Join.ROUND, android.graphics.Paint.Join.BEVEL };

	private final Canvas canvas;
	private final android.graphics.Paint paint;
	private Font font;
	private Paint awtPaint;
	private Float alpha;
	private Rectangle2D clip;
	private int saveCount;

	public AndroidGraphics(Canvas canvas) {
		this(canvas, new android.graphics.Paint(), null, Color.black, null, null);
		setFont((Font) Style.DEFAULTS.getProperty("", "font"));
		setColor(Color.black);
	}

	private AndroidGraphics(Canvas canvas, android.graphics.Paint paint, Font font, Paint awtPaint, Float alpha,
			Rectangle2D clip) {
		this.canvas = canvas;
		// Copying the paint keeps a child's colour and stroke changes from reaching its parent.
		this.paint = new android.graphics.Paint(paint);
		this.font = font;
		this.awtPaint = awtPaint;
		this.alpha = alpha;
		this.clip = clip;
		saveCount = canvas.save();
	}

	public Canvas getCanvas() {
		return canvas;
	}

	@Override
	public Font getFont() {
		return font;
	}

	@Override
	public void setFont(Font font) {
		if (font != null) {
			this.font = font;
			paint.setTypeface(font.getTypeface());
			paint.setTextSize(font.getSize());
		}
	}

	@Override
	public void setColor(Color color) {
		if (color != null) {
			setPaint(color);
		}
	}

	@Override
	public void setStroke(Stroke stroke) {
		if (stroke instanceof BasicStroke) {
			BasicStroke s = (BasicStroke) stroke;
			paint.setStrokeWidth(s.getLineWidth());
			paint.setStrokeCap(CAPS[s.getEndCap()]);
			paint.setStrokeJoin(JOINS[s.getLineJoin()]);
			paint.setStrokeMiter(s.getMiterLimit());
			float[] dash = s.getDashArray();
			// A single dash length is doubled into an on/off pair because DashPathEffect needs an
			// even count of at least two intervals.
			if (dash != null && dash.length == 1) {
				dash = new float[] { dash[0], dash[0] };
			}
			paint.setPathEffect(dash == null ? null : new DashPathEffect(dash, s.getDashPhase()));
		}
	}

	@Override
	public Paint getPaint() {
		return awtPaint;
	}

	@Override
	public void setPaint(Paint p) {
		// A paint that is neither a colour nor a gradient is only stored for getPaint and leaves
		// the Android paint unchanged.
		awtPaint = p;
		if (p instanceof Color) {
			paint.setShader(null);
			paint.setColor(((Color) p).getRGB());
		} else if (p instanceof GradientPaint) {
			GradientPaint gp = (GradientPaint) p;
			// Opaque black lets the shader draw at full alpha, since the paint's alpha also scales
			// shaded fills.
			paint.setColor(0xff000000);
			paint.setShader(new LinearGradient(gp.x1, gp.y1, gp.x2, gp.y2, gp.color1.getRGB(), gp.color2.getRGB(),
					gp.cyclic ? Shader.TileMode.MIRROR : Shader.TileMode.CLAMP));
		}
		// Setting the colour replaced the paint's alpha, so the current composite alpha is applied
		// again.
		setComposite(alpha);
	}

	@Override
	public void setComposite(Float alpha) {
		this.alpha = alpha;
		// The colour's own alpha is scaled by the composite one: alpha 128 under 0.5 draws at 64;
		// gradients start from 255.
		int a = awtPaint instanceof Color ? ((Color) awtPaint).getRGB() >>> 24 : 255;
		paint.setAlpha(alpha == null ? a : Math.round(a * alpha));
	}

	@Override
	public void setAntialiasing(boolean on) {
		paint.setAntiAlias(on);
	}

	@Override
	public void fill(Primitive shape) {
		paint.setStyle(android.graphics.Paint.Style.FILL);
		drawShape(shape, true);
	}

	@Override
	public void draw(Primitive shape) {
		paint.setStyle(android.graphics.Paint.Style.STROKE);
		drawShape(shape, false);
	}

	private void drawShape(Primitive shape, boolean fill) {
		if (shape instanceof Line2D) {
			Line2D l = (Line2D) shape;
			// A line has no inside, so filling one draws nothing.
			if (!fill) {
				canvas.drawLine((float) l.x1, (float) l.y1, (float) l.x2, (float) l.y2, paint);
			}
		} else if (shape instanceof Polygon2D) {
			Polygon2D poly = (Polygon2D) shape;
			List<Point2D> pts = poly.get2DPoints();
			Path path = new Path();
			for (int i = 0; i < pts.size(); i++) {
				if (i == 0) {
					path.moveTo((float) pts.get(i).x, (float) pts.get(i).y);
				} else {
					path.lineTo((float) pts.get(i).x, (float) pts.get(i).y);
				}
			}
			// A fill always closes the path; an outline closes only a polygon marked closed.
			if (fill || poly.isClosed()) {
				path.close();
			}
			canvas.drawPath(path, paint);
		} else {
			Rectangle2D b = shape.getBounds2D();
			RectF r = new RectF((float) b.x, (float) b.y, (float) (b.x + b.width), (float) (b.y + b.height));
			if (shape instanceof Ellipse2D) {
				canvas.drawOval(r, paint);
			} else if (shape instanceof RoundRectangle2D) {
				RoundRectangle2D rr = (RoundRectangle2D) shape;
				// Canvas takes corner radii, which are half of the shape's arc width and height.
				canvas.drawRoundRect(r, (float) rr.arcWidth / 2, (float) rr.arcHeight / 2, paint);
			} else {
				canvas.drawRect(r, paint);
			}
		}
	}

	@Override
	public void drawString(String text, double x, double y) {
		// The style is set to fill so text stays solid after a stroked draw.
		paint.setStyle(android.graphics.Paint.Style.FILL);
		canvas.drawText(text, (float) x, (float) y, paint);
	}

	@Override
	public void drawImage(Image image, double x, double y, Object observer) {
		canvas.drawBitmap(image.getBitmap(), (float) x, (float) y, paint);
	}

	@Override
	public void rotate(double theta, double px, double py) {
		// Canvas rotates in degrees, positive being clockwise on screen.
		canvas.rotate((float) Math.toDegrees(theta), (float) px, (float) py);
	}

	@Override
	public void clip(Rectangle2D r) {
		// The rectangle is tracked for getClipBounds, while canvas.clipRect intersects the canvas
		// clip the same way.
		clip = clip == null ? new Rectangle2D(r) : clip.createIntersection(r);
		canvas.clipRect((float) r.x, (float) r.y, (float) (r.x + r.width), (float) (r.y + r.height));
	}

	@Override
	public Rectangle2D getClipBounds() {
		// With no clip set, the whole canvas is reported.
		return clip != null ? new Rectangle2D(clip) : new Rectangle2D(0, 0, canvas.getWidth(), canvas.getHeight());
	}

	@Override
	public void setClip(Rectangle2D r) {
		// A canvas clip can only shrink, so the canvas returns to this instance's save point and
		// saves again; the transform is read first and set back so rotations survive the reset.
		Matrix m = canvas.getMatrix();
		canvas.restoreToCount(saveCount);
		saveCount = canvas.save();
		canvas.setMatrix(m);
		clip = null;
		if (r != null) {
			clip(r);
		}
	}

	@Override
	public AbstractGraphics create() {
		return new AndroidGraphics(canvas, paint, font, awtPaint, alpha, clip);
	}

	@Override
	public void dispose() {
		canvas.restoreToCount(saveCount);
	}
}
