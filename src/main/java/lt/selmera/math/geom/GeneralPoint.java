package lt.selmera.math.geom;

/**
 * A point a projector reads from and writes to.
 */
public interface GeneralPoint {
	double getX();

	double getY();

	void setX(double x);

	void setY(double y);
}
