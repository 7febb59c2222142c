package lt.selmera.chart.engine;

import java.io.Serializable;
import java.util.ArrayList;

import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;

/** Records which styled part of which chart object was painted where. */
public class ChartObjectsMap implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Entry implements Serializable {
		private static final long serialVersionUID = 1L;
		public final Object owner;
		public final AbstractPaintTags tag;
		public final Primitive shape;

		Entry(Object owner, AbstractPaintTags tag, Primitive shape) {
			this.owner = owner;
			this.tag = tag;
			this.shape = shape;
		}
	}

	private final ArrayList<Entry> entries = new ArrayList<Entry>();

	public void mapChartObject(Object owner, AbstractPaintTags tag, Primitive shape) {
		entries.add(new Entry(owner, tag, shape));
	}

	/** The last mapped entry (the topmost) whose shape holds the point, or null. */
	public Entry findAt(Point2D p) {
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (HotSpotMap.hits(entries.get(i).shape, p)) {
				return entries.get(i);
			}
		}
		return null;
	}

	public void clear() {
		entries.clear();
	}
}
