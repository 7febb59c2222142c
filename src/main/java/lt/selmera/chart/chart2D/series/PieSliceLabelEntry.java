package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartElementEntity;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.text.LabelTextPainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Pie slice label entity.
 */
public class PieSliceLabelEntry extends LabelTextPainter {

    /**
     * Fields are set through refreshSliceLabelEntry or the setters. A refresh leaves rotate,
     * labelPosition, lines, index and outsideLabel as they were.
     */
    private static final long serialVersionUID = -5930830345713656871L;

    /**
     * Slice radius
     */
    protected double radius = 0d;

    /**
     * Explode radius
     */
    protected double explode = 0d;

    /**
     * Inner pie chart radius
     */
    protected double inner = 0d;

    /**
     * Pie slice start angle in degrees
     */
    protected double startAngle = 0d;

    /**
     * Pie slice half angle in degrees
     */
    protected double halfAngle = 0d;

    /**
     * Pie slice whole angle in degrees
     */
    protected double sliceAngle = 0d;

    /**
     * Slice label rotation
     */
    protected double rotate = 0d;

    /**
     * Pie center
     */
    private Point2D center = null;

    /**
     * Slice label position
     */
    protected Rectangle2D labelPosition = null;

    /**
     * Slice text font metrics
     */
    protected FontMetrics fmetrics = null;

    /**
     * Left margin of text from the pie angle
     */
    protected double lmargin = 0d;

    /**
     * Lines array from pie chart to text
     */
    private Line2D[] lines = null;

    /**
     * Pie slice index in the pie chart
     */
    private int index = 0;

    /**
     * Label entity
     */
    private ChartElementEntity sliceLabelEntity = null;

    /**
     * Label connector entity
     */
    private ChartElementEntity sliceLabelConnectorEntity = null;

    /**
     * Slice label image.
     */
    protected Image image = null;

    /**
     * Image margin;
     */
    protected double imageMargin = 2;

    /**
     * Text preferred bounds
     */
    private Rectangle2D textPreferredBounds = null;

    /**
     * Is slice label outside
     */
    private boolean outsideLabel = false;

    /**
     * Creates pie slice label entity.
     */
    public PieSliceLabelEntry() {
        super();
    }

    /**
     * Creates pie slice label entity.
     * 
     * @param tStr
     *            text
     * @param r
     *            slice radius
     * @param ex
     *            explode radius
     * @param in
     *            pie chart inner radius
     * @param sAngle
     *            start angle in degrees
     * @param angle
     *            whole angle in degrees
     * @param _center
     *            pie center
     * @param _fmetrics
     *            slice label font metrics
     * @param pieMargin
     *            pie margin around pie chart
     */
    public PieSliceLabelEntry(String tStr, double r, double ex, double in, double sAngle, double angle, Point2D _center,
            FontMetrics _fmetrics, double pieMargin) {
        super();
        // No image is attached here; refreshSliceLabelEntry is the way to add one.
        this.refreshSliceLabelEntry(tStr, r, ex, in, sAngle, angle, _center, _fmetrics, pieMargin, null);
    }

    /**
     * Returns pie slice angle in degrees.
     * 
     * @return slice angle in degrees
     */
    public double getAngle() {
        return sliceAngle;
    }

    /**
     * Returns pie center.
     * 
     * @return pie center
     */
    public Point2D getCenter() {
        return center;
    }

    /**
     * Returns explode radius.
     * 
     * @return explode radius
     */
    public double getExplodeRadius() {
        return explode;
    }

    /**
     * Returns slice label font metrics.
     * 
     * @return font metrics
     */
    public FontMetrics getFontMetrics() {
        return fmetrics;
    }

