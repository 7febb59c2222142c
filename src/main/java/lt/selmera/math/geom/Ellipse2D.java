/*
 * Stores an ellipse as the box it fills, in public fields; getBounds2D returns a new Rectangle2D
 * of that box.
 */
package lt.selmera.math.geom;

import java.io.Serializable;

/** An ellipse inside its bounding box. */
public class Ellipse2D implements Primitive, Serializable {
	private static final long serialVersionUID = 1L;
	public double x;
	public double y;
	public double width;
	public double height;

	public Ellipse2D(double x, double y, double width, double height) {
		setFrame(x, y, width, height);
	}

	public void setFrame(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rectangle2D getBounds2D() {
		return new Rectangle2D(x, y, width, height);
	}
}
