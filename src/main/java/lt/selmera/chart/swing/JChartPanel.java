/*
 * Holds one chart view and drives it: setView links the view to this panel as its container, and
 * each Android draw runs paint, which resizes the view to the whole panel and draws it through a
 * fresh AndroidGraphics. Every touch, scroll or gesture is turned into an event and handed to the
 * matching listener list, always iterating a copy so a listener may add or remove listeners while
 * being called. The only state kept between touch events is whether a multitouch sequence is
 * running. Each handled event ends with postInvalidate, so the chart is redrawn after any input
 * whether or not a listener changed anything.
 */
package lt.selmera.chart.swing;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;
import lt.selmera.chart.engine.AndroidGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.events.GestureEvent;
import lt.selmera.chart.events.GestureListener;
import lt.selmera.chart.events.MultitouchEvent;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The Android view that shows a chart view and turns touches into the library's events: one
 * finger down, move, up into mouse press, drag, release (button 1, or button 3 for a secondary
 * mouse button, with SHIFT and ALT from the meta state); two or more fingers into multitouch
 * begin, change, end; double taps and flings into gestures; and the scroll wheel into wheel events.
 * Each paint clears and refills the hot spot and chart object maps.
 */
public class JChartPanel extends Component implements ViewContainer {
	private final List<MouseListener> mouseListeners = new ArrayList<MouseListener>();
	private final List<MouseMotionListener> motionListeners = new ArrayList<MouseMotionListener>();
	private final List<MouseWheelListener> wheelListeners = new ArrayList<MouseWheelListener>();
	private final List<GestureListener> gestureListeners = new ArrayList<GestureListener>();
	private final List<MultitouchListener> multitouchListeners = new ArrayList<MultitouchListener>();
	/**
	 * Handed out through getHotSpotMap and getChartObjectsMap; their contents last only until the
	 * next paint clears them.
	 */
	private final HotSpotMap hotSpotMap = new HotSpotMap();
	private final ChartObjectsMap chartObjectsMap = new ChartObjectsMap();
	/**
	 * Fed every touch event before the panel's own handling, so double taps and flings fire
	 * alongside the mouse or multitouch events of the same touches.
	 */
	private final GestureDetector gestures;
	private View view;
	/**
	 * True from the first event with two or more pointers until the event that ends the sequence;
	 * while true, even single-pointer events go to the multitouch listeners.
	 */
	private boolean multitouch;

