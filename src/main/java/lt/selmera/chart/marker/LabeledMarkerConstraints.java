package lt.selmera.chart.marker;

import java.io.Serializable;

import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.math.geom.Rectangle2D;

/** The box of a marker's label. */
public class LabeledMarkerConstraints implements MarkerConstraints, Serializable {
	private static final long serialVersionUID = 1L;
	private Rectangle2D labelBounds;

	public LabeledMarkerConstraints(Rectangle2D labelBounds) {
		this.labelBounds = labelBounds;
	}

	/** The live box, not a copy. */
	public Rectangle2D getLabelBounds() {
		return labelBounds;
	}

	public void setLabelBounds(Rectangle2D labelBounds) {
		this.labelBounds = labelBounds;
	}
}
