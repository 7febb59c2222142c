package lt.selmera.chart.plugins;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.enums.AxisLabelPaint;
import lt.selmera.chart.text.Rotated90TextPainter;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The <code>AxisMarker</code> draws a marker on each axis while the mouse is
 * pressed with the third mouse button held down inside the projection area.
 * The mouse position is converted into the axis system.
 * 
 */
public class AxisMarker extends AbstractChartPlugin<AbstractChart<?, ?>> implements MouseListener, MouseMotionListener {
	/**
	 * Serializable
	 */
	private static final long serialVersionUID = 4795757831370445101L;
	/**
	 * Null means no marker is shown. It is set by a valid press and cleared on release.
	 */
	private Point mousePosition = null;
	private Axis2D axisX, axisY;
	private Color markerColor, labelColor;
	private int size;
	private AxisLabelPaint xAxisLabelPainterMode, yAxisLabelPainterMode;
	private int numbersPrecision;
	/**
	 * Null means the chart's locale is fetched and cached on the next draw.
	 */
	private Locale locale = null;

	/**
	 * Constructor for <code>AxisMarker</code> with default drawing properties.
	 * 
	 * @param axisX
	 *            The reference to X axis.
	 * @param axisY
	 *            The reference to Y axis.
	 */
	public AxisMarker(Axis2D axisX, Axis2D axisY) {
		// Defaults are black markers, blue labels, size 5, a horizontal X label, a vertical Y
		// label and 2 fractional digits.
		this(axisX, axisY, Color.black, Color.blue, 5, AxisLabelPaint.HORIZONTAL_TEXT, AxisLabelPaint.VERTICAL_TEXT, 2);
	}

	/**
	 * Constructor for <code>AxisMarker</code>, which allows to define some
	 * drawing properties of the marker.
	 * 
	 * @param axisX
	 *            The reference to the X axis.
	 * @param axisY
	 *            The reference to the Y axis.
	 * @param markerColor
	 *            Marker color.
	 * @param labelColor
	 *            The color of the marker's label.
	 * @param markerSize
	 *            The marker's size.
	 * @param xAxisLabelPainterMode
	 *            Rotation mode for the label painter on the X axis.
	 * @param yAxisLabelPainterMode
	 *            Rotation mode for the label painter on the Y axis.
	 * @param numbersPrecision
	 *            The precision of the numeric values on axes. This allow to
	 *            round out certain number of digits (for instance if X axis has
	 *            the date-time data, and Y axis the numerical data).
	 */
	public AxisMarker(Axis2D axisX, Axis2D axisY, Color markerColor, Color labelColor, int markerSize, AxisLabelPaint xAxisLabelPainterMode,
			AxisLabelPaint yAxisLabelPainterMode, int numbersPrecision) {
		this.axisX = axisX;
		this.axisY = axisY;
		this.markerColor = markerColor;
		this.labelColor = labelColor;
		this.size = markerSize;
		this.xAxisLabelPainterMode = xAxisLabelPainterMode;
		this.yAxisLabelPainterMode = yAxisLabelPainterMode;
		this.numbersPrecision = numbersPrecision;
	}

