/*
 * Carries the centre of the touches and their largest spread, fixed at construction, plus a
 * consumed flag that listeners set to mark it handled.
 */
package lt.selmera.chart.events;

import java.util.EventObject;

import lt.selmera.chart.android.stubs.java.awt.Point;

/** Two or more touches: their centre and the largest distance between two of them. */
public class MultitouchEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final Point point;
	private final float touchMaxDistance;
	private boolean consumed;

	public MultitouchEvent(Object source, Point point, float touchMaxDistance) {
		super(source);
		this.point = point;
		this.touchMaxDistance = touchMaxDistance;
	}

	public Point getPoint() {
		// Returns a new Point each call, so changing the result leaves the event's own point
		// untouched.
		return new Point(point.x, point.y);
	}

	public float getTouchMaxDistance() {
		return touchMaxDistance;
	}

	public void consume() {
		consumed = true;
	}

	public boolean isConsumed() {
		return consumed;
	}
}
