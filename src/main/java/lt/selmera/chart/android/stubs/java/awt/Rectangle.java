/*
 * A mutable integer rectangle, anchored at its x and y, whose getters return the fields as
 * doubles.
 */
package lt.selmera.chart.android.stubs.java.awt;

public class Rectangle {
	public int x, y, width, height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public double getMinX() {
		return x;
	}

	public double getMinY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
