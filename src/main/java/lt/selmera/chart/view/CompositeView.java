package lt.selmera.chart.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import lt.selmera.chart.AbstractView;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.style.tags.AbstractPaintTags;

/**
 * A view made of child views: layout places them, paint fills the background (if the style has
 * one) and draws them in order. Children share its container.
 */
public class CompositeView<E extends AbstractPaintTags> extends AbstractView<E> {
	private static final long serialVersionUID = 1L;
	protected ArrayList<View> views;
	/** Slots setView keeps available. */
	private final int capacity;

	public CompositeView() {
		this(10);
	}

	public CompositeView(int capacity) {
		views = new ArrayList<View>(capacity);
		this.capacity = capacity;
	}

	public void addView(View view) {
		views.add(view);
		view.setContainer(getContainer());
		invalidate();
	}

	public void removeView(View view) {
		views.remove(view);
		invalidate();
	}

	/** Puts a view at a slot, padding with empty slots up to it and up to the capacity. */
	public void setView(int index, View view) {
		while (views.size() <= Math.max(index, capacity - 1)) {
			views.add(null);
		}
		views.set(index, view);
		if (view != null) {
			view.setContainer(getContainer());
		}
		invalidate();
	}

	/** The views, empty slots left out. */
	public Enumeration<View> getViews() {
		ArrayList<View> list = new ArrayList<View>();
		for (View v : views) {
			if (v != null) {
				list.add(v);
			}
		}
		return Collections.enumeration(list);
	}

	public int getViewCount() {
		return views.size();
	}

	@Override
	public void setContainer(ViewContainer container) {
		super.setContainer(container);
		for (View v : views) {
			if (v != null) {
				v.setContainer(container);
			}
		}
	}

	/** Called when a child asks to be laid out again. */
	public void viewInvalidated(View view) {
		invalidate();
	}

	@Override
	protected void paint(AbstractGraphics g) {
		if (style.getBackground() != null) {
			g.setColor(style.getBackground());
			g.fill(getBounds());
		}
		for (View v : new ArrayList<View>(views)) {
			if (v != null) {
				v.draw(g);
			}
		}
	}
}
