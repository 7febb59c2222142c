/*
 * Wraps a nested marker, passes each step of the per-point cycle on to it, and adds a text label.
 * setEntity picks the text, setLocation stores the projected point, prepare measures the text and
 * places labelBounds, and draw paints the nested marker and then the text. labelBounds is one
 * rectangle reused for every point, so anything keeping the result of getLabelBounds sees it
 * overwritten by the next prepare.
 */
package lt.selmera.chart.marker;

import java.io.Serializable;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelColumn;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.models.MetaDataType;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A nested marker plus a label: the row's LABEL from the meta model, else its value. The label box
 * sits by the point as the alignments say (default: centred above it), moved by the offsets.
 */
public class LabeledMarker implements Marker, Serializable {
	private static final long serialVersionUID = 1L;
	public final Style style = new Style();
	/**
	 * The label's font and colour come from this text style, which is built on the marker's own
	 * style and not on the series style passed to draw.
	 */
	protected TextStyle<MarkerTextPaintTags> textStyle = new TextStyle<MarkerTextPaintTags>(style);
	protected Marker nestedMarker;
	protected MetaDataModel metaModel;
	/**
	 * These defaults put the bottom of the box at the point's y, centred on its x.
	 */
	protected Alignment verticalLabelAlignment = Alignment.TOP;
	protected Alignment horizontalLabelAlignment = Alignment.CENTER;
	protected TextPainter painter = new TextPainter();
	/** Whether the alignments place the box, rather than the offsets only pushing it aside. */
	protected boolean useLabelAlignWithOffset = true;
	protected Rectangle2D labelBounds = new Rectangle2D(0, 0, 0, 0);
	protected Point2D projectedLocation = new Point2D();
	protected double offsetX;
	protected double offsetY;
	private boolean visible = true;

	public LabeledMarker(Marker nestedMarker, MetaDataModel metaModel) {
		this.nestedMarker = nestedMarker;
		this.metaModel = metaModel;
	}

	public void setOffset(double x, double y) {
		offsetX = x;
		offsetY = y;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public Rectangle2D getLabelBounds() {
		return labelBounds;
	}

	public void reset() {
		nestedMarker.reset();
		// Clears the text, so nothing is painted for the label unless setEntity supplies new text.
		painter.setText(null);
	}

	public void setEntity(ChartEntity entity) {
		nestedMarker.setEntity(entity);
		Object text = null;
		// Only indexed entities get a label; any other entity leaves the text null.
		if (entity instanceof IndexedChartElementEntity) {
			IndexedChartElementEntity e = (IndexedChartElementEntity) entity;
			DataModelColumn labels = metaModel == null ? null : metaModel.getData(MetaDataType.LABEL);
			// The column returns null past its end, so rows without a label fall through to the
			// value.
			text = labels == null ? null : labels.getValueAt(e.getIndex());
			if (text == null && e.getModel() != null) {
				// Uses the VALUE column at the same row; with the same index, a model value of 70
				// becomes the text "70".
				text = e.getModel().getValueAt(DataColumnType.VALUE, e.getIndex());
			}
		}
		painter.setText(text == null ? null : String.valueOf(text));
	}

	public void setLocation(Projector projector, GeneralPoint point) {
		// Both this marker and the nested marker project the point, each into its own storage.
		projector.project(point, projectedLocation);
		nestedMarker.setLocation(projector, point);
	}

	public void prepare(AbstractGraphics g) {
		// Measures the text with the font metrics of the label's font, so the box fits the text
		// exactly.
		Dimension d = painter.getMinimumSize(g.getFontMetrics(textStyle.getFont()));
		double x = projectedLocation.x + offsetX;
		double y = projectedLocation.y + offsetY;
		// For example, with a point at (100, 200), a 40 by 12 text and zero offsets, CENTER gives
		// x = 100 - 20 = 80 and TOP gives y = 200 - 12 = 188, so the box (80, 188, 40, 12) sits
		// just above the point. LEFT puts the box wholly to the left of x; RIGHT starts it at x.
		x -= horizontalLabelAlignment == Alignment.LEFT ? d.width
				: horizontalLabelAlignment == Alignment.RIGHT ? 0 : d.width / 2.0;
		y -= verticalLabelAlignment == Alignment.TOP ? d.height
				: verticalLabelAlignment == Alignment.BOTTOM ? 0 : d.height / 2.0;
		labelBounds.setFrame(x, y, d.width, d.height);
		nestedMarker.prepare(g);
	}

	public void draw(AbstractGraphics g, SeriesPaintTags tags, Style seriesStyle) {
		// The nested marker is painted first, so the label is drawn over it.
		nestedMarker.draw(g, tags, seriesStyle);
		// With null text, only the nested marker is painted, although prepare still sized a box.
		if (painter.getText() != null) {
			g.setFont(textStyle.getFont());
			g.setColor(textStyle.getColor());
			painter.paint(g, labelBounds);
		}
	}
}
