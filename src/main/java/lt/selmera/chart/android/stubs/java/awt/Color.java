/*
 * Packs a colour into one ARGB int, which equals, hashCode and toString all use.
 */
package lt.selmera.chart.android.stubs.java.awt;

import java.io.Serializable;

/** A colour held as one ARGB int, as android.graphics.Color uses it. */
public class Color implements Paint, Serializable {
	private static final long serialVersionUID = 1L;
	public static final Color WHITE = new Color(255, 255, 255);
	public static final Color white = WHITE;
	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color black = BLACK;
	public static final Color blue = new Color(0, 0, 255);
	public static final Color gray = new Color(128, 128, 128);

	private final int argb;

	public Color(int r, int g, int b) {
		this(r, g, b, 255);
	}

	public Color(int r, int g, int b, int a) {
		// Example: Color(255, 0, 0) becomes 0xFFFF0000, since alpha 255 fills the top byte.
		this(a << 24 | r << 16 | g << 8 | b, true);
	}

	public Color(int argb, boolean hasAlpha) {
		// Without alpha the top byte is forced to 0xFF, so 0x336699 becomes the opaque 0xFF336699.
		this.argb = hasAlpha ? argb : 0xff000000 | argb;
	}

	public int getRGB() {
		return argb;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Color && ((Color) o).argb == argb;
	}

	@Override
	public int hashCode() {
		return argb;
	}

	@Override
	public String toString() {
		// Prints the int as eight hex digits; blue, for example, prints as Color[#ff0000ff].
		return String.format("Color[#%08x]", argb);
	}
}
