/*
 * Holds stroke settings in final fields for painters to read back.
 */
package lt.selmera.chart.android.stubs.java.awt;

import java.io.Serializable;

/**
 * A solid or dashed stroke. Caps 0/1/2 are butt/round/square and joins 0/1/2 miter/round/bevel,
 * numbered as in AWT.
 */
public class BasicStroke implements Stroke, Serializable {
	private static final long serialVersionUID = 1L;
	private final float width;
	private final int cap;
	private final int join;
	private final float miterLimit;
	private final float[] dash;
	private final float dashPhase;

	public BasicStroke(float width) {
		// Defaults: cap 2 (square), join 0 (miter), miter limit 10, no dash array and phase 0.
		this(width, 2, 0, 10f, null, 0f);
	}

	public BasicStroke(float width, int cap, int join, float miterLimit, float[] dash, float dashPhase) {
		this.width = width;
		this.cap = cap;
		this.join = join;
		this.miterLimit = miterLimit;
		// The array is stored as given, and getDashArray returns that same array; it is null when
		// built with the one-argument constructor.
		this.dash = dash;
		this.dashPhase = dashPhase;
	}

	public float getLineWidth() {
		return width;
	}

	public int getEndCap() {
		return cap;
	}

	public int getLineJoin() {
		return join;
	}

	public float getMiterLimit() {
		return miterLimit;
	}

	public float[] getDashArray() {
		return dash;
	}

	public float getDashPhase() {
		return dashPhase;
	}
}