    /**
     * Returns slice label area.
     * 
     * @return slice label area
     */
    public Area getFullArea() {

        // labelPosition must be set first. The result is the label box rotated by rotate degrees
        // about its top-left corner, with one pixel of padding on every side.
        double radAngle = Math.toRadians(rotate);
        double sinA = StrictMath.sin(radAngle);
        double cosA = StrictMath.cos(radAngle);

        Polygon2D poly = new Polygon2D();
        double x = getLabelPosition().x - 1;
        double y = getLabelPosition().y - 1;
        Dimension fSize = getFullSize();
        // Each side grows by one pixel, so a 40 by 12 label gives 42 by 14.
        double xFull = fSize.width + 2 * (1);
        double yFull = fSize.height + 2 * (1);

        // The projected extents of the top edge are truncated to whole pixels. Example at 90
        // degrees with xFull 10: x2 is 0 and y2 is 10, so the top edge runs straight down.
        double x2 = (int)Math.abs(xFull * cosA);
        double y2 = (int)Math.abs(xFull * sinA);
        double x3, y3, x4, y4;
        // For negative angles the top edge rises to the right and the left edge shifts right.
        // Otherwise the top edge falls and the left edge shifts left.
        if (radAngle < 0) {
            poly.addPoint(x, y);
            poly.addPoint(x + x2, y - y2);
            x3 = x + (int)Math.abs(yFull * sinA);
            y3 = y + (int)Math.abs(yFull * cosA);
            x4 = x3 + x2;
            y4 = y3 - y2;
        } else {
            poly.addPoint(x, y);
            poly.addPoint(x + x2, y + y2);
            x3 = x - (int)Math.abs(yFull * sinA);
            y3 = y + (int)Math.abs(yFull * cosA);
            x4 = x3 + x2;
            y4 = y3 + y2;
        }
        // Corners are added in order around the box so the polygon does not cross itself.
        poly.addPoint(x4, y4);
        poly.addPoint(x3, y3);
        poly.close();
        return new Area(poly);
    }

    /**
     * Returns slice label size.
     * 
     * @return label dimension
     */
    public Dimension getFullSize() {
        // fmetrics must already be set. An image sits left of the text with imageMargin between
        // them, and the height is the taller of the two.
        Dimension result = super.getFullSize(fmetrics);
        if (image != null) {
            result.setSize(result.width + image.getWidth(null) + imageMargin,
                    Math.max(result.height, image.getHeight(null)));
        }
        return result;
    }

    /**
     * Returns slice half angle.
     * 
     * @return half angle
     */
    public double getHalfAngle() {
        return halfAngle;
    }

    /**
     * Returns pie slice index in pie chart.
     * 
     * @return pie slice index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns inner radius of pie chart.
     * 
     * @return inner radius
     */
    public double getInner() {
        return inner;
    }

    /**
     * Returns slice label position.
     * 
     * @return label position
     */
    public Rectangle2D getLabelPosition() {
        return labelPosition;
    }

    /**
     * Returns pie chart lines to text.
     * 
     * @return pie chart lines
     */
    public Line2D[] getLines() {
        return lines;
    }

    /**
     * Returns margin between pie chart and slice label.
     * 
     * @return slice label margin
     */
    public double getPieMargin() {
        return lmargin;
    }

    /**
     * Returns slice label preferred bounds.
     * 
     * @return label preferred size
     */
    @Override
    public Rectangle2D getPreferredBounds(FontMetrics fontMetrics) {
        // labelPosition must be set before this call; its corner becomes the rotation pivot.
        setRotationPoint(new Point2D(labelPosition.x, labelPosition.y));
        final Rectangle2D textBounds = super.getPreferredBounds(fontMetrics);
        // The text-only bounds are kept before the image width is added, because paint centres the
        // text with this height. With an image, this method must run before paint.
        textPreferredBounds = new Rectangle2D(textBounds);
        if (image != null) {
            textBounds.setSize(textBounds.width + image.getWidth(null) + imageMargin, Math.max(textBounds.height,
                    image.getHeight(null)));
        }
        return textBounds;
    }

    /**
     * Returns slice radius.
     * 
     * @return slice radius
     */
    public double getRadius() {
        return radius;
    }

    /**
     * Returns slice label rotation.
     * 
     * @return rotation in degrees
     */
    public double getRotate() {
        return rotate;
    }

    /**
     * Returns slice label connector entity.
     * 
     * @param series
     *            series that this entity belongs to
     * @param bounds
     *            entity bounds information
     * @param paintKey
     *            paint information
     * @return label connector entity
     */
    public ChartElementEntity getSliceLabelConnectorEntity(AbstractChartSeries<?, ?> series, Rectangle2D bounds,
            PaintStyle<?> paintKey) {
        // The entity is created once and reused. Every call overwrites its series, bounds and
        // paint, so all callers share one instance.
        if (sliceLabelConnectorEntity == null) {
            sliceLabelConnectorEntity = new ChartElementEntity();
        }
        // Connectors carry no text style.
        sliceLabelConnectorEntity.refreshEntity(series, bounds, paintKey, null);
        return sliceLabelConnectorEntity;
    }

