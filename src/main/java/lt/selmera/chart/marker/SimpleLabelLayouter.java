/*
 * Moves marker label bounds away from their markers. For AUTOMATIC it searches square rings around
 * each marker for the first spot that stays inside the plot area and overlaps no earlier label;
 * otherwise it shifts by a fixed offset in one of eight directions. Labels are handled in
 * row-major order, so earlier labels win. A label that finds no spot is dropped by nulling its
 * entry, and step sets both the fixed offset and the ring spacing.
 */
package lt.selmera.chart.marker;

import java.io.Serializable;

import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.Projector;
import lt.selmera.math.geom.Rectangle2D;

public class SimpleLabelLayouter implements LabelLayouter, Serializable {

	private static final long serialVersionUID = -8386766324155767035L;
	private LabelLayouts layoutType = LabelLayouts.TOP;
	private int step = 2;
	/**
	 * A negative value means the ring search has no limit; only autoLayout reads it.
	 */
	private int maxDistance = -1;

	private void autoLayout(Chart<Projector> chart, MarkerConstraints[][] constraints) {
		int xSize = 0;
		int outsideCount = 0;
		int xMiddleIndex = 0;

		int xCenterIndex = 0;

		int yMiddleIndex = 0;
		int yCenterIndex = 0;

		boolean layouted = false;
		boolean stop = false;

		// Uses the projector's projection area, or the whole chart bounds when there is no
		// projector.
		Projector projector = chart.projector();
		Rectangle2D bounds;
		if (projector != null) {
			bounds = projector.getProjectionAreaReference();
		} else {
			bounds = chart.getBounds();
		}

		for (int i = 0; i < constraints.length; i++) {
			for (int j = 0; j < constraints[i].length; j++) {
				MarkerConstraints markerConstraints = constraints[i][j];

				if (!(markerConstraints instanceof LabeledMarkerConstraints)) {
					continue;
				}
				LabeledMarkerConstraints labelConstraints =
						(LabeledMarkerConstraints) markerConstraints;
				Rectangle2D labelBounds = labelConstraints.getLabelBounds();

				// Zero-sized labels keep their position and are not dropped.
				if (labelBounds.width == 0 || labelBounds.height == 0) {
					continue;
				}

				// The search starts half the label size plus one step up and left of the current
				// position, and each ring walks right, down, left and up from that corner.
				labelBounds.x -= labelBounds.width / 2 + step;
				labelBounds.y -= labelBounds.height / 2 + step;

				// outsideCount counts ring positions that fell outside bounds, and a whole ring outside
				// (4 * xSize) ends the search. Starting at -1 keeps the exit test from matching 4
				// * 0 before the first ring.
				outsideCount = -1;
				xSize = 0;
				layouted = false;

				// search positions on growing rings around the marker
				while (true) {
					if (outsideCount == 4 * xSize || layouted) {
						break;
					}
					// Each side of the walk moves xSize steps plus one full label width or height,
					// split into two half jumps at the middle indexes. For example, xSize 2, step
					// 2 and width 40 move right by 2 + 20 and then 2 + 20, 44 in all.
					xSize += 2;
					outsideCount = 0;

					xMiddleIndex = xSize / 2 - 1;
					xCenterIndex = xSize / 2;

					// For example, step 2 and maxDistance 5 allow xSize 2 and 4 (distances 2 and
					// 4) and stop at 6.
					if (maxDistance >= 0 && step * xCenterIndex > maxDistance) {
						break;
					}

					for (int k = 0; k < xSize; k++) {
						labelBounds.x += step;

						if (k == xMiddleIndex) {
							labelBounds.x += labelBounds.width / 2;
						} else if (k == xCenterIndex) {
							labelBounds.x += labelBounds.width / 2;
						}
						// A position is taken as soon as it is inside the area and clear of
						// earlier labels, and the same bounds object is stored back.
						if (isOutOfBounds(bounds, labelBounds)) {
							outsideCount++;
							continue;
						}
						stop = isClearOfLayoutedLabels(
								constraints, labelBounds, i, j);
						if (stop) {
							labelConstraints.setLabelBounds(labelBounds);
							layouted = true;
							break;
						}
					}
					if (layouted == false) {
						yMiddleIndex = xSize / 2 - 1;
						yCenterIndex = xSize / 2;

						for (int k = 0; k < xSize; k++) {
							if (k == yMiddleIndex) {
								labelBounds.y += labelBounds.height / 2;

							} else if (k == yCenterIndex) {
								labelBounds.y += labelBounds.height / 2;
							}
							labelBounds.y += step;

							if (isOutOfBounds(bounds, labelBounds)) {
								outsideCount++;
								continue;
							}
							stop = isClearOfLayoutedLabels(
									constraints, labelBounds, i, j);
							if (stop) {
								labelConstraints.setLabelBounds(labelBounds);
								layouted = true;
								break;
							}
						}
					}
					if (layouted == false) {
						for (int k = 0; k < xSize; k++) {
							labelBounds.x -= step;

							if (k == xMiddleIndex) {
								labelBounds.x -= labelBounds.width / 2;
							} else if (k == xCenterIndex) {
								labelBounds.x -= labelBounds.width / 2;
							}
							if (isOutOfBounds(bounds, labelBounds)) {
								outsideCount++;
								continue;
							}
							stop = isClearOfLayoutedLabels(
									constraints, labelBounds, i, j);
							if (stop) {
								labelConstraints.setLabelBounds(labelBounds);
								layouted = true;
								break;
							}
						}
					}
					if (layouted == false) {
						for (int k = 0; k < xSize; k++) {
							labelBounds.y -= step;

							if (k == yMiddleIndex) {
								labelBounds.y -= labelBounds.height / 2;

							} else if (k == yCenterIndex) {
								labelBounds.y -= labelBounds.height / 2;
							}
							if (isOutOfBounds(bounds, labelBounds)) {
								outsideCount++;
								continue;
							}
							stop = isClearOfLayoutedLabels(
									constraints, labelBounds, i, j);
							if (stop) {
								labelConstraints.setLabelBounds(labelBounds);
								layouted = true;
								break;
							}
						}
					}
					// A full ring ends back at its corner, so one step up and left gives the
					// corner of the next, wider ring.
					if (layouted == false) {
						labelBounds.x -= step;
						labelBounds.y -= step;
					}
				}

				// labels that could not be placed are dropped
				if (outsideCount == 4 * xSize || !layouted) {
					constraints[i][j] = null;
				}
			}
		}
	}

