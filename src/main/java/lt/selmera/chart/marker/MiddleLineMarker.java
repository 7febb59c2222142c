/*
 * Places a label at the vertical middle between a line-series point and the value beneath it,
 * which is the stacked bottom series or the projection of (0, 0), and moves the labels of end
 * points inward. setEntity binds the series and point index, and setLocation keeps the projector.
 * prepare then builds the label bounds from these, so an unbound marker prepares and draws
 * nothing.
 */
package lt.selmera.chart.marker;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.PercentageAreaLineStrategy;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelColumn;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.models.MetaDataType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class MiddleLineMarker extends LabeledMarker {

	private static final long serialVersionUID = -4427738307358982760L;

	/**
	 * Stored by setLocation and used by prepare, so setLocation has to run before prepare.
	 */
	private Projector projector;
	private LineSeries series;
	/**
	 * -1 marks the marker as unbound. A fresh instance keeps the default 0, but series is still
	 * null, so the guards in draw and prepare still stop it.
	 */
	private int index;

	public MiddleLineMarker() {
		this(new NullMarker(), null);
	}

	public MiddleLineMarker(Marker marker, MetaDataModel mtd) {
		super(marker, mtd);
		this.verticalLabelAlignment = Alignment.CENTER;
		this.horizontalLabelAlignment = Alignment.CENTER;

		if (this.metaModel == null) {
			metaModel = new MetaDataModel();
			metaModel.setData(MetaDataType.LABEL, new DataModelColumn());
		}
	}

	public MiddleLineMarker(MetaDataModel mtd) {
		this(new NullMarker(), mtd);
	}

	@Override
	public void draw(AbstractGraphics g, SeriesPaintTags tags, Style style) {
		if (!isVisible())
			return;
		if (series == null || index < 0) {
			return;
		}
		super.draw(g, tags, style);
	}

	@Override
	public void prepare(AbstractGraphics g) {

		if (series == null || index < 0) {
			return;
		}

		// val stays (0, 0) unless a stacked bottom value is found, and only its y is ever set, so
		// loc.y ends up as the screen y of the base the label sits against.
		Point2D loc = new Point2D(0, 0);
		Point2D val = new Point2D(0, 0);

		ArrayDataModel model = (ArrayDataModel) series.getDataModel();

		if (model instanceof StackedDataModel) {
			StackedDataModel stackModel = ((StackedDataModel) model);
			if (stackModel.getBottomModel() != null) {
				StackedDataModel bottomModel = stackModel.getBottomModel();

				// For percentage stacks, the bottom value is divided by the
				// topmost stacked value
				if (series
						.getStrategy() instanceof PercentageAreaLineStrategy) {
					// Walks up from the bottom model to the last model in the chain. For example,
					// a bottom value of 30 and a topmost value of 120 give val.y = 0.25.
					StackedDataModel topModel = bottomModel.getTopModel();
					while (topModel.getTopModel() != null) {
						topModel = topModel.getTopModel();
					}
					val.y = ((Number) bottomModel
							.getValueAt(DataColumnType.VALUE, index))
									.doubleValue()
							/ ((Number) topModel.getValueAt(DataColumnType.VALUE, index))
									.doubleValue();
				} else {
					val.y = series.getYMapper()
							.map(bottomModel.getValueAt(DataColumnType.VALUE,
									index));
				}
			}
		}

		projector.project(val, loc);

		FontMetrics fm = g.getFontMetrics(textStyle.getFont());
		Dimension dimension = painter.getMinimumSize(fm);

		// LEFT puts the label's right edge at the point, RIGHT puts its left edge there and CENTER
		// centres it; each is then moved by offsetX.
		if (useLabelAlignWithOffset) {
			switch (horizontalLabelAlignment) {
			case LEFT:
				labelBounds.x = projectedLocation.x - dimension.width
						+ offsetX;
				break;
			case RIGHT:
				labelBounds.x = projectedLocation.x + offsetX;
				break;
			case CENTER:
			default:
				labelBounds.x = projectedLocation.x - dimension.width / 2
						+ offsetX;
				break;
			}
		} else {
			// A non-zero offsetX pushes the centred label a further half width plus the offset to
			// that side. For example, point x 100, width 40 and offsetX 5 give 80 + 20 + 5 = 105.
			labelBounds.x = projectedLocation.x - dimension.width / 2;

			if (offsetX < 0) {
				labelBounds.x += -dimension.width / 2 + offsetX;
			}
			if (offsetX > 0) {
				labelBounds.x += dimension.width / 2 + offsetX;
			}
		}

		// The absolute gap between the point and the projected base is added, so the label always
		// moves toward larger y, whichever side the base is on. For example, point y 50, base 150
		// and height 20 give 50 + 10 + 50 = 110 for CENTER.
		if (useLabelAlignWithOffset) {
			switch (verticalLabelAlignment) {
			case TOP:
				labelBounds.y = projectedLocation.y + dimension.height / 2
						+ offsetY;
				break;
			case BOTTOM:
				labelBounds.y = projectedLocation.y - dimension.height
						+ Math.abs(loc.y - projectedLocation.y) + offsetY;
				break;
			case CENTER:
			default:
				labelBounds.y = projectedLocation.y + dimension.height / 2
						+ Math.abs(loc.y - projectedLocation.y) / 2 + offsetY;
				break;
			}
		} else {
			labelBounds.y = projectedLocation.y + dimension.height / 2
					+ Math.abs(loc.y - projectedLocation.y) / 2;

			if (offsetY < 0) {
				labelBounds.y += -dimension.height / 2 + offsetY;
			}
			if (offsetY > 0) {
				labelBounds.y += dimension.height / 2 + offsetY;
			}
		}
		labelBounds.width = dimension.width;
		labelBounds.height = dimension.height;

		// shift bounds right for the first element and left for the last one
		if (index == 0) {
			labelBounds.x += dimension.width / 2;
		}
		if (index == ((ArrayDataModel) series.getDataModel()).getPointCount()
				- 1) {
			labelBounds.x -= dimension.width / 2;
		}

		nestedMarker.prepare(g);
	}

	@Override
	public void reset() {
		super.reset();
		series = null;
		index = -1;
	}

	@Override
	public void setEntity(ChartEntity entity) {
		// A failure, such as an entity of another type or a null entity, unbinds the marker
		// instead of throwing. super.setEntity runs in either case.
		try {
			series = (LineSeries) ((IndexedChartElementEntity) entity)
					.getParentEntity();
			index = ((IndexedChartElementEntity) entity).getIndex();
		} catch (Exception e) {
			System.err
					.println("Middle marker can be used with line series only.");
			series = null;
			index = -1;
		}
		super.setEntity(entity);
	}

	@Override
	public void setLocation(Projector projector, GeneralPoint generalPoint) {
		this.projector = projector;
		super.setLocation(projector, generalPoint);
	}
}
