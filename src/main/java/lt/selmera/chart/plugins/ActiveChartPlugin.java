/*
 * Lets the user drag a chart's views with the mouse. A press holding the modifiers below picks a
 * view whose bounds contain the pointer, dragging moves that view while keeping the grab offset,
 * and release drops it. The picked view and its offsets are fields shared by these three handlers,
 * and deactivate removes the two registrations made by activate.
 */
package lt.selmera.chart.plugins;

import java.util.Enumeration;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.AbstractView;
import lt.selmera.chart.android.stubs.java.awt.Rectangle;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.swing.JChartPanel;
import lt.selmera.chart.view.SimpleChart;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class ActiveChartPlugin extends AbstractChartPlugin<AbstractChart<?, ?>> implements MouseListener, MouseMotionListener {
	/**
	 * Serializable
	 */
	private static final long serialVersionUID = 1485462299511748698L;
	/**
	 * Null when no drag is in progress; set only by mousePressed and cleared by mouseReleased.
	 */
	AbstractView<?> draggedObject;
	/**
	 * Offset from pointer to view origin, so the view does not jump: a view at x=100 pressed at
	 * x=110 gives -10, and dragging to 150 places it at 140.
	 */
	double xOffset = 0;
	double yOffset = 0;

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

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Consuming the event keeps later listeners from handling the same drag.
		if (!e.isConsumed() && draggedObject != null) {
			draggedObject.setLocation(xOffset + e.getPoint().x, yOffset + e.getPoint().y);
			Rectangle swBounds = draggedObject.getContainer().getComponent().getBounds();
			// Only the bounds of the view's container component are repainted, converted from an
			// integer Rectangle.
			getChart().getContainer().repaint(new Rectangle2D(swBounds.getMinX(), swBounds.getMinY(), swBounds.getWidth(), swBounds.getHeight()));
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

	@SuppressWarnings("unchecked")
	@Override
	public void mousePressed(MouseEvent e) {
		if (!e.isConsumed()) {
			// 0x600: ALT and first mouse button held down
			if ((e.getModifiersEx() & 0x600) == 0x600) {
				// On other components the press is ignored and no drag starts.
				if (getChart().getContainer().getComponent() instanceof JChartPanel) {
					SimpleChart csw = (SimpleChart) ((JChartPanel) getChart().getContainer().getComponent()).getView();
					// The loop does not stop at the first hit, so among overlapping views the last
					// matching one in enumeration order is dragged.
					for (Enumeration<View> iter = csw.getViews(); iter.hasMoreElements();) {
						Object o = iter.nextElement();
						if (o instanceof AbstractView) {
							AbstractView<?> currentSwView = (AbstractView<?>) o;
							if (currentSwView.getBounds().contains(new Point2D(e.getPoint().x, e.getPoint().y))) {
								draggedObject = currentSwView;
								xOffset = currentSwView.getX() - e.getPoint().x;
								yOffset = currentSwView.getY() - e.getPoint().y;
								e.consume();
							}
						}
					}
				}
			}
		}

	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Release always ends the drag, even when another listener consumed the event.
		draggedObject = null;
	}

}
