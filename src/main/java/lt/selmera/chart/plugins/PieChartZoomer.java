/*
 * Lets the user resize a pie series, either by dragging a slice with a modifier-qualified press or
 * by turning the mouse wheel over a slice. The radius is kept between 0.1 and 0.5, and a non-zero
 * inner radius is scaled in the same ratio so that a ring keeps its proportions. Press and release
 * delimit a drag, each drag event applies only the movement since the previous one, and every
 * change notifies action listeners with "ZOOM" and repaints the chart.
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
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.series.PieSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class PieChartZoomer extends AbstractChartPlugin<Chart2D> implements MouseListener, MouseMotionListener, MouseWheelListener {
    private static final long serialVersionUID = 1511945580409909299L;

    /**
     * Screen position of the previous drag event, or null when no drag is active.
     */
    private Point2D              mouseClick     = null;
    /**
     * Shared by the drag and wheel paths: a wheel event replaces the entity that an ongoing drag
     * uses.
     */
    private ChartEntity entity;

    private ActionListener actionListener;

    public PieChartZoomer() {
    }

    @Override
    public void activate() {
        getChart().getContainer().addMouseListener(this);
        getChart().getContainer().addMouseMotionListener(this);
        // The wheel listener is registered alongside the other two, and deactivate must remove all
        // three.
        getChart().getContainer().addMouseWheelListener(this);
    }
    
    public synchronized void addActionListener(ActionListener l) {
        if (l == null) {
            return;
        }
        actionListener = AWTEventMulticaster.add(this.actionListener,l);
    }

    @Override
    public void deactivate() {
        getChart().getContainer().removeMouseListener(this);
        getChart().getContainer().removeMouseMotionListener(this);
        getChart().getContainer().removeMouseWheelListener(this);
    }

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

        if(this.mouseClick == null)
            return;

        if(this.entity instanceof IndexedChartElementEntity) {
            ChartEntity parent = ((IndexedChartElementEntity) this.entity).getParentEntity();

            if(parent instanceof PieSeries) {
                PieSeries pie = (PieSeries) parent;

                // The projection area normalises the pointer movement, so a drag across the full
                // width changes the radius by 1.0 before clamping.
                Rectangle2D bounds = pie.getProjector().getProjectionAreaReference();

                Point pt = e.getPoint();

                Point2D ptCenter = new Point2D(pie.getCenterPoint());
                pie.getProjector().project(ptCenter, ptCenter);

                // d1 and d2 are the distances of the previous and current points from the
                // projected centre; only their order matters, as it sets the sign of the change.
                double d1 = Math.sqrt(StrictMath.pow(this.mouseClick.x - ptCenter.x,2) + StrictMath.pow(this.mouseClick.y - ptCenter.y,2));
                double d2 = Math.sqrt(StrictMath.pow(pt.x - ptCenter.x,2) + StrictMath.pow(pt.y - ptCenter.y,2));

                double dx  = ((pt.x - this.mouseClick.x) / bounds.width);
                double dy  = ((pt.y - this.mouseClick.y) / bounds.height);

                // The length of the normalised movement, positive when the pointer moves away from
                // the centre. Example: with a 200x100 area and the centre at (100,50), moving from
                // (110,50) to (130,50) gives dx = 0.1, dy = 0, d2 > d1, so dR = +0.1. Purely
                // tangential moves give signum 0 and no change.
                double dR = Math.sqrt(StrictMath.pow(dx,2) + StrictMath.pow(dy,2)) * (Math.signum(d2-d1));

                this.mouseClick.x = pt.x;
                this.mouseClick.y = pt.y;

                double radius = pie.getRadius();

                radius += dR;

                // A radius of 0.3 plus 0.1 becomes 0.4; any result outside 0.1..0.5 is clamped to
                // the nearer bound.
                if(radius < 0.1)
                    radius = 0.1;

                if(radius > 0.5)
                    radius = 0.5;

                double innerRadius = 0;

                if(pie.getInnerRadius() != 0) {
                    // Uses the old radius, so it must run before setRadius; e.g. an inner radius
                    // of 0.15 at radius 0.3 becomes 0.2 at radius 0.4.
                    innerRadius = pie.getInnerRadius() * radius / pie.getRadius();
                }

                pie.setRadius(radius);
                pie.setInnerRadius(innerRadius);

                if(getChart() != null)
                    getChart().repaint();

                this.fireActionPerformed("ZOOM");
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

        // requires button 1 held together with shift
        if ( (e.getModifiersEx() & 0x440) != 0x440){
            return;
        }

        Point pt = e.getPoint();
        Point2D p = new Point2D(pt.x, pt.y);

        HotSpotMap hotSpotMap = getChart().getContainer().getHotSpotMap();

        this.entity = hotSpotMap.findEntityAt(p);

        if( !(this.entity instanceof IndexedChartElementEntity) || this.entity == null) {
            return;
        }

        // The start point is set only for an indexed element hit; other presses leave any drag
        // inactive.
        this.mouseClick = new Point2D(pt.x, pt.y);
        e.consume();
    }
    @Override
    public void mouseReleased(MouseEvent e) {

        // Ends the drag; the release is consumed whether or not a drag was running.
        this.mouseClick = null;

        e.consume();
    }
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        HotSpotMap hotSpotMap = getChart().getContainer().getHotSpotMap();
        Point pt = e.getPoint();

        this.entity = hotSpotMap.findEntityAt(new Point2D(pt.x, pt.y));

        if(this.entity instanceof IndexedChartElementEntity) {
            ChartEntity parent = ((IndexedChartElementEntity) this.entity).getParentEntity();

            if(parent instanceof PieSeries) {
                PieSeries pie = (PieSeries) parent;

                double radius = pie.getRadius();

                // Each wheel notch changes the radius by 0.05, e.g. a rotation of 2 on radius 0.3
                // gives 0.4; a positive rotation enlarges the pie.
                radius += e.getWheelRotation() * 0.05d;

                if(radius < 0.1)
                    radius = 0.1;

                if(radius > 0.5)
                    radius = 0.5;

                // Scaled as in mouseDragged, using the radius from before the change.
                double innerRadius = 0;

                if(pie.getInnerRadius() != 0) {
                    innerRadius = pie.getInnerRadius() * radius / pie.getRadius();
                }

                pie.setRadius(radius);
                pie.setInnerRadius(innerRadius);

                if(getChart() != null)
                    getChart().repaint();

                this.fireActionPerformed("ZOOM");
            }
        }
    }

    @Override
    public void paint(AbstractGraphics g) {
    }
    
    public synchronized void removeActionListener(ActionListener l) {
        if (l == null) {
            return;
        }
        actionListener = AWTEventMulticaster.remove(this.actionListener,l);
    }
}
