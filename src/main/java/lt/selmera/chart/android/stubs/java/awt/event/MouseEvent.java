/*
 * Carries a pointer position in view pixels, the modifier bits, and a consumed flag that handlers
 * can set and read.
 */
package lt.selmera.chart.android.stubs.java.awt.event;

import java.util.EventObject;

import lt.selmera.chart.android.stubs.java.awt.Point;

/** A pointer event in view pixels; the modifier masks keep AWT's values. */
public class MouseEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	public static final int SHIFT_DOWN_MASK = 0x40;
	public static final int CTRL_DOWN_MASK = 0x80;
	public static final int ALT_DOWN_MASK = 0x200;
	public static final int BUTTON1_DOWN_MASK = 0x400;
	/**
	 * Each mask is a single bit, so masks combine: shift with button 1 is 0x40 | 0x400 = 0x440.
	 */
	public static final int BUTTON3_DOWN_MASK = 0x1000;

	private final int modifiersEx;
	private final int x;
	private final int y;
	/**
	 * The only mutable field; it starts false and stays true once consume has run.
	 */
	private boolean consumed;

	public MouseEvent(Object source, int modifiersEx, int x, int y) {
		super(source);
		this.modifiersEx = modifiersEx;
		this.x = x;
		this.y = y;
	}

	public int getModifiersEx() {
		return modifiersEx;
	}

	/** A new Point on every call. */
	public Point getPoint() {
		return new Point(x, y);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void consume() {
		consumed = true;
	}

	public boolean isConsumed() {
		return consumed;
	}
}
