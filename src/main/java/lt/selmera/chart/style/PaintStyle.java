/*
 * Gives typed access to a Style and reads it again on every call, so changes to the Style show at
 * once. The untagged getters read the "" tag, while the tagged ones read tag.getTag() and the
 * properties "composite" and "paintMode". Each result is cast, so a stored value of another type
 * fails on read.
 */
package lt.selmera.chart.style;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;

/** The paint values of a Style. A composite is an alpha from 0 to 1; null means opaque. */
public class PaintStyle<T extends AbstractPaintTags> implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Style style;

	public PaintStyle(Style style) {
		this.style = style;
	}

	public Stroke getStroke() {
		return style.getStroke("");
	}

	public Color getForeground() {
		return style.getForeground("");
	}

	public Float getComposite() {
		// Null when no composite is stored under the "" tag.
		return (Float) style.getProperty("", "composite");
	}

	public Float getComposite(AbstractPaintTags tag) {
		return (Float) style.getProperty(tag.getTag(), "composite");
	}

	public PaintMode getPaintMode(AbstractPaintTags tag) {
		return (PaintMode) style.getProperty(tag.getTag(), "paintMode");
	}

	public Boolean getRenderingHints() {
		return style.getRenderingHints();
	}
}
