/*
 * Defines what a host offers the views it holds: paired add and remove methods for five kinds of
 * input listeners, the two maps that record what was painted where, a repaint request for an area,
 * and the underlying component. A view reaches these through View.getContainer after setContainer
 * has linked the two.
 */
package lt.selmera.chart.engine;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;
import lt.selmera.chart.events.GestureListener;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.math.geom.Rectangle2D;

/** Hosts views: hands out input events and keeps the maps of what was painted where. */
public interface ViewContainer {
	/**
	 * Each add has a matching remove taking the same listener object.
	 */
	void addMouseListener(MouseListener l);

	void removeMouseListener(MouseListener l);

	void addMouseMotionListener(MouseMotionListener l);

	void removeMouseMotionListener(MouseMotionListener l);

	void addMouseWheelListener(MouseWheelListener l);

	void removeMouseWheelListener(MouseWheelListener l);

	void addGestureListener(GestureListener l);

	void removeGestureListener(GestureListener l);

	void addMultitouchListener(MultitouchListener l);

	void removeMultitouchListener(MultitouchListener l);

	HotSpotMap getHotSpotMap();

	ChartObjectsMap getChartObjectsMap();

	void repaint(Rectangle2D area);

	Component getComponent();
}