	public JChartPanel(Context context, View view) {
		super(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap has no velocity, so both values are 0.
				fireGesture(new GestureEvent(JChartPanel.this, GestureEvent.DOUBLE_TAP, 0, 0));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				fireGesture(new GestureEvent(JChartPanel.this, GestureEvent.FLING, vx, vy));
				return true;
			}
		});
		setView(view);
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		// Detaches the old view so it stops reporting to this panel; a null view is allowed, and
		// paint then only clears the maps.
		if (this.view != null) {
			this.view.setContainer(null);
		}
		this.view = view;
		if (view != null) {
			view.setContainer(this);
		}
		postInvalidate();
	}

	/** Draws the view over the whole panel. */
	public void paint(Canvas canvas) {
		hotSpotMap.clear();
		chartObjectsMap.clear();
		if (view != null) {
			// Sizing the view on every paint means a panel size change needs no separate layout
			// call.
			view.setBounds(0, 0, getWidth(), getHeight());
			AndroidGraphics g = new AndroidGraphics(canvas);
			view.draw(g);
			g.dispose();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		gestures.onTouchEvent(e);
		int action = e.getActionMasked();
		if (e.getPointerCount() > 1 || multitouch) {
			// ACTION_POINTER_UP still counts the lifting pointer, so with two fingers down and one
			// lifting the count is 2 and the sequence ends; with three fingers and one lifting the
			// count is 3 and listeners get a change instead.
			boolean last = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
					|| action == MotionEvent.ACTION_POINTER_UP && e.getPointerCount() == 2;
			MultitouchEvent m = multitouchEvent(e);
			for (MultitouchListener l : new ArrayList<MultitouchListener>(multitouchListeners)) {
				// The first multi-pointer event starts the sequence; later ones change or end it.
				if (!multitouch) {
					l.multiTouchBegin(m);
				} else if (last) {
					l.multiTouchEnd(m);
				} else {
					l.multiTouchChange(m);
				}
			}
			// Cleared after the end event, so the next single-finger event goes back to the mouse
			// branch.
			multitouch = !last;
		} else {
			// A plain finger touch has no secondary button, so it reports button 1.
			int mods = (e.getButtonState() & MotionEvent.BUTTON_SECONDARY) != 0 ? MouseEvent.BUTTON3_DOWN_MASK
					: MouseEvent.BUTTON1_DOWN_MASK;
			mods |= ((e.getMetaState() & KeyEvent.META_SHIFT_ON) != 0 ? MouseEvent.SHIFT_DOWN_MASK : 0)
					| ((e.getMetaState() & KeyEvent.META_ALT_ON) != 0 ? MouseEvent.ALT_DOWN_MASK : 0);
			MouseEvent m = new MouseEvent(this, mods, (int) e.getX(), (int) e.getY());
			// Only DOWN and UP reach mouse listeners; other actions, CANCEL included, call none of
			// them.
			for (MouseListener l : new ArrayList<MouseListener>(mouseListeners)) {
				if (action == MotionEvent.ACTION_DOWN) {
					l.mousePressed(m);
				} else if (action == MotionEvent.ACTION_UP) {
					l.mouseReleased(m);
				}
			}
			// A MOVE always has a finger down, so it is reported as a drag, never as a plain move.
			if (action == MotionEvent.ACTION_MOVE) {
				for (MouseMotionListener l : new ArrayList<MouseMotionListener>(motionListeners)) {
					l.mouseDragged(m);
				}
			}
		}
		postInvalidate();
		// Returning true keeps this view receiving the rest of the touch sequence.
		return true;
	}

	/** The centre of the touches and the largest distance between two of them. */
	private MultitouchEvent multitouchEvent(MotionEvent e) {
		// The centre is the mean of all pointers and the spread the largest distance over every
		// pair; for fingers at (0,0) and (30,40) that is centre (15,20) and spread 50.
		int n = e.getPointerCount();
		float cx = 0, cy = 0, max = 0;
		for (int i = 0; i < n; i++) {
			cx += e.getX(i) / n;
			cy += e.getY(i) / n;
			for (int j = i + 1; j < n; j++) {
				max = Math.max(max, (float) Math.hypot(e.getX(i) - e.getX(j), e.getY(i) - e.getY(j)));
			}
		}
		// The centre is truncated to whole pixels.
		return new MultitouchEvent(this, new Point((int) cx, (int) cy), max);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent e) {
		// Only scroll actions are handled here; other generic motions go to the superclass.
		if (e.getActionMasked() != MotionEvent.ACTION_SCROLL) {
			return super.onGenericMotionEvent(e);
		}
		// Only the direction is kept: any upward scroll (positive VSCROLL) gives -1, downward
		// gives 1, and zero gives 0, however far the wheel turned.
		int rotation = (int) -Math.signum(e.getAxisValue(MotionEvent.AXIS_VSCROLL));
		// Wheel events carry no modifier flags.
		MouseWheelEvent m = new MouseWheelEvent(this, 0, (int) e.getX(), (int) e.getY(), rotation);
		for (MouseWheelListener l : new ArrayList<MouseWheelListener>(wheelListeners)) {
			l.mouseWheelMoved(m);
		}
		postInvalidate();
		return true;
	}

	private void fireGesture(GestureEvent g) {
		for (GestureListener l : new ArrayList<GestureListener>(gestureListeners)) {
			l.gesture(g);
		}
	}

	public void addMouseListener(MouseListener l) {
		mouseListeners.add(l);
	}

	public void removeMouseListener(MouseListener l) {
		mouseListeners.remove(l);
	}

	public void addMouseMotionListener(MouseMotionListener l) {
		motionListeners.add(l);
	}

	public void removeMouseMotionListener(MouseMotionListener l) {
		motionListeners.remove(l);
	}

	public void addMouseWheelListener(MouseWheelListener l) {
		wheelListeners.add(l);
	}

	public void removeMouseWheelListener(MouseWheelListener l) {
		wheelListeners.remove(l);
	}

	public void addGestureListener(GestureListener l) {
		gestureListeners.add(l);
	}

	public void removeGestureListener(GestureListener l) {
		gestureListeners.remove(l);
	}

	public void addMultitouchListener(MultitouchListener l) {
		multitouchListeners.add(l);
	}

	public void removeMultitouchListener(MultitouchListener l) {
		multitouchListeners.remove(l);
	}

	public HotSpotMap getHotSpotMap() {
		return hotSpotMap;
	}

	public ChartObjectsMap getChartObjectsMap() {
		return chartObjectsMap;
	}

	/**
	 * The area is ignored; the whole panel is redrawn.
	 */
	public void repaint(Rectangle2D area) {
		postInvalidate();
	}

	public Component getComponent() {
		return this;
	}
}
