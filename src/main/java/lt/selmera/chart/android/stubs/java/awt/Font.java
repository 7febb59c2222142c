/*
 * Describes a font by family name, style and pixel size, and turns it into an Android Typeface
 * when asked.
 */
package lt.selmera.chart.android.stubs.java.awt;

import java.io.Serializable;

import android.graphics.Typeface;

/** A typeface family, style (PLAIN, BOLD, ITALIC) and size in pixels. */
public class Font implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The style constants are Android's Typeface values, so getStyle can go straight to
	 * Typeface.create.
	 */
	public static final int PLAIN = Typeface.NORMAL;
	public static final int BOLD = Typeface.BOLD;
	public static final int ITALIC = Typeface.ITALIC;

	private final String name;
	private final int style;
	private final int size;

	public Font(String name, int style, int size) {
		this.name = name;
		this.style = style;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public int getStyle() {
		return style;
	}

	public int getSize() {
		return size;
	}

	public Typeface getTypeface() {
		// Calls Typeface.create on every call; the Font keeps no Typeface of its own.
		return Typeface.create(name, style);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Font)) {
			return false;
		}
		Font f = (Font) o;
		// A null name equals only another null name.
		return f.style == style && f.size == size && (name == null ? f.name == null : name.equals(f.name));
	}

	@Override
	public int hashCode() {
		// The ^ operator binds more loosely than *, so only style is multiplied by 31 before the
		// three parts are combined.
		return (name == null ? 0 : name.hashCode()) ^ style * 31 ^ size;
	}
}