	public LabelLayouts getLayoutType() {
		return layoutType;
	}

	public int getMaximumDistance() {
		return maxDistance;
	}

	public int getStep() {
		return step;
	}

	/**
	 * Checks the candidate against every entry before (i, j) in row-major order, which means all
	 * rows above i plus the first j entries of row i. It returns false on the first intersection.
	 */
	private boolean isClearOfLayoutedLabels(MarkerConstraints[][] constraints,
			Rectangle2D labelBounds, int i, int j) {

		for (int k = 0; k <= i; k++) {
			int m = 0;
			if (k < i) {
				m = constraints[k].length;
			} else {
				m = j;
			}
			for (int l = 0; l < m; l++) {
				// Dropped (null) and non-labeled constraints hold no label to avoid.
				if (!(constraints[k][l] instanceof LabeledMarkerConstraints)) {
					continue;
				}
				LabeledMarkerConstraints innerLabelConstraints =
						(LabeledMarkerConstraints) constraints[k][l];
				Rectangle2D innerLabelBounds =
						innerLabelConstraints.getLabelBounds();
				if (innerLabelBounds.intersects(labelBounds)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * A label that is disjoint from the area or only partly overlaps it counts as outside, so one
	 * that straddles the border is rejected.
	 */
	private boolean isOutOfBounds(Rectangle2D bounds, Rectangle2D labelBounds) {
		Rectangle2D intersection;
		if (bounds.intersects(labelBounds)) {
			intersection = new Rectangle2D(bounds.createIntersection(labelBounds));

			// inside when one rectangle fully contains the other
			return intersection.equals(bounds) || intersection.equals(labelBounds) ? false : true;
		}
		return true;
	}

	@Override
	public void layout(Chart chart, MarkerConstraints[][] constraints) {
		if (chart == null) {
			return;
		}
		// Other types move each label by step plus half its size in the named directions. For
		// example, TOP with step 2 and height 20 moves y up by 12.
		if (layoutType == LabelLayouts.AUTOMATIC) {
			autoLayout(chart, constraints);
		} else {
			for (int i = 0, length = constraints.length; i < length; i++) {
				for (MarkerConstraints constraint : constraints[i]) {
					if (constraint instanceof LabeledMarkerConstraints) {
						LabeledMarkerConstraints labelConstraints = (LabeledMarkerConstraints) constraint;
						Rectangle2D bounds = labelConstraints.getLabelBounds();
						switch (layoutType) {
						case TOP:
							bounds.y = bounds.y - (step + bounds.height / 2.0);
							break;
						case TOP_RIGHT:
							bounds.y = bounds.y - (step + bounds.height / 2.0);
							bounds.x = bounds.x + (step + bounds.width / 2.0);
							break;
						case RIGHT:
							bounds.x = bounds.x + (step + bounds.width / 2.0);
							break;
						case BOTTOM_RIGHT:
							bounds.y = bounds.y + (step + bounds.height / 2.0);
							bounds.x = bounds.x + (step + bounds.width / 2.0);
							break;
						case BOTTOM:
							bounds.y = bounds.y + (step + bounds.height / 2.0);
							break;
						case BOTTOM_LEFT:
							bounds.x = bounds.x - (step + bounds.width / 2.0);
							bounds.y = bounds.y + (step + bounds.height / 2.0);
							break;
						case LEFT:
							bounds.x = bounds.x - (step + bounds.width / 2.0);
							break;
						case TOP_LEFT:
							bounds.x = bounds.x - (step + bounds.width / 2.0);
							bounds.y = bounds.y - (step + bounds.height / 2.0);
							break;
						default:
							break;
						}
						// keep the label inside the chart area

						if (bounds.x + bounds.width > chart.getX()
								+ chart.getWidth()) {
							bounds.x = chart.getX() + chart.getWidth()
									- bounds.width;
						}
						if (bounds.x < chart.getX()) {
							bounds.x = chart.getX();
						}
						if (bounds.y + bounds.height > chart.getY()
								+ chart.getHeight()) {
							bounds.y = chart.getY() + chart.getHeight()
									- bounds.height;
						}
						if (bounds.y < chart.getY()) {
							bounds.y = chart.getY();
						}
						labelConstraints.setLabelBounds(bounds);
					}
				}
			}
		}
	}

	public void setLayoutType(LabelLayouts layoutType) {
		this.layoutType = layoutType;
	}

	public void setMaximumDistance(int maximumDistance) {
		this.maxDistance = maximumDistance;
	}

	/**
	 * Zero is ignored, and negative values are accepted.
	 */
	public void setStep(int step) {
		if (step != 0) {
			this.step = step;
		}
	}
}
