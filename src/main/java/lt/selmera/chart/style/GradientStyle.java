package lt.selmera.chart.style;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.style.tags.AbstractPaintTags;

/**
 * A two-colour gradient: start and end as fractions of the filled bounds (left to right by
 * default), the factor placing the end colour between them, and whether it repeats.
 */
public class GradientStyle<T extends AbstractPaintTags> implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Color[] colors = new Color[2];
	private final float[] start = { 0, 0 };
	private final float[] end = { 1, 0 };
	private float factor = 1;
	private boolean cyclic;

	public Color[] getColors() {
		return colors;
	}

	public void setColors(Color c1, Color c2) {
		colors[0] = c1;
		colors[1] = c2;
	}

	public float[] getGradientStart() {
		return start;
	}

	public float[] getGradientEnd() {
		return end;
	}

	public void setGradient(float startX, float startY, float endX, float endY) {
		start[0] = startX;
		start[1] = startY;
		end[0] = endX;
		end[1] = endY;
	}

	public float getGradientFactor() {
		return factor;
	}

	public void setGradientFactor(float factor) {
		this.factor = factor;
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}
}
