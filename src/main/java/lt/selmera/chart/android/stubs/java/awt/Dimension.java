/*
 * A mutable pair of integer width and height, compared by value.
 */
package lt.selmera.chart.android.stubs.java.awt;

import java.io.Serializable;

public class Dimension implements Serializable {
	private static final long serialVersionUID = 1L;
	public int width;
	public int height;

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	/** Rounds up to whole pixels. */
	public void setSize(double width, double height) {
		// Example: setSize(10.2, 3.0) stores 11 by 3, and -0.5 rounds up to 0.
		this.width = (int) Math.ceil(width);
		this.height = (int) Math.ceil(height);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Dimension && ((Dimension) o).width == width && ((Dimension) o).height == height;
	}

	@Override
	public int hashCode() {
		// Equal sizes give equal hashes, as equals needs; 2 by 3 gives 65.
		return width * 31 + height;
	}

	@Override
	public String toString() {
		return "Dimension[" + width + "x" + height + "]";
	}
}
