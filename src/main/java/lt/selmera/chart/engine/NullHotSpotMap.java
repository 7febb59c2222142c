package lt.selmera.chart.engine;

/** A map that records nothing, for painting where no hit testing is wanted. */
public class NullHotSpotMap extends HotSpotMap {
	private static final long serialVersionUID = 1L;

	@Override
	public void mapEntity(ChartEntity entity, lt.selmera.math.geom.Primitive shape) {
	}
}
