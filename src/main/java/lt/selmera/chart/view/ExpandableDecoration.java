package lt.selmera.chart.view;

/** A decoration that may stretch to the whole side it sits on. */
public interface ExpandableDecoration {
	boolean isHorizontallyExpandable();

	boolean isVerticallyExpandable();
}
