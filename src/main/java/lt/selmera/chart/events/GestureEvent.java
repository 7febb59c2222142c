/*
 * Describes one gesture: its kind and two change values are fixed at construction, while a
 * consumed flag can be set once by a listener to mark it handled.
 */
package lt.selmera.chart.events;

import java.util.EventObject;

/** A recognised gesture; a fling carries its velocity as the change parameters. */
public class GestureEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Compare getGestureId against these constants to tell the kinds apart.
	 */
	public static final int DOUBLE_TAP = 0x12212211;
	public static final int FLING = 0x12212213;
	private final int gestureId;
	private final float changeParamX;
	private final float changeParamY;
	private boolean consumed;

	public GestureEvent(Object source, int gestureId, float changeParamX, float changeParamY) {
		super(source);
		this.gestureId = gestureId;
		this.changeParamX = changeParamX;
		this.changeParamY = changeParamY;
	}

	public int getGestureId() {
		return gestureId;
	}

	public float getChangeParamX() {
		return changeParamX;
	}

	public float getChangeParamY() {
		return changeParamY;
	}

	/**
	 * Only sets the flag; whether later listeners still see the event depends on the sender
	 * checking isConsumed.
	 */
	public void consume() {
		consumed = true;
	}

	public boolean isConsumed() {
		return consumed;
	}
}
