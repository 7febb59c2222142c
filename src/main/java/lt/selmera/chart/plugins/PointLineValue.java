/*
 * Marks a point on a line series when the user presses the mouse near one of its segments, and
 * draws dashed guides and a coordinate label there. mousePressed projects every segment of the
 * tracked series to screen space, picks the nearest segment whose bounding box, grown by the
 * tolerance, holds the press, then snaps the press onto that segment and stores the result in
 * mapped chart coordinates in pt. paint reads pt, projects it again, draws dashed lines towards
 * the x = 0 and y = 0 positions, and places a two-decimal label kept inside the projection area.
 */
package lt.selmera.chart.plugins;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class PointLineValue extends AbstractChartPlugin<Chart2D> implements MouseMotionListener, MouseListener {
    private static final long serialVersionUID = 5964511241867132394L;

    /**
     * Marked point in mapped, unprojected coordinates; null means paint draws nothing.
     */
    private Point2D pt = null;
    /**
     * Pixel margin used both to grow each segment's bounding box and as the largest accepted
     * distance; it defaults to 1.
     */
    private int tolerance;
    private TextPainter labelPainter;
    /**
     * The mappers turn data keys and values into chart coordinates, and mapBack turns them back
     * for the label.
     */
    private AxisMapper mapperX;
    private AxisMapper mapperY;
    private List<LineSeries> lineSeries;

    public PointLineValue(Axis2D xaxis, Axis2D yaxis) {
        this( xaxis.getMapper(), yaxis.getMapper(), null);
    }
    public PointLineValue(Axis2D xaxis, Axis2D yaxis, LineSeries [] series) {
        this( xaxis.getMapper(), yaxis.getMapper(), series);
    }
    public PointLineValue(AxisMapper xMapper, AxisMapper yMapper) {
        this(xMapper, yMapper, null);
    }
    /**
     * A null series array starts an empty list; series can be added later with addLineSeries.
     */
    public PointLineValue(AxisMapper xMapper, AxisMapper yMapper, LineSeries [] series) {
        super();
        this.tolerance = 1;
        labelPainter = new TextPainter();
        this.mapperX = xMapper;
        this.mapperY = yMapper;
        lineSeries = new ArrayList<>();
        if(series != null) {
            for (int i = 0; i< series.length; i++) {
                lineSeries.add(series[i]);
            }
        }
    }

    @Override
    public void activate() {
        // Only button events are registered, so presses drive the marker.
        getChart().getContainer().addMouseListener(this);
    }

    public void addLineSeries(LineSeries s) {
        lineSeries.add(s);
    }

    @Override
    public void deactivate() {
        getChart().getContainer().removeMouseListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Clearing pt makes the next paint draw no marker.
        pt = null;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {

        Point pressPoint = e.getPoint();
        Point2D point = new Point2D(pressPoint.x, pressPoint.y);

        // A press outside the chart returns before pt is cleared, so an earlier marker stays.
        if (!getChart().getBounds().contains(point)) {
            return;
        }

        Projector2D projector = getChart().getProjector();

        Line2D closest = null;
        pt = null;
        // Starts above any pixel distance, so the first segment that passes the box test is
        // accepted.
        double dist = Integer.MAX_VALUE;
        int seriesCnt = lineSeries.size();
        Point2D p1 = new Point2D();
        Point2D p2 = new Point2D();
        Line2D tmp = new Line2D();
        for (int j = 0; j < seriesCnt; j++) {
            LineSeries s = lineSeries.get(j);
            ChartDataModel dm = s.getDataModel();
            // Each series is walked as consecutive pairs of projected points, starting from point
            // 0; a series with one point forms no segment.
            p1.set(this.mapperX.map(dm.getValueAt(DataColumnType.KEY, 0)), this.mapperY.map(dm.getValueAt(DataColumnType.VALUE, 0)));
            projector.project(p1, p1);

            int sz = dm.getPointCount();
            for (int i = 1; i < sz; i++) {
                p2.set(this.mapperX.map(dm.getValueAt(DataColumnType.KEY, i)), this.mapperY.map(dm.getValueAt(DataColumnType.VALUE, i)));
                projector.project(p2, p2);
                tmp.setLine(p1,p2);
                double d = tmp.getDistanceTo(point);
                
                if (d < dist) {
                    Rectangle2D bounds = tmp.getBounds2D();

                    // The bounding-box test limits hits to the segment's extent plus the
                    // tolerance, not the whole infinite line.
                    bounds.setFrame(bounds.x - tolerance, bounds.y - tolerance, bounds.width + 2 * tolerance,
                            bounds.height + 2 * tolerance);

                    if (bounds.contains(point)) {
                        dist = d;
                        closest = new Line2D(p1, p2);
                    }
                }
                // The current end becomes the next segment's start, so each point is mapped and
                // projected once.
                p1.set(p2);
            }
        }

        if(closest != null) {
            if(dist == 0) {
                // A press exactly on a segment is stored as the back-projected press point.
                pt = projector.projectBack(point);
            } else if(dist <= tolerance) {
                p1.set((int) closest.x1, (int) closest.y1);
                p2.set((int) closest.x2, (int) closest.y2);
                double distance = Math.sqrt((point.x - p1.x) * (point.x - p1.x) + (point.y - p1.y) * (point.y - p1.y));
                // By Pythagoras, b is the distance from p1 to the foot of the perpendicular, and t
                // is that distance as a fraction of the segment. Example: p1 = (0,0), p2 = (10,0),
                // press (4,1) gives distance = 4.123, dist = 1, b = 4, a = 10, t = 0.4, and the
                // snapped point is (4,0).
                double b = Math.sqrt(distance*distance - dist*dist);
                double a = Math.sqrt((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y));
                // A segment of two equal points has no direction: the press goes to that point.
                double t = a == 0 ? 0 : b / a;
                point.x = (int) (p1.x + (p2.x - p1.x) * t);
                point.y = (int) (p1.y + (p2.y - p1.y) * t);

                // The snapped screen point is turned back into chart coordinates in place; a press
                // farther than the tolerance leaves pt null.
                projector.projectBack(point, point);

                pt = point;
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void paint(AbstractGraphics g) {
        if (pt != null) {
            Projector projector = getChart().getProjector();
            g.setColor(Color.black);
            float[] dashOnOff = new float[] {10f, 4f};
            // cap style 2, join style 1
            g.setStroke(new BasicStroke(1f, 2, 1, 0f, dashOnOff, 0f));
            Point2D p = new Point2D(pt.x, pt.y);
            // p2 and p3 share one coordinate with pt and set the other to 0, so the guides run
            // from the marker to where x = 0 and y = 0 project.
            Point2D p2 = new Point2D(0, pt.y);
            Point2D p3 = new Point2D(pt.x, 0);
            
            projector.project(p, p);
            projector.project(p2, p2);
            projector.project(p3, p3);

            g.draw(new Line2D(p, p2));
            g.draw(new Line2D(p, p3));

            g.draw(new Ellipse2D((int) p.x - 1, (int) p.y - 1, 2, 2));


            // Requires mapBack to return a Double; scaling by 100 and rounding keeps two decimals,
            // e.g. 3.14159 gives 314 and then 3.14.
            double dx = Math.round((((Double) mapperX.mapBack(pt.x)).doubleValue() * 100d));
            double dy = Math.round((((Double) mapperY.mapBack(pt.y)).doubleValue() * 100d));

            String text = "( " + (dx / 100d) + " ; " + (dy / 100d) + " )";

            Rectangle2D bounds = projector.getProjectionAreaReference();

            FontMetrics fontDimensions = g.getFontMetrics();

            labelPainter.setText(text);

            Dimension labelSize = labelPainter.getMinimumSize(fontDimensions);

            // The label is first centred horizontally above the marker.
            double x = p.x - labelSize.getWidth() / 2D;

            double y = p.y - labelSize.getHeight() + fontDimensions.getDescent();

            // The right edge is checked before the left, so a label wider than the area ends up
            // aligned to the left edge.
            if (x + labelSize.getWidth() > bounds.x + bounds.width) {
                x = bounds.x + bounds.width - labelSize.getWidth();
            }

            if (x < bounds.x) {
                x = bounds.x;
            }

            if (y - fontDimensions.getDescent() < bounds.y) {
                y = bounds.y;
            }

            // The bottom check runs last, so it wins over the top check when the label is taller
            // than the area.
            if(y + labelSize.getHeight() - fontDimensions.getDescent() > bounds.y + bounds.height) {
                y = bounds.y + bounds.height - labelSize.getHeight();
            }

            labelPainter.paint(g, new Rectangle2D(x, y));
        }
    }

    /**
     * Larger values accept presses farther from a line.
     */
    public void setFaultTolerance(int tolerance) {
        this.tolerance = tolerance;
    }

}
