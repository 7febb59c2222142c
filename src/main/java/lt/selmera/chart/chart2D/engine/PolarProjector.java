/*
 * Projects polar points into a square screen area. Radius and angle become unit-square coordinates
 * centred on (0.5, 0.5), an optional viewable window rescales them, and the result is stretched
 * over the projection area with y flipped. setProjectionArea must be called before project,
 * because project reads area directly. Rounding to whole pixels is on by default.
 */
package lt.selmera.chart.chart2D.engine;

import java.io.Serializable;

import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.PolarPoint;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class PolarProjector implements Projector2D, Serializable {

	private static final long serialVersionUID = 4770293820454441087L;

	private Rectangle2D area;
    private Rectangle2D viewableArea = null;
    private boolean rounding = true;
    
    @Override
	public Object clone() {
		try {
			// Shallow copy: the clone shares the same area and viewableArea rectangles, and null
			// is returned if cloning is refused.
			PolarProjector proj = (PolarProjector)super.clone();
			if(area != null) {
				proj.area = area;
			}
			if(viewableArea != null) {
				proj.viewableArea = viewableArea; 
			}
			return proj;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
    
	public Rectangle2D getProjectionArea() {
        // Returns a new rectangle, unlike getProjectionAreaReference, which returns the stored
        // object itself.
        return area == null ? null : new Rectangle2D(area);
    }

    public Rectangle2D getProjectionAreaReference() {
        return area;
    }

    @Override
    public Rectangle2D getViewableArea() {
    	return viewableArea;
    }
    
    @Override
    public void prepare() {
    }
    
    @Override
    public GeneralPoint project(GeneralPoint src) {
    	return project(src, new Point2D());
    }

    @Override
    public GeneralPoint project(GeneralPoint src, GeneralPoint dst) {
    	// A src that is not a PolarPoint fails this cast.
    	PolarPoint pt = (PolarPoint)src;
        double r = pt.getRadius();
        double a = pt.getAngle();
        // Angle 0 points up and the angle grows clockwise, because sin gives x and cos gives y.
        // Example: r 0.5 and angle 0 give (0.5, 1.0); with area (0,0,100,100) and no viewable area
        // this maps to (50, 0), the top centre.
        double x = r * StrictMath.sin(a) + 0.5;
        double y = r * StrictMath.cos(a) + 0.5;
        
        if(viewableArea != null) {
	        // Maps the viewable window onto 0..1, so points outside the window fall outside the
	        // area.
	        x = (x - viewableArea.x) / viewableArea.width;
	        y = (y - viewableArea.y) / viewableArea.height;
        }
        
        x = x * area.width + area.x;
        // A larger y gives a smaller screen y, so up in polar space is up on screen.
        y = area.height - y * area.height + area.y;

        if(rounding) {
            x = Math.round(x);
            y = Math.round(y);
        } 

        dst.setX(x);
        dst.setY(y);
        return dst;
    }

    @Override
    public Polygon2D project(Rectangle2D rect) {
    	Polygon2D poly = new Polygon2D();
    	Point2D pt = new Point2D();
    	// The corners are projected in the order (x,y), (x,y+h), (x+w,y+h), (x+w,y) through one
    	// scratch point, and the polygon is then closed.
    	pt.set(rect.x, rect.y);
    	poly.addPoint((Point2D) project(pt, pt));
    	pt.set(rect.x, rect.y + rect.height);
    	poly.addPoint((Point2D) project(pt, pt));
    	pt.set(rect.x + rect.width, rect.y + rect.height);
    	poly.addPoint((Point2D) project(pt, pt));
    	pt.set(rect.x + rect.width, rect.y);
    	poly.addPoint((Point2D) project(pt, pt));
    	poly.close();
    	return poly;
    }
    
    @Override
    public Point2D projectBack(Point2D src) {
    	return null;
    }

    @Override
	public Point2D projectBack(Point2D src, Point2D dst) {
		return null;
	}

    public void setProjectionArea(Rectangle2D rect) {
    	// Keeps a square of side min(width, height) centred in rect. A 200x100 rect gives d = 100
    	// and an area of (x+50, y, 100, 100); a 100x200 rect gives d = -100 and an area of (x,
    	// y+50, 100, 100).
    	double d = rect.width - rect.height;
    	if(d < 0) {
    		area = new Rectangle2D(rect.x, rect.y - (d / 2), rect.width, rect.height + d);
    	} else {
    		area = new Rectangle2D(rect.x + (d / 2), rect.y, rect.width - d, rect.height);
    	}
    }

    public void setRoundingEnabled(boolean enable) {
        rounding = enable;
    }

	@Override
	public void setViewableArea(Rectangle2D viewable) {
		this.viewableArea = viewable;
	}
}
