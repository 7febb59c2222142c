package lt.selmera.chart.engine;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.math.geom.Rectangle2D;

/** A rectangular part of a chart display. */
public interface View {
	/** A copy of the bounds. */
	Rectangle2D getBounds();

	void setBounds(Rectangle2D bounds);

	void setBounds(double x, double y, double width, double height);

	void setSize(double width, double height);

	Dimension getPreferredSize(AbstractGraphics g);

	Dimension getMinimumSize(AbstractGraphics g);

	Dimension getMaximumSize(AbstractGraphics g);

	ViewContainer getContainer();

	void setContainer(ViewContainer container);

	/** Lays the view out in its bounds and paints it. */
	void draw(AbstractGraphics g);

	/** Asks for the view to be laid out and painted again. */
	void invalidate();
}
