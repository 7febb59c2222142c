/*
 * Reads text values from a Style through its full lookup: the no-argument getters ask for the
 * untagged "font" or "color", the others use the tag's lower-case name.
 */
package lt.selmera.chart.style;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.style.tags.AbstractPaintTags;

/** The text values (font, colour) of a Style. */
public class TextStyle<T extends AbstractPaintTags> implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Held by reference, so values set on the style later are seen by every getter.
	 */
	private final Style style;

	public TextStyle(Style style) {
		this.style = style;
	}

	public Font getFont() {
		return (Font) style.getProperty("", "font");
	}

	public Font getFont(AbstractPaintTags tag) {
		return (Font) style.getProperty(tag.getTag(), "font");
	}

	public Color getColor() {
		return (Color) style.getProperty("", "color");
	}

	public Color getColor(AbstractPaintTags tag) {
		return (Color) style.getProperty(tag.getTag(), "color");
	}
}
