/*
 * Lets the user pinch-zoom, double-tap and fling a 2D chart by rewriting the view ranges of one x
 * mapper and the first y mapper, in normalized coordinates where snapping and animation keep
 * ranges inside [0,1]. A multitouch begin records the start ranges and the pinch point, each
 * change rescales from that snapshot, and the end snaps to the closest zoom level when snapping is
 * on. Snaps and gestures only set animation start and end windows, and paint() moves the ranges
 * toward them on every repaint. Mouse press cancels a running animation, and mouse release snaps
 * to the current level.
 */
package lt.selmera.chart.plugins;

import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.series.ContourSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.events.GestureEvent;
import lt.selmera.chart.events.GestureListener;
import lt.selmera.chart.events.MultitouchEvent;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.chart.mapper.AbstractAxisMapper;
import lt.selmera.chart.mapper.AxisMapperRange;
import lt.selmera.chart.style.AspectRatio;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Two finger pinch zoom handling
 */
public class TouchZoomer extends AbstractChartPlugin<Chart2D> implements
	MouseListener, MouseMotionListener, GestureListener, MultitouchListener {

    private static final long serialVersionUID = -3_872_198_447_733_179_962L;
    /**
     * Default snap animation duration in milliseconds.
     */
    private static final double DEFAULT_ANIMATION_TIME = 500.d;
    /**
     * Lower bound that setAnimationLength enforces, in milliseconds.
     */
    private static final double MINIMUM_ANIMATION_TIME = 100.d;
    private final AbstractAxisMapper mapperX;
    /**
     * Only element 0 is read or written by the code here, both for zooming and for snapping.
     */
    private final AbstractAxisMapper[] mappersY;
    /**
     * Screen point of the current pinch; null means no pinch is active, so multiTouchChange does
     * nothing.
     */
    private Point2D zoomCenter = null;
    /**
     * Snapshot taken at pinch start; handleZoom always scales from these values, so successive
     * change events do not compound the factor.
     */
    private double zoomStartXMin;
    private double zoomStartYMin;
    private double zoomStartXExtent;
    private double zoomStartYExtent;
    private float zoomStartingDistance;
    private double animationLength = DEFAULT_ANIMATION_TIME;
    /**
     * Window at the moment a snap starts, interpolated toward the animEnd values in paint().
     */
    private double animStartMinX;
    private double animStartMinY;
    private double animStartMaxX;
    private double animStartMaxY;
    private double animEndMinX;
    private double animEndMinY;
    private double animEndMaxX;
    private double animEndMaxY;
    /**
     * True while paint() is stepping a snap; touch and mouse handlers check or clear it.
     */
    private boolean animating;
    /**
     * Screen rectangle of the plot, cached by getChartBounds and cleared at the end of every
     * paint.
     */
    private Rectangle2D chartBounds;
    /**
     * Whether pinching may change each axis; set in setZoomLevels.
     */
    private boolean allowZoomX;
    private boolean allowZoomY;
    private boolean doSnap;
    /**
     * Index into zoomLevels of the level used for snapping, double taps and flings.
     */
    private int currentZoomLevelIndex;
    private ZoomLevel[] zoomLevels;
    private long animationStartTime;
    /**
     * Both gesture flags start false, so double taps and flings are ignored until their setters
     * enable them.
     */
    private boolean handleTap;
    private boolean handleFling;

    /**
     * Both axes must return AbstractAxisMapper instances from getMapper, or the cast throws
     * ClassCastException.
     */
    public TouchZoomer(final Axis2D xAxis, final Axis2D yAxis, final ZoomLevel[] zoomLevels, final boolean doSnap) {
	this((AbstractAxisMapper) xAxis.getMapper(), (AbstractAxisMapper) yAxis.getMapper(), zoomLevels,
		doSnap);
    }

    /**
     * @param xMapper Mapper for horizontal axis
     * @param yMapper Mapper for vertical axis
     */
    public TouchZoomer(final AbstractAxisMapper xMapper, final AbstractAxisMapper yMapper,
	    final ZoomLevel[] zoomLevels, final boolean doSnap) {
	this.mapperX = xMapper;
	this.mappersY = new AbstractAxisMapper[]{yMapper};
	setZoomLevels(zoomLevels, doSnap);
    }

    /**
     * @param xMapper Mapper for horizontal axis
     * @param yMappers Mappers for vertical axis
     */
    public TouchZoomer(final AbstractAxisMapper xMapper, final AbstractAxisMapper[] yMappers,
	    final ZoomLevel[] zoomLevels, final boolean doSnap) {
	this.mapperX = xMapper;
	this.mappersY = new AbstractAxisMapper[yMappers.length];
	// The caller's array is copied, so later changes to it do not affect this zoomer.
	System.arraycopy(yMappers, 0, this.mappersY, 0, yMappers.length);
	setZoomLevels(zoomLevels, doSnap);
    }

    /**
     * Picks the level whose visible ranges are nearest the current view in squared distance. For a
     * view of 0.3 by 0.5 and levels (1,1), (0.5,0.5), (0.25,0.25), the distances are 0.74, 0.04
     * and 0.065, so index 1 wins. Ties keep the earlier index because of the strict less-than.
     */
    private int closestZoomLevelIndex() {
	final AxisMapperRange mapperXRange = this.mapperX.getViewRange();
	final double xRange = mapperXRange.getMaximum().doubleValue() - mapperXRange.getMinimum()
		.doubleValue();
	final AxisMapperRange mapperYRange = this.mappersY[0].getViewRange();
	final double yRange = mapperYRange.getMaximum().doubleValue() - mapperYRange.getMinimum()
		.doubleValue();
	final int len = this.zoomLevels.length;
	int level = 0;
	double minDist = Double.MAX_VALUE;
	for (int i = 0; i < len; ++i) {
	    final ZoomLevel zoomLevel = this.zoomLevels[i];
	    final double levelXRange = zoomLevel.visibleRangeX;
	    final double levelYRange = zoomLevel.visibleRangeY;
	    final double dx = levelXRange - xRange;
	    final double dy = levelYRange - yRange;
	    final double dist = dx * dx + dy * dy;
	    if (dist < minDist) {
		minDist = dist;
		level = i;
	    }
	}
	return level;
    }

    /**
     * Sets a contour series found on the chart to AspectRatio.NONE; activate calls this when only
     * one axis may zoom.
     */
    private void disableAspectRatio() {
	final Chart2D chart = getChart();
	if (chart != null && chart instanceof MultiSeriesChartBase) {
	    final MultiSeriesChartBase chartBase = (MultiSeriesChartBase) chart;
	    final ContourSeries contourSeries = (ContourSeries) chartBase.findObject(ContourSeries.class);
	    if (contourSeries != null)
		contourSeries.setAspectRatio(AspectRatio.NONE);
	}
    }

    /**
     * Projects the normalized corners (0,0) and (1,1) to screen space and takes their bounding
     * rectangle. handleZoom uses it to turn the pinch point into a fraction of the plot's width
     * and height.
     */
    private Rectangle2D getChartBounds() {
	if (this.chartBounds == null) {
	    final Projector2D projector = getChart().getProjector();
	    this.chartBounds = new Rectangle2D();
	    final Point2D temp = new Point2D();
	    temp.set(0d, 0d);
	    projector.project(temp, temp);
	    this.chartBounds.add(temp);
	    temp.set(1d, 1d);
	    projector.project(temp, temp);
	    this.chartBounds.add(temp);
	}
	return this.chartBounds;
    }

    /**
     * Moves one level up the array, which by the order validZoomLevels enforces has an equal or
     * wider visible range. At the last level it returns false, so the gesture is not consumed.
     */
    private boolean handleDoubleTap(final GestureEvent o) {
	if (!this.doSnap)
	    return false;
	boolean isUsed = false;
	if (this.currentZoomLevelIndex < this.zoomLevels.length - 1) {
	    ++this.currentZoomLevelIndex;
	    isUsed = snapToScreenCenter(this.zoomLevels[this.currentZoomLevelIndex]);
	}
	return isUsed;
    }

    /**
     * Shifts the view centre by half the current level's visible range along the fling's dominant
     * axis only, then lets startSnap align it to the grid. With visible x 0.5 and a positive x
     * change, offsetX is 0.5 × −1 × 0.5 = −0.25. The x sign is negated but the y sign is not.
     */
    private boolean handleFling(final GestureEvent o) {
	if (!this.doSnap)
	    return false;
	final AxisMapperRange mapperXRange = this.mapperX.getViewRange();
	final double startX = mapperXRange.getMinimum().doubleValue();
	final double endX = mapperXRange.getMaximum().doubleValue();
	final AxisMapperRange mapperYRange = this.mappersY[0].getViewRange();
	final double startY = mapperYRange.getMinimum().doubleValue();
	final double endY = mapperYRange.getMaximum().doubleValue();
	final double currentX = startX + (endX - startX) * .5d;
	// Equal magnitudes count as a vertical fling.
	final boolean isHorizontalFling = Math.abs(o.getChangeParamX()) > Math.abs(o.getChangeParamY());
	final double offsetX = (this.allowZoomX && isHorizontalFling)
		? (this.zoomLevels[this.currentZoomLevelIndex].getVisibleRangeX() * -Math.signum(o.getChangeParamX()) * .5d)
		: 0d;
	final double snapX = currentX + offsetX;
	final double currentY = startY + (endY - startY) * .5d;
	final double offsetY = (this.allowZoomY && !isHorizontalFling)
		? (this.zoomLevels[this.currentZoomLevelIndex].getVisibleRangeY() * Math.signum(o.getChangeParamY()) * .5d)
		: 0d;
	final double snapY = currentY + offsetY;
	return startSnap(this.zoomLevels[this.currentZoomLevelIndex], snapX, snapY);
    }

    /**
     * Divides the starting extent by the pinch scale and shifts the minimum so the data point
     * under the pinch centre stays put. With start min 0.2, extent 0.4, scale 2 and the centre at
     * 25% of the width, the extent is 0.2 and xMin is 0.2 + 0.2 × 0.25 = 0.25. The point at 0.3
     * stays at 25% of the new range, 0.25 to 0.45.
     */
    private void handleZoom(final double scaleFactor) {
	final Rectangle2D bounds = getChartBounds();
	final double factor = 1d / scaleFactor;
	if (this.doSnap) {
	    final ZoomLevel minLevel = this.zoomLevels[0];
	    final ZoomLevel maxLevel = this.zoomLevels[this.zoomLevels.length - 1];
	    if (this.allowZoomX) {
		final AxisMapperRange mapperXRange = this.mapperX.getViewRange();
		final double xExtent = factor * this.zoomStartXExtent;
		final double xMin = this.zoomStartXMin + ((this.zoomStartXExtent - xExtent)
			* ((this.zoomCenter.x - bounds.x) / bounds.width));
		// When snapping, an extent outside the first or last level's range is dropped rather than
		// clamped, so the axis keeps its last accepted range.
		if (xExtent >= minLevel.visibleRangeX && xExtent <= maxLevel.visibleRangeX)
		    mapperXRange.setRange(xMin, xExtent + xMin);
	    }
	    if (this.allowZoomY) {
		final AxisMapperRange mapperYRange = this.mappersY[0].getViewRange();
		final double yExtent = factor * this.zoomStartYExtent;
		// The screen fraction is flipped (one minus it), so the y anchor is measured from the edge
		// opposite the screen's y origin.
		final double yMin = this.zoomStartYMin + ((this.zoomStartYExtent - yExtent) * (1d - ((this.zoomCenter.y
			- bounds.y) / bounds.height)));
		if (yExtent >= minLevel.visibleRangeY && yExtent <= maxLevel.visibleRangeY)
		    mapperYRange.setRange(yMin, yExtent + yMin);
	    }
	}
	else {
	    if (this.allowZoomX) {
		final AxisMapperRange mapperXRange = this.mapperX.getViewRange();
		final double xExtent = factor * this.zoomStartXExtent;
		final double xMin = this.zoomStartXMin + ((this.zoomStartXExtent - xExtent)
			* ((this.zoomCenter.x - bounds.x) / bounds.width));
		// Without snapping there is only this lower extent limit and no upper one.
		if (xExtent >= .009d)
		    mapperXRange.setRange(xMin, xExtent + xMin);
	    }
	    if (this.allowZoomY) {
		final AxisMapperRange mapperYRange = this.mappersY[0].getViewRange();
		final double yExtent = factor * this.zoomStartYExtent;
		final double yMin = this.zoomStartYMin + ((this.zoomStartYExtent - yExtent) * (1d - ((this.zoomCenter.y
			- bounds.y) / bounds.height)));
		if (yExtent >= .009d)
		    mapperYRange.setRange(yMin, yExtent + yMin);
	    }
	}
    }

    /**
     * Jumps at once, without animation, to the closest level and centres it on the scroll-grid
     * cell that holds the view centre. With scrollable 0.25, visible 0.5 and centre 0.6: round(2.4
     * − 0.5) = 2 gives 0.5, then +0.125 − 0.25 gives 0.375, ending at 0.875.
     */
    private void instantSnapToClosest() {
	this.currentZoomLevelIndex = closestZoomLevelIndex();
	final ZoomLevel level = this.zoomLevels[this.currentZoomLevelIndex];
	final AxisMapperRange mapperXRange = this.mapperX.getViewRange();
	final double startX = mapperXRange.getMinimum().doubleValue();
	final double endX = mapperXRange.getMaximum().doubleValue();
	final AxisMapperRange mapperYRange = this.mappersY[0].getViewRange();
	final double startY = mapperYRange.getMinimum().doubleValue();
	final double endY = mapperYRange.getMaximum().doubleValue();
	final double currentX = startX + (endX - startX) / 2.d;
	double snapX = level.scrollableRangeX * (Math.round(currentX / level.scrollableRangeX - .5d));
	snapX += level.scrollableRangeX * .5d - level.visibleRangeX * .5d;
	double snapEndX = snapX + level.visibleRangeX;
	final double currentY = startY + (endY - startY) / 2.d;
	double snapY = level.scrollableRangeY * (Math.round(currentY / level.scrollableRangeY - .5d));
	snapY += level.scrollableRangeY * .5d - level.visibleRangeY * .5d;
	double snapEndY = snapY + level.visibleRangeY;
	// These shifts slide the window back inside [0,1] while keeping its width, as long as the
	// width is at most 1.
	if (snapX < 0.d) {
	    snapEndX -= snapX;
	    snapX = 0.d;
	}
	if (snapY < 0.d) {
	    snapEndY -= snapY;
	    snapY = 0.d;
	}
	if (snapEndX > 1.d) {
	    snapX -= snapEndX - 1.d;
	    snapEndX = 1.d;
	}
	if (snapEndY > 1.d) {
	    snapY -= snapEndY - 1.d;
	    snapEndY = 1.d;
	}
	mapperXRange.setRange(snapX, snapEndX);
	mapperYRange.setRange(snapY, snapEndY);
    }

    /**
     * Null levels turn snapping off and let both axes zoom freely. Otherwise the levels are
     * checked, and an axis may zoom only if the first two levels differ on it, so a single level
     * locks both axes.
     */
    private void setZoomLevels(final ZoomLevel[] zoomLevels, final boolean doSnap) {
	this.zoomLevels = zoomLevels;
	this.doSnap = doSnap;
	if (zoomLevels == null)
	    this.doSnap = false;
	if (!this.doSnap) {
	    this.allowZoomX = true;
	    this.allowZoomY = true;
	}
	else {
	    if (!validZoomLevels(zoomLevels))
		throw new IllegalArgumentException("Invalid zoom levels. Range should be within (0-1] in increasing order");
	    final int len = zoomLevels.length;
	    this.allowZoomX = (len > 1) && zoomLevels[0].getVisibleRangeX() != zoomLevels[1].getVisibleRangeX();
	    this.allowZoomY = (len > 1) && zoomLevels[0].getVisibleRangeY() != zoomLevels[1].getVisibleRangeY();
	}
    }

    /**
     * Starts an animated snap to the level at currentZoomLevelIndex, aimed at the centre of the
     * current view on both axes.
     */
    private boolean snapToScreenCenter(final ZoomLevel level) {
	final AxisMapperRange mapperXRange = this.mapperX.getViewRange();
	final double startX = mapperXRange.getMinimum().doubleValue();
	final double endX = mapperXRange.getMaximum().doubleValue();
	final AxisMapperRange mapperYRange = this.mappersY[0].getViewRange();
	final double startY = mapperYRange.getMinimum().doubleValue();
	final double endY = mapperYRange.getMaximum().doubleValue();
	return startSnap(this.zoomLevels[this.currentZoomLevelIndex], startX + (endX - startX) / 2.d,
		startY + (endY - startY) / 2.d);
    }

    /**
     * Computes the target window on the level's scroll grid, clamps it into [0,1] and starts
     * animating only if it differs from the current window. The return value tells callers whether
     * to consume the event.
     */
    private boolean startSnap(final ZoomLevel level, final double targetCenterX, final double targetCenterY) {
	final AxisMapperRange mapperXRange = this.mapperX.getViewRange();
	this.animStartMinX = mapperXRange.getMinimum().doubleValue();
	this.animStartMaxX = mapperXRange.getMaximum().doubleValue();
	final AxisMapperRange mapperYRange = this.mappersY[0].getViewRange();
	this.animStartMinY = mapperYRange.getMinimum().doubleValue();
	this.animStartMaxY = mapperYRange.getMaximum().doubleValue();

	// round(c/s − 0.5) picks the grid line at or below the target centre. With s 0.25, v 0.5 and
	// centre 0.6 this gives 0.5, and subtracting v/2 gives 0.25, so the window is 0.25 to 0.75.
	this.animEndMinX = level.scrollableRangeX * (Math.round(targetCenterX / level.scrollableRangeX - .5d));
	this.animEndMinX -= level.visibleRangeX * .5d;
	// When the visible range holds an odd number of grid steps, the window is moved by half a
	// step. With v 0.25 and s 0.25 this gives 0.5 to 0.75, so the window edges still land on grid
	// lines.
	if (Math.round(level.visibleRangeX / level.scrollableRangeX) % 2 == 1)
	    this.animEndMinX += level.scrollableRangeX / 2.d;
	this.animEndMaxX = this.animEndMinX + level.visibleRangeX;

	this.animEndMinY = level.scrollableRangeY * (Math.round(targetCenterY / level.scrollableRangeY - .5d));
	this.animEndMinY -= level.visibleRangeY * .5d;
	if (Math.round(level.visibleRangeY / level.scrollableRangeY) % 2 == 1)
	    this.animEndMinY += level.scrollableRangeY / 2.d;
	this.animEndMaxY = this.animEndMinY + level.visibleRangeY;

	// Constrain min and max to [0,1] range if needed
	if (this.animEndMinX < 0.d) {
	    this.animEndMaxX -= this.animEndMinX;
	    this.animEndMinX = 0.d;
	}
	if (this.animEndMinY < 0.d) {
	    this.animEndMaxY -= this.animEndMinY;
	    this.animEndMinY = 0.d;
	}
	if (this.animEndMaxX > 1.d) {
	    this.animEndMinX -= this.animEndMaxX - 1.d;
	    this.animEndMaxX = 1.d;
	}
	if (this.animEndMaxY > 1.d) {
	    this.animEndMinY -= this.animEndMaxY - 1.d;
	    this.animEndMaxY = 1.d;
	}
	if (this.animStartMinX != this.animEndMinX || this.animStartMaxX != this.animEndMaxX
		|| this.animStartMinY != this.animEndMinY || this.animStartMaxY != this.animEndMaxY) {
	    // Draft mode stays on until paint() finishes the animation.
	    getChart().setDraftMode(true);
	    this.animationStartTime = System.currentTimeMillis();
	    this.animating = true;
	    return true;
	}
	return false;
    }

    /**
     * @return true if zoom levels are valid
     */
    private static boolean validZoomLevels(final ZoomLevel[] zoomLevels) {
	if (zoomLevels == null || zoomLevels.length == 0)
	    return false;
	final int len = zoomLevels.length;
	double prevXRange = zoomLevels[0].visibleRangeX;
	double prevYRange = zoomLevels[0].visibleRangeY;
	if (prevXRange <= 0.d || prevYRange <= 0.d || prevXRange > 1.d || prevYRange > 1.d)
	    return false;
	for (int i = 1; i < len; ++i) {
	    if (zoomLevels[i].visibleRangeX < prevXRange || zoomLevels[i].visibleRangeY < prevYRange
		    || zoomLevels[i].visibleRangeX <= 0.d || zoomLevels[i].visibleRangeY <= 0.d)
		return false;
	    prevXRange = zoomLevels[i].visibleRangeX;
	    prevYRange = zoomLevels[i].visibleRangeY;
	}
	return true;
    }

    /**
     * Registers all four listener kinds on the chart's container. The XOR is true when exactly one
     * axis may zoom. With snapping on, the view is moved at once to the closest level.
     */
    @Override
    public void activate() {
	final ViewContainer container = getChart().getContainer();
	container.addMouseListener(this);
	container.addMouseMotionListener(this);
	container.addGestureListener(this);
	container.addMultitouchListener(this);
	if (this.allowZoomX ^ this.allowZoomY)
	    disableAspectRatio();
	if (this.doSnap)
	    instantSnapToClosest();
    }

    @Override
    public void deactivate() {
	final ViewContainer container = getChart().getContainer();
	container.removeMouseListener(this);
	container.removeMouseMotionListener(this);
	container.removeGestureListener(this);
	container.removeMultitouchListener(this);
    }

    /**
     * Each branch runs only if the event is still unconsumed and its flag is enabled, and it
     * consumes the event only when its handler reports that it started a snap.
     */
    @Override
    public void gesture(final GestureEvent e) {
	// double tap
	if (!e.isConsumed() && e.getGestureId() == GestureEvent.DOUBLE_TAP && this.handleTap && handleDoubleTap(e))
	    e.consume();
	// fling
	if (!e.isConsumed() && e.getGestureId() == GestureEvent.FLING && this.handleFling && handleFling(e))
	    e.consume();
    }

    /**
     * @return the animation length, in milliseconds
     */
    public double getAnimationLength() {
	return this.animationLength;
    }

    /**
     * @return true if canned flings are handled
     */
    public boolean isHandleFling() {
	return this.handleFling;
    }

    /**
     * @return true if double taps are handled
     */
    public boolean isHandleTap() {
	return this.handleTap;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
	// NOP
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
	// NOP
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
	// NOP
    }

    @Override
    public void mouseExited(final MouseEvent e) {
	// NOP
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
	// NOP
    }

    @Override
    public void mousePressed(final MouseEvent e) {
	// A press stops any snap in progress, leaving the ranges where paint() last put them.
	this.animating = false;
	getChart().setDraftMode(true);
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
	// Consumed even when a snap is still animating, in which case draft mode is left for paint()
	// to clear.
	e.consume();
	if (this.animating)
	    return;
	if (this.doSnap)
	    snapToScreenCenter(this.zoomLevels[this.currentZoomLevelIndex]);
	// Runs after any snap start, which had set draft mode on; paint() turns it back on for every
	// animation frame.
	getChart().setDraftMode(false);
    }

    /**
     * An already consumed event, or a locked zoom on both axes, clears zoomCenter so later change
     * events are ignored. Draft mode is turned on either way.
     */
    @Override
    public void multiTouchBegin(final MultitouchEvent e) {
	this.animating = false;
	if (!e.isConsumed() && (this.allowZoomX || this.allowZoomY)) {
	    final Point point = e.getPoint();
	    this.zoomCenter = new Point2D(point.x, point.y);
	    this.zoomStartingDistance = e.getTouchMaxDistance();
	    if (this.allowZoomX) {
		final AxisMapperRange mapperXRange = this.mapperX.getViewRange();
		this.zoomStartXMin = mapperXRange.getMinimum().doubleValue();
		this.zoomStartXExtent = mapperXRange.getMaximum().doubleValue()
			- mapperXRange.getMinimum().doubleValue();
	    }
	    if (this.allowZoomY) {
		final AxisMapperRange mapperYRange = this.mappersY[0].getViewRange();
		this.zoomStartYMin = mapperYRange.getMinimum().doubleValue();
		this.zoomStartYExtent = mapperYRange.getMaximum().doubleValue()
			- mapperYRange.getMinimum().doubleValue();
	    }
	    e.consume();
	}
	else
	    this.zoomCenter = null;
	getChart().setDraftMode(true);
    }

    @Override
    public void multiTouchChange(final MultitouchEvent e) {
	e.consume();
	if (this.zoomCenter == null || this.animating)
	    return;
	// The scale is the current finger spread over the starting spread. Going from 200 to 300 gives
	// 1.5, which shrinks each allowed extent to two thirds of its starting value.
	handleZoom(e.getTouchMaxDistance() / this.zoomStartingDistance);
    }

    @Override
    public void multiTouchEnd(final MultitouchEvent e) {
	e.consume();
	if (this.animating)
	    return;
	if (this.zoomCenter != null)
	    this.zoomCenter = null;

	getChart().setDraftMode(false);
	if (this.doSnap) {
	    // After a pinch, the level nearest the new view becomes current, and the view animates
	    // onto its grid.
	    this.currentZoomLevelIndex = closestZoomLevelIndex();
	    snapToScreenCenter(this.zoomLevels[this.currentZoomLevelIndex]);
	}
    }

    @Override
    public void paint(final AbstractGraphics g) {
	// Progress is elapsed time over animationLength, capped at 1 and eased with sin(p·π/2). At 250
	// of 500 ms it is sin(π/4) ≈ 0.707 of the way. Each interpolated bound is clamped into [0,1].
	if (this.animating) {
	    final double val = (System.currentTimeMillis() - this.animationStartTime) / this.animationLength;
	    final double animVal = Math.sin(Math.min(val, 1.d) * Math.PI * .5d);
	    getChart().setDraftMode(true);
	    if (this.animStartMinX != this.animEndMinX || this.animStartMaxX != this.animEndMaxX) {
		final AxisMapperRange mapperXRange = this.mapperX.getViewRange();
		mapperXRange.setRange(Math.max(this.animStartMinX + ((this.animEndMinX - this.animStartMinX) * animVal),
			0.d), Math.min(this.animStartMaxX + ((this.animEndMaxX - this.animStartMaxX) * animVal), 1.d));
	    }
	    if (this.animStartMinY != this.animEndMinY || this.animStartMaxY != this.animEndMaxY) {
		final AxisMapperRange mapperYRange = this.mappersY[0].getViewRange();
		mapperYRange.setRange(Math.max(this.animStartMinY + ((this.animEndMinY - this.animStartMinY) * animVal),
			0.d), Math.min(this.animStartMaxY + ((this.animEndMaxY - this.animStartMaxY) * animVal), 1.d));
	    }
	    // Reached once the elapsed time is at least animationLength, since the cap then feeds
	    // exactly π/2 to the sine.
	    if (animVal == 1.d) {
		this.animating = false;
		getChart().setDraftMode(false);
	    }
	}
	// Cleared on every paint, so the next pinch projects the plot bounds again.
	this.chartBounds = null;
    }

    /**
     * Set the animation duration in milliseconds
     */
    public void setAnimationLength(final double millis) {
	// Values below the minimum are raised to it: 50 becomes 100.
	this.animationLength = Math.max(millis, MINIMUM_ANIMATION_TIME);
    }

    /**
     * @param handleFling true if canned flings should be handled
     */
    public void setHandleFling(final boolean handleFling) {
	this.handleFling = handleFling;
    }

    /**
     * @param handleTap true if double taps should be handled
     */
    public void setHandleTap(final boolean handleTap) {
	this.handleTap = handleTap;
    }

    /**
     * Represents visible range (width and height) and scrollable range
     * for a single zoom level.
     */
    public static class ZoomLevel {

	private double visibleRangeX;
	private double visibleRangeY;
	/**
	 * Grid step used by startSnap and instantSnapToClosest to align snapped windows.
	 */
	private double scrollableRangeX;
	private double scrollableRangeY;

	/**
	 * @param visibleRangeX Visible range in terms of [0,1] on x axis
	 * @param visibleRangeY Visible range in terms of [0,1] on y axis
	 * @param scrollableRangeX Scrollable range in terms of [0,1] on x axis
	 * @param scrollableRangeY Scrollable range in terms of [0,1] on y axis
	 */
	public ZoomLevel(final double visibleRangeX, final double visibleRangeY, final double scrollableRangeX,
		final double scrollableRangeY) {
	    this.visibleRangeX = visibleRangeX;
	    this.visibleRangeY = visibleRangeY;
	    this.scrollableRangeX = scrollableRangeX;
	    this.scrollableRangeY = scrollableRangeY;
	}

	/**
	 * @return Scrollable range in terms of [0,1] on x axis
	 */
	public double getScrollableRangeX() {
	    return this.scrollableRangeX;
	}

	/**
	 * @return Scrollable range in terms of [0,1] on y axis
	 */
	public double getScrollableRangeY() {
	    return this.scrollableRangeY;
	}

	/**
	 * @return Visible range in terms of [0,1] on x axis
	 */
	public double getVisibleRangeX() {
	    return this.visibleRangeX;
	}

	/**
	 * @return Visible range in terms of [0,1] on y axis
	 */
	public double getVisibleRangeY() {
	    return this.visibleRangeY;
	}
    }
}
