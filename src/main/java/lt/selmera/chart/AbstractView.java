/*
 * Holds a view's bounds, style and container, and draws in two steps: layout, then paint. The
 * bounds live in one mutable Rectangle2D that the setters write into, and getBounds hands out a
 * new Rectangle2D built from it. Subclasses must implement paint and may override layout, which
 * runs first on each draw. Repaint requests go to the container, which is transient and so is null
 * after deserialization until it is set again.
 */
package lt.selmera.chart;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Rectangle2D;

/** A view with bounds, a style and a container; draw lays it out, then paints it. */
public abstract class AbstractView<E extends AbstractPaintTags> implements View, Serializable {
	private static final long serialVersionUID = 1L;
	public final Style style = new Style();
	private final Rectangle2D bounds = new Rectangle2D(0, 0, 0, 0);
	private transient ViewContainer container;
	/** A fixed preferred size, or null. */
	protected Dimension preferredSize;

	public Rectangle2D getBounds() {
		return new Rectangle2D(bounds);
	}

	public void setBounds(Rectangle2D r) {
		bounds.setFrame(r);
	}

	public void setBounds(double x, double y, double width, double height) {
		bounds.setFrame(x, y, width, height);
	}

	public void setSize(double width, double height) {
		bounds.setSize(width, height);
	}

	public void setLocation(double x, double y) {
		// Moves the view without changing its width or height.
		bounds.x = x;
		bounds.y = y;
	}

	public double getX() {
		return bounds.x;
	}

	public double getY() {
		return bounds.y;
	}

	public double getWidth() {
		return bounds.width;
	}

	public double getHeight() {
		return bounds.height;
	}

	public void setPreferredSize(Dimension size) {
		preferredSize = size;
	}

	/** The fixed size, else 0 x 0. */
	public Dimension getPreferredSize(AbstractGraphics g) {
		// Returns a new Dimension on each call, so a caller can change the result without touching
		// preferredSize.
		return preferredSize == null ? new Dimension(0, 0) : new Dimension(preferredSize.width, preferredSize.height);
	}

	public Dimension getMinimumSize(AbstractGraphics g) {
		return new Dimension(0, 0);
	}

	public Dimension getMaximumSize(AbstractGraphics g) {
		// Integer.MAX_VALUE in both directions, so there is no upper limit on size.
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public ViewContainer getContainer() {
		return container;
	}

	public void setContainer(ViewContainer container) {
		this.container = container;
	}

	public void repaint() {
		// With no container, a repaint does nothing.
		if (container != null) {
			// Asks the container to redraw only this view's current bounds.
			container.repaint(getBounds());
		}
	}

	public void invalidate() {
		// Only requests a repaint; layout runs again anyway, because draw always calls it.
		repaint();
	}

	public void draw(AbstractGraphics g) {
		// Layout comes before paint, so paint uses positions worked out for the current bounds.
		layout(g);
		paint(g);
	}

	protected void layout(AbstractGraphics g) {
	}

	protected abstract void paint(AbstractGraphics g);
}
