package lt.selmera.chart.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.view.PointerIcon;

import lt.selmera.chart.AbstractView;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.legend.LegendLayout;
import lt.selmera.chart.models.SortDirection;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.LegendPaintTags;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Base of the legends: entries, their layout and label settings, and the state of scrolling by
 * drag. It is activated while it sits in a container.
 */
public abstract class AbstractLegend extends AbstractView<LegendPaintTags> {
	private static final long serialVersionUID = 1L;
	protected LegendLayout layout = LegendLayout.GRID_LAYOUT;
	protected Alignment horizontalLabelAlignment = Alignment.LEFT;
	protected Alignment verticalLabelAlignment = Alignment.CENTER;
	protected Orientation orientation = Orientation.VERTICAL;
	protected boolean wordWrappingEnabled;
	/** The size of the content without padding, as last painted. */
	protected Dimension actualSize;
	/** A fixed size, or null to size by content. */
	protected Dimension dimension;
	protected Rectangle2D drawBounds;
	protected int margin;
	protected TextStyle<LegendPaintTags> textStyle = new TextStyle<LegendPaintTags>(style);
	protected PaintStyle<LegendPaintTags> paintStyle = new PaintStyle<LegendPaintTags>(style);
	protected TextPainter textPainter = new TextPainter();
	protected List<LegendEntry> entries = new ArrayList<LegendEntry>();
	/** Null keeps the entries in the order added. */
	protected SortDirection labelSorting;
	protected LegendEntry currentSelection;
	protected double scrollRange;
	protected Point mouseClick;
	protected Point lastPt;
	protected boolean cursorChanged;
	protected Object tempCursor;
	protected Object moveCursor;

	public abstract void addEntries(LegendEntry[] entries);

	public abstract void addEntry(String label, LegendSymbol symbol);

	public abstract void addEntry(LegendEntry entry);

	public abstract void addSeparator();

	public abstract void addSeparator(String label);

	public abstract List<LegendEntry> getContainingObjects();

	public abstract Alignment getLabelHAlignment();

	public abstract Alignment getLabelVAlignment();

	public abstract void setLabelAlignment(Alignment horizontal, Alignment vertical);

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void setLayout(LegendLayout layout) {
		this.layout = layout;
	}

	public void setLabelSorting(SortDirection labelSorting) {
		this.labelSorting = labelSorting;
	}

	public void setWordWrappingEnabled(boolean enabled) {
		wordWrappingEnabled = enabled;
	}

	@Override
	public void setContainer(ViewContainer container) {
		if (getContainer() != null) {
			deactivate();
		}
		super.setContainer(container);
		if (container != null) {
			activate();
		}
	}

	/** Measures the entries (getPreferredSize sorts them), then lays out and paints. */
	@Override
	public void draw(AbstractGraphics g) {
		getPreferredSize(g);
		super.draw(g);
	}

	/** Called when the legend gets a container. */
	protected void activate() {
	}

	protected void deactivate() {
	}

	/** The cursor shown while the legend can be dragged. */
	protected void initCursor() {
		moveCursor = PointerIcon.TYPE_GRAB;
	}

	/** Sorts the entries by label, as numbers when both labels are numbers. */
	protected void sortLabels() {
		if (labelSorting == null) {
			return;
		}
		Comparator<LegendEntry> byLabel = new Comparator<LegendEntry>() {
			public int compare(LegendEntry a, LegendEntry b) {
				try {
					return Double.compare(Double.parseDouble(a.getLabel()), Double.parseDouble(b.getLabel()));
				} catch (NumberFormatException e) {
					return a.getLabel().compareTo(b.getLabel());
				}
			}
		};
		Collections.sort(entries, labelSorting == SortDirection.ASCENDING ? byLabel : Collections.reverseOrder(byLabel));
	}
}