    /**
     * Returns slice label entity.
     * 
     * @param series
     *            series that this entity belongs to
     * @param bounds
     *            entity bounds information
     * @param paintKey
     *            paint information
     * @param textKey
     *            text information
     * @return label entity.
     */
    public ChartElementEntity getSliceLabelEntity(AbstractChartSeries<?, ?> series, Rectangle2D bounds,
            PaintStyle<?> paintKey, TextStyle<?> textKey) {
        if (sliceLabelEntity == null) {
            sliceLabelEntity = new ChartElementEntity();
        }
        sliceLabelEntity.refreshEntity(series, bounds, paintKey, textKey);
        return sliceLabelEntity;
    }

    /**
     * Return start angle for pie chart slice.
     * 
     * @return start angle in degrees
     */
    public double getStartAngle() {
        return startAngle;
    }

    /**
     * Returns if slice label is outside the pie chart.
     * 
     * @return <code>true</code> if slice label is displayed outside the pie
     *         chart, <code>false</code> otherwise
     */
    public boolean isOutsideLabel() {
        return outsideLabel;
    }

    /**
     * Paints slice label
     */
    @Override
    public void paint(AbstractGraphics g, Rectangle2D bounds) {
        // The rotation pivots on the label position corner. It is undone with the opposite angle
        // about the same point, which leaves g as it was.
        double radAngle = Math.toRadians(rotate);
        final Rectangle2D pivot = getLabelPosition();
        g.rotate(radAngle, pivot.x, pivot.y);
        Rectangle2D textBounds;
        if (image != null) {
            final double iHeight = image.getHeight(null);
            final double iWidth = image.getWidth(null);
            // The image is drawn at the left edge, centred vertically in bounds.
            g.drawImage(image, bounds.x, bounds.y + bounds.height / 2 - iHeight / 2, null);
            // The text starts past the image and margin and is centred vertically using the
            // text-only height.
            textBounds = new Rectangle2D(bounds.x + iWidth + imageMargin, bounds.y + bounds.height / 2
                    - textPreferredBounds.height / 2, bounds.width - iWidth - imageMargin, textPreferredBounds.height);
        } else {
            textBounds = new Rectangle2D(bounds);
        }
        super.paint(g, textBounds);
        g.rotate(-radAngle, pivot.x, pivot.y);
    }

    /**
     * Refreshes slice label.
     * 
     * @param tStr
     *            slice label text
     * @param r
     *            slice radius
     * @param ex
     *            slice explode radius
     * @param in
     *            pie inner radius
     * @param sAngle
     *            slice start angle in degrees
     * @param vAngle
     *            slice whole angle in degrees
     * @param _center
     *            pie center
     * @param _fmetrics
     *            slice label font metrics
     * @param pieMargin
     *            margin around pie chart
     * @param img
     *            slice label image
     */
    public void refreshSliceLabelEntry(String tStr, double r, double ex, double in, double sAngle, double vAngle,
            Point2D _center, FontMetrics _fmetrics, double pieMargin, Image img) {
        setText(tStr);
        radius = r;
        explode = ex;
        inner = in;
        startAngle = sAngle;
        sliceAngle = vAngle;
        // Example: a 90 degree slice gets a half angle of 45.
        halfAngle = vAngle / 2d;
        center = _center;
        fmetrics = _fmetrics;
        lmargin = pieMargin;
        image = img;
        // Inherited text margins are reset to zero on every refresh.
        xMargin = 0;
        yMargin = 0;
    }

    /**
     * Sets slice label index.
     * 
     * @param _index
     *            slice label index
     */
    public void setIndex(int _index) {
        index = _index;
    }

    /**
     * Sets slice label position.
     * 
     * @param pos
     *            label position
     */
    public void setLabelPosition(Rectangle2D pos) {
        labelPosition = pos;
    }

    /**
     * Sets pie chart lines to this slice entity.
     * 
     * @param _lines
     *            pie chart lines to this slice label
     */
    public void setLines(Line2D[] _lines) {
        lines = _lines;
    }

    /**
     * Sets is slice label is outside the pie chart
     * 
     * @param outsideLabel
     *            <code>true</code> if slice label is outside the pie chart,
     *            <code>false</code> otherwise
     */
    public void setOutsideLabel(boolean outsideLabel) {
        this.outsideLabel = outsideLabel;
    }

    /**
     * Sets label rotation.
     * 
     * @param ang
     *            rotation in degrees
     */
    public void setRotate(double ang) {
        rotate = ang;
    }

}
