package lt.selmera.math.geom;

/**
 * A shape that can be painted, hit-tested and measured.
 */
public interface Primitive {
	Rectangle2D getBounds2D();
}
