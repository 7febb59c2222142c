/*
 * Lets the user rotate a pie series by dragging one of its slices with a modifier-qualified press.
 * mousePressed finds the entity under the pointer and records the start point, each mouseDragged
 * turns the pie's start angle by the angle swept around the projected pie centre since the
 * previous event, and mouseReleased ends the drag. Registered action listeners receive a "ROTATE"
 * event after every step. The plugin only sees mouse events between activate and deactivate.
 */
package lt.selmera.chart.plugins;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.AWTEventMulticaster;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.ActionEvent;
import lt.selmera.chart.android.stubs.java.awt.event.ActionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.series.PieSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.math.geom.Point2D;

public class PieChartRotator extends AbstractChartPlugin<Chart2D> implements MouseListener, MouseMotionListener {
    private static final long serialVersionUID = -4500940401685129617L;

    /**
     * Screen position of the previous drag event, or null when no drag is in progress; a null
     * value makes mouseDragged return at once.
     */
    private Point2D              mouseClick     = null;
    /**
     * Hot-spot entity found at the last press; a drag rotates only when it is an indexed element
     * whose parent is a PieSeries.
     */
    private ChartEntity entity         = null;

    /**
     * Listener chain built with AWTEventMulticaster; it stays null until a listener is added.
     */
    private ActionListener actionListener;

    public PieChartRotator() {
        super();
    }

    /**
     * Unsigned angle in degrees between two vectors, from acos of the dot product over the product
     * of lengths, so the result lies in 0..180; e.g. (1,0) and (0,1) give acos(0) = 90. A
     * zero-length vector divides by zero and yields NaN.
     */
    private static double calculateAngle(Point2D x, Point2D y) {
        double xSize = Math.sqrt(StrictMath.pow(x.x, 2) + StrictMath.pow(x.y, 2));
        double ySize = Math.sqrt(StrictMath.pow(y.x, 2) + StrictMath.pow(y.y, 2));

        double alpha = StrictMath.acos((x.x * y.x + x.y * y.y) / (xSize * ySize));
        return Math.toDegrees(alpha);
    }

    @Override
    public void activate() {
        // The listeners must be removed again by deactivate, or the container keeps delivering
        // events to this plugin.
        getChart().getContainer().addMouseListener(this);
        getChart().getContainer().addMouseMotionListener(this);
    }

    public synchronized void addActionListener(ActionListener l) {
        if (l == null) {
            return;
        }
        actionListener = AWTEventMulticaster.add(actionListener,l);
    }

    @Override
    public void deactivate() {
        getChart().getContainer().removeMouseListener(this);
        getChart().getContainer().removeMouseMotionListener(this);
    }

    /**
     * Passes the command string as the event's action command to the whole chain in one call.
     */
    protected void fireActionPerformed(String action) {
        if (actionListener != null) {
            ActionEvent e = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,action);
            actionListener.actionPerformed(e);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if(mouseClick == null)
            return;

        if(entity instanceof IndexedChartElementEntity) {
            ChartEntity parent = ((IndexedChartElementEntity) entity).getParentEntity();

            if(parent instanceof PieSeries) {
                PieSeries pie = (PieSeries) parent;
                
                Point pt = e.getPoint();

                Point2D center = pie.getCenterPoint();
                Point2D projectedCenter = new Point2D(center);
                pie.getProjector().project(projectedCenter, projectedCenter);
                
                // Both vectors run from the projected pie centre, one to the previous pointer
                // position and one to the current one.
                Point2D v1 = new Point2D(this.mouseClick.x - projectedCenter.x, this.mouseClick.y - projectedCenter.y);
                Point2D v2 = new Point2D(pt.x - projectedCenter.x, pt.y - projectedCenter.y);
                
                Point2D referenceAxis = null;
                
                // When the two points lie on opposite sides of the horizontal through the centre,
                // angles are measured from the vertical axis on v1's side; otherwise they are
                // measured from the horizontal axis. When both y offsets are zero, the reference
                // axis has zero length, and the NaN that results is caught below.
                if(!DoubleComparator.equals(Math.signum(v1.y), Math.signum(v2.y))) {
                    referenceAxis = new Point2D(0, Math.signum(v1.x)); // y axis
                } else {
                    referenceAxis = new Point2D(Math.signum(v1.y), 0); // x axis
                }
                
                double alpha1 = calculateAngle(referenceAxis, v1);
                double alpha2 = calculateAngle(referenceAxis, v2);
                
                double diff = 0;
                
                // Worked example with the centre at the origin: v1 = (10,5) and v2 = (10,-5) use
                // the axis (0,1), giving 63.43 and 116.57, so diff = +53.13; v1 = (10,5) and v2 =
                // (5,10) use (1,0), giving 26.57 and 63.43, so diff = -36.87.
                if(!DoubleComparator.equals(Math.signum(v1.y), Math.signum(v2.y))) {
                    diff = alpha2 - alpha1;
                } else {
                    diff = alpha1 - alpha2;
                }

                // Moving the stored point to the current position makes the next drag event add
                // only its own increment.
                mouseClick.x = pt.x;
                mouseClick.y = pt.y;

                double newStart = pie.getStartAngle() + diff;

                // A single wrap step is taken, e.g. 350 + 20 = 370 becomes 10; exactly 360 is
                // kept.
                if(newStart > 360) {
                    newStart -= 360D;
                }
                // Negative results wrap the same way; e.g. 5 - 10 = -5 becomes 355.
                if(newStart < 0) {
                    newStart += 360D;
                }
                // Infinite and NaN results become 360.
                if(Double.isInfinite(newStart) || Double.isNaN(newStart)) {
                    newStart = 360D;
                }

                pie.setStartAngle(newStart);

                if(getChart() != null)
                    getChart().repaint();

                this.fireActionPerformed("ROTATE");
            }
        }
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

        // requires button 3 held together with shift
        if ( (e.getModifiersEx() & 0x1040) != 0x1040) {
            return;
        }

        // The hit test runs on the container's hot-spot map in screen coordinates.
        HotSpotMap hotSpotMap = getChart().getContainer().getHotSpotMap();
        Point pt = e.getPoint();

        entity = hotSpotMap.findEntityAt(new Point2D(pt.x, pt.y));

        if( !(entity instanceof IndexedChartElementEntity) || entity == null) {
            return;
        }

        // The drag starts only after a matching element was hit; otherwise mouseClick keeps its
        // null value from the last release.
        mouseClick = new Point2D(pt.x, pt.y);
        e.consume();
    }
    @Override
    public void mouseReleased(MouseEvent e) {

        // Clearing the point ends the drag; every release is consumed, even when no drag was
        // active.
        mouseClick = null;

        e.consume();
    }
    @Override
    public void paint(AbstractGraphics g) {
    }

    public synchronized void removeActionListener(ActionListener l) {
        if (l == null) {
            return;
        }
        actionListener = AWTEventMulticaster.remove(actionListener,l);
    }
}
