package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.engine.AbstractGraphics;

/** Sets graphics state that may be missing (null means leave as it is, except for the composite). */
public class Graphics2DFallback {
	public static Graphics2DFallback strategy = new Graphics2DFallback();

	public void setStroke(AbstractGraphics g, Stroke stroke) {
		if (stroke != null) {
			g.setStroke(stroke);
		}
	}

	/** The hint is whether to antialias. */
	public void setHints(AbstractGraphics g, Boolean antialias) {
		if (antialias != null) {
			g.setAntialiasing(antialias);
		}
	}

	public void setAntialiasing(AbstractGraphics g, boolean on) {
		g.setAntialiasing(on);
	}

	/** An alpha from 0 to 1; null makes drawing opaque. */
	public void setComposite(AbstractGraphics g, Float alpha) {
		g.setComposite(alpha);
	}
}
