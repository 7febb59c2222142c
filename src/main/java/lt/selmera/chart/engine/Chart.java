package lt.selmera.chart.engine;

/** A view that plots data through a projector. */
public interface Chart<P extends Projector> extends View {
	P projector();

	ViewContainer container();

	LegendEntry[] createLegendEntries();

	double getX();

	double getY();

	double getWidth();

	double getHeight();
}
