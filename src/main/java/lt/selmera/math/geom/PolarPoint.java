package lt.selmera.math.geom;

/**
 * A point read as radius and angle (radians, measured from the vertical).
 */
public interface PolarPoint extends GeneralPoint {
	double getRadius();

	double getAngle();
}
