/*
 * Draws a color-scale legend: colored swatches in one column or one row, with range labels at the
 * swatch boundaries, and drag-to-scroll when the content overflows. prepareLabels turns the raw
 * entries into sortedEntries, which pairs each symbol with a boundary label and adds one trailing
 * label-only entry. getEntryDimensions measures each of those as a cell, and GridTableLayouter
 * stacks the cells using running offsets. getPreferredSize rebuilds the labels and sizes the
 * legend, layout stores a layouter, and paint reads that layouter, so paint needs layout to have
 * run first. paint and the mouse handlers share margin, drawBounds, actualSize and scrollRange to
 * clip, offset and clamp the scrolled content.
 */
package lt.selmera.chart.legend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractLegend;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.legend.symbols.NullLegendSymbol;
import lt.selmera.chart.models.SortDirection;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.LegendPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.FontUtil;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class ColorScaleLegend extends AbstractLegend {
    private static final long serialVersionUID = -7524098500225872205L;
    /**
     * Display list rebuilt by prepareLabels from entries. Measuring, layout, painting and
     * getContainingObjects all read this list rather than entries, and only getPreferredSize
     * rebuilds it after entries change.
     */
    protected ArrayList<LegendEntry> sortedEntries = new ArrayList<LegendEntry>();

    /**
     * One listener object handles both click and motion events. activate and deactivate add and
     * remove this same instance.
     */
    protected MouseEvents mouseEvents = new MouseEvents();

    /**
     * Created lazily by whichever of getEntryDimensions or paint runs first, then reused to
     * measure the width of a space.
     */
    private FontUtil fontUtil;

    /**
     * Set by layout and read by paint, so paint depends on layout having run.
     */
    private TableLayouter tableLayouter;

    /**
     * Constructs a Legend object and initialize its properties to default values.
     */
    public ColorScaleLegend() {
        // The text painter gets no margin of its own, so all spacing inside a cell comes from the
        // gap values added in getEntryDimensions.
        layout = LegendLayout.GRID_LAYOUT;
        horizontalLabelAlignment = Alignment.CENTER;
        verticalLabelAlignment = Alignment.CENTER;
        orientation = Orientation.VERTICAL;
        textPainter.setMargin(0);
    }

    /**
     * Constructs a Legend object and initialize its properties with the data
     * provided by the specified Chart object.
     */
    public ColorScaleLegend(Chart<?> chart) {
        this();
        // Entries come from the chart. addEntries skips null elements, and addEntry drops entries
        // whose label is null.
        LegendEntry[] entries = chart.createLegendEntries();
        addEntries(entries);
    }

    public ColorScaleLegend(LegendEntry[] entries) {
        this();
        addEntries(entries);
    }

    /**
     * Calculate the word wrapping width the legend entries.
     *
     * @param g         Graphics
     * @param dims      The actual entry dimensions
     * @param entryXGap The gap subtracted three times from the available width.
     */
    private void calculateWrappingWidth(AbstractGraphics g, Dimension[] dims, int entryXGap) {
        // There is nothing to wrap when wrapping is off or there are no cells, and dims is then
        // left unchanged.
        if (!wordWrappingEnabled || dims.length <= 0) {
            return;
        }

        // Vertical legends use one column and horizontal ones give each cell its own column, so
        // rows is n for vertical and 1 for horizontal. For example, 5 horizontal cells give
        // columns 5 and rows (5+4)/5 = 1.
        int columns;
        if (orientation == Orientation.VERTICAL) {
            columns = 1;
        } else {
            columns = dims.length;
        }
        int rows = (dims.length + columns - 1) / columns;
        double[] w = new double[columns];

        // Calculate how wide columns should we be
        for (int i = 0; i < dims.length; i++) {
            int col;
            if (orientation == Orientation.VERTICAL) {
                col = i / rows;
            } else {
                col = i % columns;
            }

            w[col] = Math.max(w[col], dims[i].width);
        }

        double maxW = 0;
        for (int i = 0; i < columns; i++) {
            maxW = Math.max(maxW, w[i]);
        }

        // Wrapping happens only when the widest column times the column count overflows the legend
        // width less three gaps. Example: width 209, gap 3, four horizontal cells with the widest
        // at 60; 240 exceeds 200, so each column becomes 50 wide.
        if (maxW * columns - (getWidth() - 3 * entryXGap) > 0) {
            double columnWidth = (getWidth() - 3 * entryXGap) / columns;

            for (int i = 0; i < columns; i++) {
                w[i] = columnWidth;
            }

            for (int i = 0; i < dims.length; i++) {
                int col;
                if (orientation == Orientation.VERTICAL) {
                    col = i / rows;
                } else {
                    col = i % columns;
                }

                // sortedEntries lines up index for index with dims, because getEntryDimensions
                // builds dims from that same list.
                LegendEntry entry = sortedEntries.get(i);
                // The font follows getEntryDimensions: entries with a null symbol, such as
                // separators, use the NULL font and all others use the LABEL font.
                FontMetrics fm;
                if (entry.getSymbol() == null) {
                    fm = g.getFontMetrics(textStyle.getFont(LegendPaintTags.NULL));
                } else {
                    fm = g.getFontMetrics(textStyle.getFont(LegendPaintTags.LABEL));
                }

                textPainter.setText(entry.getLabel());

                Dimension tempdim = dims[i];
                Dimension dim = textPainter.getMinimumSize(fm);

                // dw and dh are the non-text parts of the cell (symbol block and gap), measured
                // before wrapping, so that only the text area shrinks.
                int dw = tempdim.width - dim.width;
                int dh = tempdim.height - dim.height;

                // The new cell takes the full column width. Its height is the text height
                // rewrapped to the column width minus dw, plus dh; for example, a 50-wide column
                // with dw 20 wraps the text to 30 pixels.
                dim = new Dimension((int) w[col], (int) (textPainter
                        .getMinimumHeight(fm, (int) (w[col] - dw)) + dh));
                dims[i] = dim;
            }
        }
    }

    /**
     * @return true when the legend can be scrolled, if values overflow from it
     */
    private boolean isScrollable() {
        // Scrollable when the unpadded content size along the stacking direction exceeds the drawn
        // box less one margin on each side. This is the same test as a positive diff in paint and
        // mouseDragged.
        if (orientation == Orientation.VERTICAL) {
            return actualSize.height > drawBounds.height - 2 * margin;
        }
        return actualSize.width > drawBounds.width - 2 * margin;
    }

    /**
     * Draws a LegendEntry object in the specified rectangle
     *
     * @param bounds     the rectangle.
     * @param gap        the horizontal gap between the symbol and the label, in pixels.
     * @param nextBounds bounds of the following entry, or null for the last entry
     */
    private void paintLegendEntry(AbstractGraphics g, LegendEntry entry, Rectangle2D bounds,
                                  Rectangle2D nextBounds, int symbolWidth, int fontHeight, int gap) {

        // The swatch is moved to an anchor point in this cell. Together with the next cell it then
        // spans from one label position to the next, so the boundary between two swatches falls
        // where a label sits.
        ChartObjectsMap objectsMap = getContainer().getChartObjectsMap();

        textPainter.setText(entry.getLabel());
        HotSpotMap hsMap = getContainer().getHotSpotMap();

        // The copies keep the caller's rectangles in place. paint passes nextBounds again as
        // bounds for the following entry, so it must not be moved here.
        Rectangle2D swatch = new Rectangle2D(bounds);
        Rectangle2D nextCell = null;
        if (nextBounds != null) {
            nextCell = new Rectangle2D(nextBounds);
        }

        // In a vertical legend the swatch is symbolWidth wide and keeps the full cell height,
        // shifted down to the anchor so it reaches into the next cell. For example, CENTER with
        // cell height 24 starts it 12 pixels down.
        if (orientation == Orientation.VERTICAL) {
            swatch.width = symbolWidth;

            if (verticalLabelAlignment == Alignment.TOP) {
                swatch.y += swatch.height - margin;
            } else if (verticalLabelAlignment == Alignment.BOTTOM) {
                swatch.y += margin;
            } else {
                swatch.y += swatch.height / 2;
            }

            // With LEFT labels the swatch moves to the right of the text: across the cell width
            // less the gap, plus one margin.
            if (horizontalLabelAlignment == Alignment.LEFT) {
                swatch.x += bounds.width - gap + margin;
            }
        } else {
            // In a horizontal legend the swatch is one font height less the margin tall. Its width
            // is set below so that it reaches the same anchor in the next cell and adjacent
            // swatches meet edge to edge.
            swatch.height = fontHeight;

            // TOP labels go above the swatch, so the swatch is pushed down by the text height.
            if (verticalLabelAlignment == Alignment.TOP) {
                swatch.y += textPainter.getMinimumSize(g).height;
            }

            // The anchor is the right edge for LEFT, the middle for CENTER and the left edge
            // otherwise. Example: CENTER cells 40 wide at x 0 and x 40 give a swatch from 20 to
            // 60.
            if (horizontalLabelAlignment == Alignment.LEFT) {
                swatch.x += swatch.width;
                if (nextCell != null) {
                    nextCell.x += nextCell.width;
                }
            } else if (horizontalLabelAlignment == Alignment.CENTER) {
                swatch.x += swatch.width / 2;
                if (nextCell != null) {
                    nextCell.x += nextCell.width / 2;
                }
            }

            // Without a next cell the swatch width stays the cell width.
            if (nextCell != null) {
                swatch.width = nextCell.x - swatch.x;
            }
        }

        Graphics2DFallback.strategy.setComposite(g, null);

        /**
         * Paint Icon and make for map.
         */
        if (nextCell != null) {
            // A swatch is drawn only for an entry that has a following cell, so the final entry
            // never draws one. The hot spot covers the whole cell and is mapped only when the
            // entry refers to a chart entity.
            if (entry.getSymbol() != null) {
                entry.getSymbol().draw(g, style, swatch, PaintMode.FILL_PAINT);

                ChartEntity itemEntity = entry.getReferencedEntity();
                if (itemEntity != null) {
                    hsMap.mapEntity(new LegendEntryEntity(itemEntity, entry), bounds);
                }
            }
        }

        /**
         * Paint label and make for map
         */
        if (orientation == Orientation.VERTICAL) {
            // Vertical labels sit beside the swatch. Unless the swatch moved right for LEFT
            // alignment, text with a symbol starts gap pixels in, and every entry with a symbol
            // loses gap from its width.
            if (horizontalLabelAlignment != Alignment.LEFT) {
                if (entry.getSymbol() != null) {
                    bounds.x += gap;
                }
            }

            if (entry.getSymbol() == null) {
                // NullLegendSymbols do not consume space
                // so set label alignment to center.
                textPainter.setVerticalAlignment(Alignment.CENTER);
            } else {
                bounds.width -= gap;
            }

            // The text alignment is the opposite of the legend setting (TOP becomes BOTTOM), so
            // the label lines up with the swatch anchor chosen above.
            if (verticalLabelAlignment == Alignment.TOP) {
                textPainter.setVerticalAlignment(Alignment.BOTTOM);
            } else if (verticalLabelAlignment == Alignment.CENTER) {
                textPainter.setVerticalAlignment(Alignment.CENTER);
            } else if (verticalLabelAlignment == Alignment.BOTTOM) {
                textPainter.setVerticalAlignment(Alignment.TOP);
            }
        } else { // Orientation.HORIZONTAL

            // Horizontal labels go below the swatch unless the alignment is TOP, and they take
            // only the height of their text.
            if (verticalLabelAlignment != Alignment.TOP) {
                bounds.y += swatch.height;
            }

            bounds.height = textPainter.getMinimumSize(g).height;

            // Entries without a symbol move half a swatch height toward the swatch row.
            if (entry.getSymbol() == null) {
                // NullLegendSymbols do not consume space
                // so set label alignment to center.
                if (verticalLabelAlignment != Alignment.TOP) {
                    bounds.y -= swatch.height / 2;
                } else {
                    bounds.y += swatch.height / 2;
                }
            }

            // Alignment is mirrored here too: a LEFT legend puts right-aligned text at the
            // right-edge anchor where two swatches meet.
            if (horizontalLabelAlignment == Alignment.LEFT) {
                textPainter.setHorizontalAlignment(Alignment.RIGHT);
            } else if (horizontalLabelAlignment == Alignment.CENTER) {
                textPainter.setHorizontalAlignment(Alignment.CENTER);
            } else if (horizontalLabelAlignment == Alignment.RIGHT) {
                textPainter.setHorizontalAlignment(Alignment.LEFT);
            }
        }

        // reducedBounds extends two pixels to the left but keeps the right edge. It is used for
        // the focus outline, the label background and the object map.
        Rectangle2D reducedBounds = new Rectangle2D(bounds.x - 2, bounds.y, bounds.width + 2,
                bounds.height);

        if (entry == currentSelection) {
            ShapePainter.paintOutline(g, LegendPaintTags.FOCUS, reducedBounds, style, -1);
            objectsMap.mapChartObject(this, LegendPaintTags.FOCUS, reducedBounds);
        }

        // Color, font and composite come from the NULL tag for entries without a symbol and from
        // LABEL otherwise, while the background is painted with the LABEL tag in both cases.
        LegendPaintTags labelTag;
        if (entry.getSymbol() == null) {
            labelTag = LegendPaintTags.NULL;
        } else {
            labelTag = LegendPaintTags.LABEL;
        }

        Graphics2DFallback.strategy.setComposite(g, paintStyle.getComposite(labelTag));
        g.setColor(textStyle.getColor(labelTag));
        g.setFont(textStyle.getFont(labelTag));

        ShapePainter.paint(g, LegendPaintTags.LABEL, paintStyle.getPaintMode(LegendPaintTags.LABEL),
                reducedBounds, style, -1);

        objectsMap.mapChartObject(this, LegendPaintTags.LABEL, reducedBounds);

        // The text is painted into the adjusted bounds, not into reducedBounds.
        textPainter.paint(g, bounds);
    }

    /**
     * Rebuilds the sorted entry list. In descending order each entry is shown
     * with its end label and the last entry also gets its start label; in
     * ascending order the end label of the last entry is appended.
     */
    private void prepareLabels() {
        // With no entries, sortedEntries is left as it was. Otherwise it is cleared and rebuilt
        // after sortLabels runs.
        if (!entries.isEmpty()) {
            sortedEntries.clear();

            sortLabels();

            // Descending example: entries a and b with end labels a2 and b2 become [a2 with a's
            // symbol, b2 with b's symbol, label-only b]. Entries with a NullLegendSymbol are
            // copied unchanged.
            if (labelSorting == SortDirection.DESCENDING) {
                for (int i = 0; i < entries.size(); i++) {
                    LegendEntry entry = entries.get(i);

                    // Don't touch NullLegendSymbol
                    if (entry.getSymbol() instanceof NullLegendSymbol) {
                        sortedEntries.add(entry);
                    } else {
                        // If last then we need to add upper entry value to
                        // show
                        // meaning of the last legend symbol.
                        if (i == entries.size() - 1) {
                            sortedEntries.add(new LegendEntry(entry.getEndLabel(),
                                    entry.getSymbol()));
                            sortedEntries.add(new LegendEntry(entry.getLabel(),
                                    new NullLegendSymbol()));
                        } else {
                            sortedEntries.add(new LegendEntry(entry.getEndLabel(),
                                    entry.getSymbol()));
                        }
                    }
                }
            } else {
                // Ascending example: a and b become [a, b, label-only b2], using the end label of
                // whichever entry is last.
                sortedEntries.addAll(entries);
                sortedEntries.add(new LegendEntry(entries.get(entries.size() - 1).getEndLabel(),
                        new NullLegendSymbol()));
            }
        }
    }

    /**
     * Registers the mouse listeners on the container.
     */
    @Override
    protected void activate() {
        // The single mouseEvents object is registered for both listener kinds, then initCursor
        // runs.
        super.activate();
        getContainer().addMouseListener(mouseEvents);
        getContainer().addMouseMotionListener(mouseEvents);
        initCursor();
    }

    /**
     * Add the specified legend entries to those already in the
     * Legend object.
     */
    @Override
    public void addEntries(LegendEntry[] le) {
        // The array must be non-null; null elements in it are skipped.
        for (LegendEntry entr : le) {
            if (entr != null) {
                addEntry(entr);
            }
        }
    }

    /**
     * Add the specified legend entry to those already in the
     * Legend object.
     */
    @Override
    public void addEntry(String label, LegendSymbol sym) {
        addEntry(new LegendEntry(label, sym));
    }

    /**
     * Add the specified legend entry to those already in the
     * Legend object.
     */
    @Override
    public void addEntry(LegendEntry le) {
        // Entries with a null label are silently dropped, so entries never holds a null label.
        if (le.getLabel() != null) {
            entries.add(le);
        }
    }

    /**
     * Add a separator to the right of the current legend column.
     */
    @Override
    public void addSeparator() {
        // A separator is an entry with an empty label and a null symbol. Measuring and painting
        // give it the NULL tags and no symbol block.
        addEntry("", null);
    }

    /**
     * Add a separator to the right of the current legend column.
     *
     * @param sLabel the separator label
     */
    @Override
    public void addSeparator(String sLabel) {
        addEntry(sLabel, null);
    }

    /**
     * Removes the mouse listeners from the container.
     */
    @Override
    protected void deactivate() {
        // Removes the same listener object that activate added.
        super.deactivate();
        getContainer().removeMouseListener(mouseEvents);
        getContainer().removeMouseMotionListener(mouseEvents);
    }

    @Override
    public List<LegendEntry> getContainingObjects() {
        // Returns the live sortedEntries list, not a copy, so later rebuilds show through and
        // changes made by callers affect painting.
        return sortedEntries;
    }

    protected Dimension[] getEntryDimensions(AbstractGraphics g) {
        // Builds one cell size per sorted entry in stacking order, then lets
        // calculateWrappingWidth shrink the cells when word wrapping is on.
        int n = sortedEntries.size();
        Dimension cellDims[] = new Dimension[n];
        for (int i = 0; i < n; i++) {
            LegendEntry le = sortedEntries.get(i);
            textPainter.setText(le.getLabel());
            FontMetrics fm;
            if (le.getSymbol() == null) {
                fm = g.getFontMetrics(textStyle.getFont(LegendPaintTags.NULL));
            } else {
                fm = g.getFontMetrics(textStyle.getFont(LegendPaintTags.LABEL));
            }
            // Every cell with a symbol reserves the widest symbol's width, so the swatches line
            // up.
            int symbolWidth = getMaxKeyWidth(g);
            // gap is a quarter of the font height; for example, 12 pixels gives 3.
            int gap = fm.getHeight() / 4;
            if (fontUtil == null) {
                fontUtil = new FontUtil();
            }
            // The symbol block is the width of a space, plus the widest symbol, plus gap.
            int symbolBlockWidth = fontUtil.getCharWidth(' ', fm) + symbolWidth + gap;
            Dimension textSize = textPainter.getMinimumSize(fm);
            // Vertical example: text 40x12, font height 12, widest symbol 10 and space 3 give a
            // 56x15 cell, or 43x15 when the symbol is null.
            if (orientation == Orientation.VERTICAL) {
                if (le.getSymbol() == null) {
                    cellDims[i] = new Dimension(textSize.width + gap, textSize.height + gap);
                } else {
                    cellDims[i] = new Dimension(textSize.width + symbolBlockWidth, textSize.height
                            + gap);
                }
            } else { // Orientation.HORIZONTAL
                // Horizontal cells are double the text height, which leaves a text-high row for
                // the swatch beside the label. For example, 40x12 text gives a 43x24 cell.
                cellDims[i] = new Dimension(textSize.width + gap, textSize.height);
                cellDims[i].height += cellDims[i].height;
            }
        }

        // The margin field is passed as the gap, so the wrapping width depends on the margin that
        // paint last computed.
        calculateWrappingWidth(g, cellDims, margin);

        return cellDims;
    }

    @Override
    public Alignment getLabelHAlignment() {
        return horizontalLabelAlignment;
    }

    @Override
    public Alignment getLabelVAlignment() {
        return verticalLabelAlignment;
    }

    /**
     * Returns the maximum width of all key symbols in a legend.
     *
     * @param g the graphics device.
     * @return the maximum width in pixels.
     */
    protected int getMaxKeyWidth(AbstractGraphics g) {
        // Entries with a null symbol are skipped, giving 0 when no entry has a symbol. The font is
        // set on g before each symbol reports its preferred width, and the last font set stays on
        // g afterwards.
        int maxw = 0;
        LegendSymbol symbol;
        for (Enumeration<LegendEntry> e = java.util.Collections.enumeration(sortedEntries); e
                .hasMoreElements(); ) {
            LegendEntry entry = e.nextElement();
            if ((symbol = entry.getSymbol()) != null) {
                if (symbol instanceof lt.selmera.chart.legend.symbols.NullLegendSymbol) {
                    g.setFont(textStyle.getFont(LegendPaintTags.NULL));
                } else {
                    g.setFont(textStyle.getFont(LegendPaintTags.LABEL));
                }
                maxw = Math.max(maxw, symbol.getPreferredWidth(g));
            }
        }
        return maxw;
    }

    @Override
    public Dimension getPreferredSize(AbstractGraphics g) {
        // prepareLabels runs here so that sortedEntries matches the current entries before
        // measuring. layout and paint do not rebuild it.
        prepareLabels();
        Graphics2DFallback.strategy.setHints(g, paintStyle.getRenderingHints());
        int entryXGap;
        int yspace;
        // entryXGap ends as the larger quarter-height of the LABEL and DEFAULT fonts, with yspace
        // used only as a temporary. For example, heights 12 and 16 give 4.
        entryXGap = g.getFontMetrics(textStyle.getFont(LegendPaintTags.LABEL)).getHeight() / 4;
        yspace = g.getFontMetrics(textStyle.getFont(LegendPaintTags.LABEL)).getHeight() / 4;
        entryXGap = Math.max(entryXGap, yspace);
        yspace = g.getFontMetrics(textStyle.getFont(LegendPaintTags.DEFAULT)).getHeight() / 4;
        entryXGap = Math.max(entryXGap, yspace);
        TableLayouter layouter = new GridTableLayouter(orientation);
        layouter.setCells(getEntryDimensions(g));
        Dimension dim = layouter.getSize();
        // Padding is added only to a non-empty layout: four gaps across, three down, and one more
        // for vertical. For example, 100x60 content with gap 4 in a vertical legend gives 116x76.
        if (dim.width != 0 && dim.height != 0) {
            dim.width += entryXGap * 4;
            dim.height += entryXGap * 3;
            if (orientation == Orientation.VERTICAL) {
                dim.height += entryXGap;
            }

        }
        // A fixed dimension, when set, replaces the computed size entirely.
        if (dimension != null) {
            dim.width = dimension.width;
            dim.height = dimension.height;
        }
        return dim;
    }

    @Override
    protected void layout(AbstractGraphics g) {
        // A fresh layouter is built on each call, so no cell data from an earlier layout is kept.
        tableLayouter = new GridTableLayouter(orientation);
        tableLayouter.setCells(getEntryDimensions(g));

    }

    @Override
    protected void paint(AbstractGraphics g) {
        ChartObjectsMap objectsMap = getContainer().getChartObjectsMap();

        // An empty entry list draws nothing and leaves the clip untouched.
        if (entries.isEmpty()) {
            return;
        }

        g.setFont(textStyle.getFont());
        FontMetrics fm = g.getFontMetrics();
        // margin is a shared field, also read by isScrollable, the mouse handlers and the next
        // getEntryDimensions call. Here it is a quarter of the default font height.
        margin = fm.getHeight() / 4;

        int symbolWidth = getMaxKeyWidth(g);
        int fontHeight = fm.getHeight() - margin;

        if (fontUtil == null) {
            fontUtil = new FontUtil();
        }
        // gap is the horizontal offset for vertical labels: the widest symbol plus one space.
        int gap = symbolWidth + fontUtil.getCharWidth(' ', fm);

        // actualSize keeps the unpadded content size that the scroll limits compare against, while
        // size gets the same padding as in getPreferredSize.
        Dimension size = tableLayouter.getSize();
        actualSize = new Dimension(size.width, size.height);
        size.width += margin * 4;
        size.height += margin * 3;

        if (orientation == Orientation.VERTICAL) {
            size.height += margin;
        }

        Rectangle2D bounds = getBounds();

        // Grid layout centers the box horizontally and limits it to the padded content size. For
        // example, bounds 300 wide with size 116 shift x by 92.
        if (layout == LegendLayout.GRID_LAYOUT) {
            bounds.x += Math.max(0, (bounds.width - size.width) / 2.0);
            bounds.width = Math.min(size.width, bounds.width);
            bounds.height = Math.min(size.height, bounds.height);
        }

        // The box is inset by the margin. drawBounds is one pixel smaller than the fill, so the
        // outline lies inside the filled area.
        bounds.grow(-margin, -margin);
        bounds.width += 1;
        bounds.height += 1;

        drawBounds =
                new Rectangle2D(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);

        // The clip is narrowed to the legend box so that scrolled entries outside it are cut off.
        // It is restored at the end of paint.
        Rectangle2D clip = g.getClipBounds();
        g.setClip(clip.createIntersection(bounds));

        ShapePainter.paintFill(g, LegendPaintTags.DEFAULT, PaintMode.FILL_PAINT, new Rectangle2D(
                bounds), style);
        ShapePainter.paintOutline(g, LegendPaintTags.DEFAULT, drawBounds, style, -1);

        objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, bounds);

        // A second margin inset gives the content area the cells are placed in.
        bounds.grow(-margin, -margin);
        Rectangle2D prevBounds = null;
        LegendEntry prevEntry = null;
        double xgap = 0;
        double ygap = 0;
        int count = 0;
        Enumeration<LegendEntry> e = java.util.Collections.enumeration(sortedEntries);

        // Expanded layout spreads spare space: each cell gets 2*ygap extra height when vertical,
        // or 2*xgap extra width when horizontal. For example, a 200-high area with four cells
        // totalling 120 gives ygap (200-120)/8 = 10.
        if (layout == LegendLayout.EXPANDED_LAYOUT) {
            int totalHeight = 0, totalWidth = 0;
            e = java.util.Collections.enumeration(sortedEntries);
            count = 0;
            while (e.hasMoreElements()) {
                e.nextElement();
                Rectangle2D tbounds = tableLayouter.getCellBounds(count);
                totalHeight += tbounds.height;
                totalWidth += tbounds.width;
                count++;
            }
            int columns = tableLayouter.getColumns();
            int rows = tableLayouter.getRows();
            ygap = Math.max((bounds.height - totalHeight * rows / count) / (2.0 * rows), 0);
            xgap = Math.max((bounds.width - totalWidth * columns / count) / (2.0 * columns), 0);
        }

        e = java.util.Collections.enumeration(sortedEntries);
        count = 0;
        while (e.hasMoreElements()) {
            LegendEntry entry = e.nextElement();
            Rectangle2D b = tableLayouter.getCellBounds(count);

            // Row and column follow the stacking order: vertical gives column 0 and horizontal
            // gives row 0, by the layouter's counts.
            int column;
            int row;
            if (orientation == Orientation.HORIZONTAL) {
                int columns = tableLayouter.getColumns();
                row = count / columns;
                column = count % columns;
            } else {
                int rows = tableLayouter.getRows();
                row = count % rows;
                column = count / rows;
            }

            // scrollRange is set to 0 when the content fits and capped at diff, which is how far
            // the content exceeds the box. The cell is then moved to the content origin, minus the
            // scroll offset, plus any expanded-layout gaps.
            if (orientation == Orientation.VERTICAL) {
                double diff = actualSize.height - drawBounds.height + 2.0 * margin;
                if (diff < 0) {
                    scrollRange = 0;
                } else if (scrollRange > diff) {
                    scrollRange = diff;
                }
                b.translate(bounds.x + column * 2 * xgap, bounds.y - scrollRange + 2
                        * row
                        * ygap);
                b.height += 2 * ygap;

            } else {
                double diff = actualSize.width - drawBounds.width + 2.0 * margin;
                if (diff < 0) {
                    scrollRange = 0;
                } else if (scrollRange > diff) {
                    scrollRange = diff;
                }
                b.translate(bounds.x - scrollRange + 2 * column * xgap, bounds.y + row
                        * 2 * ygap);
                b.width += 2 * xgap;
            }

            // Painting lags one step behind: each entry is drawn once the next cell's bounds are
            // known, since its swatch reaches into that cell. The last entry is drawn at once,
            // with no next cell.
            if (prevBounds != null) {
                paintLegendEntry(g, prevEntry, prevBounds, b, symbolWidth, fontHeight, gap);
            }
            if (!e.hasMoreElements()) {
                paintLegendEntry(g, entry, b, null, symbolWidth, fontHeight, gap);
            }

            prevEntry = entry;
            prevBounds = b;
            ++count;
        }

        // Arrows appear only when the content overflows. The top band, half a font height tall,
        // gets an up arrow when scrolled away from the start; the bottom band gets a down arrow
        // unless scrolled to the end. For example, font height 16 gives an 8-pixel band and an
        // arrow 8 wide and 4 tall.
        if (orientation == Orientation.VERTICAL) {
            double diff = actualSize.height - drawBounds.height + 2.0 * margin;
            if (diff > 0) {
                double w = fm.getHeight() / 2.0;
                Rectangle2D b;
                if (scrollRange != 0) {
                    b = new Rectangle2D(drawBounds.x, drawBounds.y, drawBounds.width, w);

                    ShapePainter.paintFill(g, LegendPaintTags.DEFAULT, PaintMode.FILL_PAINT, b,
                            style);
                    objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, b);

                    double x = drawBounds.x + drawBounds.width / 2;
                    double y = drawBounds.y + w / 4;

                    Polygon2D p = new Polygon2D();
                    p.addPoint(x, y);
                    p.addPoint(x - w / 2, y + w / 2);
                    p.addPoint(x + w / 2, y + w / 2);
                    p.close();
                    g.setColor(paintStyle.getForeground());
                    g.fill(p);
                    objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, p);
                }

                if (!DoubleComparator.equals(scrollRange, diff)) {
                    b =
                            new Rectangle2D(drawBounds.x, drawBounds.y + drawBounds.height - w,
                                    drawBounds.width, w);

                    ShapePainter.paintFill(g, LegendPaintTags.DEFAULT, PaintMode.FILL_PAINT, b,
                            style);
                    objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, b);

                    double x = drawBounds.x + drawBounds.width / 2;
                    double y = drawBounds.y + drawBounds.height - w / 4;

                    Polygon2D p = new Polygon2D();
                    p.addPoint(x, y);
                    p.addPoint(x - w / 2, y - w / 2);
                    p.addPoint(x + w / 2, y - w / 2);
                    p.close();
                    g.setColor(paintStyle.getForeground());
                    g.fill(p);
                    objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, p);
                }
            }
        } else if (orientation == Orientation.HORIZONTAL) {
            // Horizontal arrows mirror this: the right band appears unless scrolled to the end,
            // and the left band whenever scrollRange is not 0.
            double diff = actualSize.width - drawBounds.width + 2.0 * margin;
            if (diff > 0) {
                double w = fm.getHeight() / 2.0;
                Rectangle2D b;
                if (!DoubleComparator.equals(scrollRange, diff)) {
                    b =
                            new Rectangle2D(drawBounds.x + drawBounds.width - w, drawBounds.y, w,
                                    drawBounds.height);

                    ShapePainter.paintFill(g, LegendPaintTags.DEFAULT, PaintMode.FILL_PAINT, b,
                            style);
                    objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, b);

                    double x = drawBounds.x + drawBounds.width - w / 4;
                    double y = drawBounds.y + drawBounds.height / 2;

                    Polygon2D p = new Polygon2D();
                    p.addPoint(x, y);
                    p.addPoint(x - w / 2, y - w / 2);
                    p.addPoint(x - w / 2, y + w / 2);
                    p.close();
                    g.setColor(paintStyle.getForeground());
                    g.fill(p);

                    objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, p);
                }
                if (scrollRange != 0) {
                    b = new Rectangle2D(drawBounds.x, drawBounds.y, w, drawBounds.height);
                    ShapePainter.paintFill(g, LegendPaintTags.DEFAULT, PaintMode.FILL_PAINT, b,
                            style);
                    objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, b);

                    double x = drawBounds.x + w / 4;
                    double y = drawBounds.y + drawBounds.height / 2;

                    // If there is more, draw arrow for scrolling.
                    Polygon2D p = new Polygon2D();
                    p.addPoint(x, y);
                    p.addPoint(x + w / 2, y - w / 2);
                    p.addPoint(x + w / 2, y + w / 2);
                    p.close();
                    Graphics2DFallback.strategy.setComposite(g, paintStyle.getComposite());
                    g.setColor(paintStyle.getForeground());
                    g.fill(p);

                    objectsMap.mapChartObject(this, LegendPaintTags.DEFAULT, p);
                }
            }
        }

        // Restores the clip that was saved before painting.
        g.setClip(clip);

    }

    @Override
    public void setLabelAlignment(Alignment labelHAlignment, Alignment labelVAlignment) {
        horizontalLabelAlignment = labelHAlignment;
        verticalLabelAlignment = labelVAlignment;
    }

    /**
     * Private class to handle mouse functions for panning.
     */
    private class MouseEvents implements MouseListener, MouseMotionListener, Serializable {

        private static final long serialVersionUID = 4202048191321726916L;

        MouseEvents() {

        }

        @Override
        public void mouseClicked(MouseEvent e) {
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            // A drag counts only after a press that started scrolling, and only while the pointer
            // stays inside drawBounds.
            Point p = e.getPoint();

            if (mouseClick == null
                    || !drawBounds.contains(new lt.selmera.math.geom.Point2D(p.x, p.y))) {
                return;
            }

            // Dragging toward the start raises scrollRange by the pointer movement since lastPt,
            // then clamps it between 0 and diff. For example, dragging up 10 pixels with
            // scrollRange 5 and diff 40 gives 15.
            if (orientation == Orientation.VERTICAL) {
                scrollRange += lastPt.y - e.getPoint().y;
                if (scrollRange < 0) {
                    scrollRange = 0;
                }
                double diff = actualSize.height - drawBounds.height + 2.0 * margin;
                if (scrollRange > diff) {
                    scrollRange = diff;
                }
            } else {
                scrollRange += lastPt.x - e.getPoint().x;
                if (scrollRange < 0) {
                    scrollRange = 0;
                }
                double diff = actualSize.width - drawBounds.width + 2.0 * margin;
                if (scrollRange > diff) {
                    scrollRange = diff;
                }
            }
            // lastPt is updated on every event so the movement stays incremental, then the legend
            // repaints at the new offset.
            lastPt = e.getPoint();
            repaint();
            e.consume();
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            // The move cursor is shown only inside drawBounds and only when the legend is
            // scrollable. The earlier cursor is saved once and put back when the pointer leaves. A
            // NullPointerException here is ignored, and the cursor state is left as it was.
            try {
                Point p = e.getPoint();
                if (drawBounds.contains(new lt.selmera.math.geom.Point2D(p.x, p.y))) {
                    if (getContainer() instanceof Component) {
                        // Changing cursor to indicate draggability
                        Component c = (Component) getContainer();
                        if (!cursorChanged && isScrollable()) {
                            tempCursor = c.getCursor();
                            c.setCursor(moveCursor);
                            cursorChanged = true;
                        }
                    }
                } else {
                    if (cursorChanged) {
                        ((Component) getContainer()).setCursor(tempCursor);
                        cursorChanged = false;
                    }
                }
            } catch (NullPointerException ex) {
                // Ignore
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // With no drawBounds there is no box to hit-test, so the press is ignored.
            if (drawBounds == null) {
                return;
            }
            Point p = e.getPoint();
            // A press inside a scrollable box starts a drag: mouseClick marks the drag as active
            // and lastPt is the reference point for mouseDragged.
            if (drawBounds.contains(new lt.selmera.math.geom.Point2D(p.x, p.y)) && isScrollable()) {
                mouseClick = e.getPoint();
                lastPt = mouseClick;
                e.consume();
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // A release ends the drag only if one was started, so other releases are not consumed.
            if (mouseClick != null) {
                lastPt = null;
                mouseClick = null;
                e.consume();
            }
        }
    }

    /**
     * setCells must be called before any of the getters.
     */
    private static interface TableLayouter {
        void setCells(Dimension[] cellSize);

        int getColumns();

        int getRows();

        Dimension getSize();

        Rectangle2D getCellBounds(int index);
    }

    private static class GridTableLayouter implements TableLayouter, Serializable {

        private static final long serialVersionUID = 6980865419650739212L;

        /**
         * Decides which axis the cells are stacked along.
         */
        Orientation orientation;

        /**
         * Running totals: element k holds the summed width and height of the first k cells, so
         * element 0 is (0,0) and the last element is the total.
         */
        Dimension[] cellsDimensions;

        /**
         * Cell sizes exactly as passed to setCells, used for each cell's width and height.
         */
        Dimension[] cells;

        int columns;

        int rows;

        /**
         * Largest single cell width and height, which give the size across the stacking axis.
         */
        int maxW = 0, maxH = 0;

        public GridTableLayouter(Orientation _orientation) {
            super();
            orientation = _orientation;
        }

        @Override
        public Rectangle2D getCellBounds(int index) {
            // Only the stacking coordinate comes from the running totals. For example, heights 20,
            // 30, 25 give offsets 0, 20 and 50, so cell 2 is at y 50 with height 25.
            int x = 0, y = 0;
            if (orientation == Orientation.VERTICAL) {
                y = cellsDimensions[index].height; // position
            } else {
                x = cellsDimensions[index].width; // position
            }
            return new Rectangle2D(x, y, cells[index].width, cells[index].height);
        }

        @Override
        public int getColumns() {
            return columns;
        }

        @Override
        public int getRows() {
            return rows;
        }

        @Override
        public Dimension getSize() {

            // Along the stacking axis the size is the last running total, and across it the size
            // is the largest cell. The heights above give a height of 75 and the width of the
            // widest cell.
            int width = 0;
            int height = 0;
            if (orientation == Orientation.VERTICAL) {
                height = cellsDimensions[cellsDimensions.length - 1].height; // position
                width = maxW;
            } else {
                width = cellsDimensions[cellsDimensions.length - 1].width; // position
                height = maxH;
            }

            return new Dimension(width, height);
        }

        @Override
        public void setCells(Dimension[] cellSize) {
            // An empty array sets rows and columns to 0 and leaves only the leading (0, 0), so the
            // size is empty.
            if (cellSize.length == 0) {
                columns = 0;
                rows = 0;
                cellsDimensions = new Dimension[] { new Dimension(0, 0) };
            } else {
                cellsDimensions = new Dimension[cellSize.length + 1];
                cellsDimensions[0] = new Dimension(0, 0); // initial element
                maxW = 0;
                maxH = 0;

                int xPos = 0;
                int yPos = 0;
                int n = 0;
                for (int i = 0; i < cellSize.length; i++) {
                    xPos += cellSize[i].width;
                    maxW = Math.max(maxW, cellSize[i].width);
                    yPos += cellSize[i].height;
                    maxH = Math.max(maxH, cellSize[i].height);

                    cellsDimensions[++n] = new Dimension(xPos, yPos);
                }
                // Vertical gives 1 column and n rows, and horizontal gives n columns and 1 row.
                // The max and min steps keep columns at least 1 and no more than needed to hold
                // every cell.
                if (orientation == Orientation.VERTICAL) {
                    columns = 1;
                } else {
                    columns = cellSize.length;
                }
                columns = Math.max(1, columns);
                int maxColumns = columns;
                rows = (cellSize.length + columns - 1) / columns;
                columns = Math.min((cellSize.length + rows - 1) / rows, maxColumns);
            }
            this.cells = cellSize;
        }
    }
}