	/**
	 * Draws marker for the X axis; the marker is a triangle with a label.
	 * 
	 * @param g
	 *            The graphics for plugin.
	 * @param p
	 *            The XY position of the mouse in the window of the chart
	 *            control.
	 * @param projectedPoint
	 *            The XY position of the mouse converted into the axis system.
	 */
	private void drawXMarker(AbstractGraphics g, Point2D p, Point2D projectedPoint) {
		// Drawing the marker for X axis
		FontMetrics fm = g.getFontMetrics();
		double x = p.x;
		// The triangle's tip sits on the top edge of the X axis bounds and its base lies size
		// pixels below. For example, size 5, x 100 and axis top 300 give the points (100,300),
		// (95,305) and (105,305).
		double y = axisX.getBounds().y;
		double[] arX = { x, x - size, x + size };
		double[] arY = { y, y + size, y + size };
		g.setColor(markerColor);
		Polygon2D p2D = new Polygon2D(arX, arY, 3);
		p2D.close();
		g.fill(p2D);
		Object obj = axisX.getMapper().mapBack(projectedPoint.x);
		String text;
		// Cached after first use. Later changes to the chart's locale take effect only after
		// setLocale(null).
		if (locale == null) {
			locale = getChart().getLocale();
		}
		if (obj instanceof Number) {
			// The number instance also applies the locale's grouping and its default limit of
			// three fraction digits. A precision above 3 is therefore shortened again in the
			// label.
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(locale);
			text = df.format(round(((Number) obj).doubleValue()));
		} else if (obj instanceof Date) {
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);
			text = df.format((Date) obj);
		} else {
			text = obj.toString();
		}
		g.setColor(labelColor);
		if (xAxisLabelPainterMode == AxisLabelPaint.HORIZONTAL_TEXT) {
			// Obtaining text painter and corresponding minimum size of the
			// painter
			TextPainter textPainter = new TextPainter(text);
			Dimension ms = textPainter.getMinimumSize(fm);
			// Drawing the label
			double xPos = x - ms.getWidth() / 2.0;
			double yPos = y + size;
			textPainter.paint(g, new Rectangle2D(xPos, yPos, ms.width, ms.height));
		} else {
			// Obtaining text painter and corresponding minimum size of the
			// painter
			Rotated90TextPainter textPainter = new Rotated90TextPainter(text);
			Dimension ms = textPainter.getMinimumSize(fm);
			// Drawing the label
			double xPos = x - ms.getWidth() / 2.0;
			// The rotated label gets an extra 3-pixel gap below the triangle base.
			double yPos = y + size + 3;
			textPainter.paint(g, new Rectangle2D(xPos, yPos, ms.width, ms.height));
		}
	}

	/**
	 * Draws marker for the Y axis; the marker is a triangle with a label.
	 * 
	 * @param g
	 *            The graphics for plugin.
	 * @param p
	 *            The XY position of the mouse in the window of the chart
	 *            control.
	 * @param projectedPoint
	 *            The XY position of the mouse converted into the axis system.
	 */
	private void drawYMarker(AbstractGraphics g, Point2D p, Point2D projectedPoint) {
		// Drawing the marker for Y axis
		FontMetrics fm = g.getFontMetrics();
		Rectangle2D r = axisY.getBounds();
		// The tip sits on the right edge of the Y axis bounds and points right, with the base size
		// pixels to the left.
		double x = r.x + r.width;
		double y = p.y;
		double[] arX = { x, x - size, x - size };
		double[] arY = { y, y - size, y + size };
		g.setColor(markerColor);
		Polygon2D p2D = new Polygon2D(arX, arY, 3);
		p2D.close();
		g.fill(p2D);
		Object obj = axisY.getMapper().mapBack(projectedPoint.y);
		String text;
		if (locale == null) {
			locale = getChart().getLocale();
		}
		if (obj instanceof Number) {
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(locale);
			text = df.format(round(((Number) obj).doubleValue()));
		} else if (obj instanceof Date) {
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);
			text = df.format((Date) obj);
		} else {
			text = obj.toString();
		}
		g.setColor(labelColor);
		if (yAxisLabelPainterMode == AxisLabelPaint.HORIZONTAL_TEXT) {
			// Obtaining text painter and corresponding minimum size of the
			// painter
			TextPainter textPainter = new TextPainter(text);
			Dimension ms = textPainter.getMinimumSize(fm);
			// Drawing the label
			double xPos = x - size - ms.width;
			double yPos = y - ms.getHeight() / 2.0;
			textPainter.paint(g, new Rectangle2D(xPos, yPos, ms.width, ms.height));
		} else {
			// Obtaining text painter and corresponding minimum size of the
			// painter
			Rotated90TextPainter textPainter = new Rotated90TextPainter(text);
			Dimension ms = textPainter.getMinimumSize(fm);
			// Drawing the label
			double xPos = x - size - ms.width - 3;
			double yPos = y - ms.getHeight() / 2.0;
			textPainter.paint(g, new Rectangle2D(xPos, yPos, ms.width, ms.height));
		}

	}

	/**
	 * Rounds numeric values using the specified precision.
	 * 
	 * @param value
	 *            The value to round.
	 * @return The rounded value.
	 */
	private double round(double value) {
		if (numbersPrecision == 0) {
			// A precision of 0 gives a whole number. Math.round rounds halves upward, so 2.5
			// becomes 3 and -2.5 becomes -2.
			return Math.round(value);
		}
		// Scales, rounds, then scales back. With precision 2, 3.14159 becomes 314.159, then 314,
		// then 3.14. A negative precision rounds to tens and above: with -1, 1234 becomes 123.4,
		// then 123, then 1230.
		return Math.round(value * StrictMath.pow(10.0, numbersPrecision)) / StrictMath.pow(10.0, numbersPrecision);
	}

	@Override
	public void activate() {
		getChart().getContainer().addMouseListener(this);
		getChart().getContainer().addMouseMotionListener(this);
	}

	@Override
	public void deactivate() {
		getChart().getContainer().removeMouseListener(this);
		getChart().getContainer().removeMouseMotionListener(this);
	}

	/**
	 * Draws two markers for both axes in the XY position of the mouse converted
	 * into the axis system.
	 * 
	 * @param g
	 *            The graphics for plugin.
	 * @param p
	 *            The XY position of the mouse in the base system.
	 */
	public void drawMarkers(AbstractGraphics g, Point2D p) {
		// The pixel position is projected back into projection space. Each axis mapper then turns
		// that into a data value for its label.
		Point2D projectedPoint = ((Projector2D) getChart().projector()).projectBack(p);
		drawXMarker(g, p, projectedPoint);
		drawYMarker(g, p, projectedPoint);
	}

	/**
	 * Returns the label color.
	 * 
	 * @return The label color.
	 */
	public Color getLabelColor() {
		return labelColor;
	}

	/**
	 * Returns the locale used for drawing the marker label, default is the
	 * chart's locale.
	 * 
	 * @return Locale used.
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * @return The color of the marker.
	 */
	public Color getMarkerColor() {
		return markerColor;
	}

	/**
	 * @return The size of the marker.
	 */
	public int getMarkerSize() {
		return size;
	}

	/**
	 * Returns a numeric precision.
	 * 
	 * @return The precision.
	 */
	public int getNumberPrecision() {
		return numbersPrecision;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		Point p = e.getPoint();
		// Moves the marker only while one is showing and the cursor stays inside the projection
		// area. Outside it, the last position remains.
		if (mousePosition != null && getChart().projector().getProjectionAreaReference().contains(new Point2D(p.x, p.y))) {
			mousePosition = e.getPoint();
			getChart().repaint();
		}
		// A drag is consumed only while a marker is showing, so other plugins get the rest.
		if (mousePosition != null) {
			e.consume();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Point p = e.getPoint();
		if (!e.isConsumed()) {
			if ((e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) == MouseEvent.BUTTON3_DOWN_MASK) {
				// A press outside the projection area never starts a marker.
				if (getChart().projector().getProjectionAreaReference().contains(new Point2D(p.x, p.y))) {
					mousePosition = e.getPoint();
					if (getChart() != null) {
						getChart().repaint();
					}
					e.consume();
				}
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Repaints and consumes only when a marker was showing, so other releases pass through
		// untouched.
		if (mousePosition != null) {
			mousePosition = null;
			getChart().getContainer().getComponent().repaint();
			e.consume();
		}
	}

	@Override
	public void paint(AbstractGraphics g) {
		// Drawing markers
		if (mousePosition != null) {
			// Markers are drawn only between a valid press and the release.
			drawMarkers(g, new Point2D(mousePosition.x, mousePosition.y));
		}
	}

	/**
	 * Sets the label color.
	 * 
	 * @param labelColor
	 *            A new label color.
	 */
	public void setLabelColor(Color labelColor) {
		this.labelColor = labelColor;
	}

	/**
	 * Sets the locale used for drawing the marker label, default is the chart's
	 * locale.
	 * 
	 * @param locale
	 *            The locale used.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Sets the color of the marker.
	 * 
	 * @param markerColor
	 *            The new color.
	 */
	public void setMarkerColor(Color markerColor) {
		this.markerColor = markerColor;
	}

	/**
	 * Sets the new marker size.
	 * 
	 * @param size
	 *            The new size.
	 */
	public void setMarkerSize(int size) {
		this.size = size;
	}

	/**
	 * Sets a new precision.
	 * 
	 * @param numbersPrecision
	 *            A new precision.
	 */
	public void setNumberPrecision(int numbersPrecision) {
		this.numbersPrecision = numbersPrecision;
	}
}
