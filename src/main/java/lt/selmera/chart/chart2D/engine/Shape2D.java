/*
 * Base for 2D chart shapes built from a list of sub-shapes: lines, rectangles, polygons and
 * ellipses. setBounds stores the bounds, clears the list and calls initShape, where a subclass
 * adds its sub-shapes, and transform moves their points around the bounds origin. draw first maps
 * and projects every sub-shape's points in place through the given mapper and projector, then
 * paints each one with ShapePainter. Sub-shapes hand out fresh primitives through getShape and
 * reused scratch primitives through getShapeRef.
 */
package lt.selmera.chart.chart2D.engine;

import java.io.Serializable;
import java.util.ArrayList;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.RoundRectangle2D;

public abstract class Shape2D implements Serializable {

    private static final long serialVersionUID = 6843484973311623869L;

    /**
     * Filled by initShape after each setBounds; the inner Line, Rectangle and Polygon classes read
     * the outer mapper when they project.
     */
    protected ArrayList<ProjectableShape> shapeList = new ArrayList<ProjectableShape>();
    protected Rectangle2D bounds; // Object bounds
    /**
     * Replaced by the mapper passed to each draw and used by both projectPoint methods.
     */
    private PlaneMapper mapper = new PlaneMapper2D();
    private Line2D tempLine; // Reusable line
    private Rectangle2D tempRect2D; // Reusable rectangle

    /**
     * For a Rectangle2D the bounds are written into the shared tempRect2D, so the result holds
     * only until the next call; other primitives return what getBounds2D gives.
     */
    private Rectangle2D getReusedShapeBounds(Primitive shape) {
        Rectangle2D rect = null;
        if(shape instanceof Rectangle2D) {
            rect = tempRect2D;
            if(rect == null) {
                tempRect2D = rect = shape.getBounds2D();
            } else {
               rect.setFrame((Rectangle2D) shape);
            }
        } else {
            rect = shape.getBounds2D();
        }
        return rect;
    }

    public void draw(int series, AbstractGraphics g, Projector projector, PlaneMapper mapper, Style style, PaintMode mode) {
        draw(series, g, projector, mapper, style, SeriesPaintTags.DEFAULT, mode);
    }

    public void draw(int series, AbstractGraphics g, Projector projector, PlaneMapper mapper, Style style, AbstractPaintTags tags, PaintMode mode) {
        // Stored before projectShape, because projecting reads this mapper.
        this.mapper = mapper;
        
        // Projection writes the mapped and projected coordinates back into each sub-shape's stored
        // points.
        projectShape(projector);
        for(int i = 0, e = shapeList.size(); i < e; i++) {
            ProjectableShape shape = shapeList.get(i);
            Primitive s = shape.getShapeRef();
            // Lines are only outlined; every other shape is filled and then outlined, unless it is
            // degenerate.
            if(!(s instanceof Line2D)) {
                Rectangle2D r = getReusedShapeBounds(s);
                // Degenerate shapes are drawn as a line of at least one pixel
                if(r.getWidth() == 0 || r.getHeight() == 0) {
                    // Example: bounds (10, 20, 0, 5) give w = 1 and h = 5, and so a line from (10,
                    // 20) to (10, 24); the continue then skips the fill and the regular outline.
                    double w = Math.max(1.0, r.getWidth());
                    double h = Math.max(1.0, r.getHeight());
                    double x1 = r.getX();
                    double y1 = r.getY();
                    if(tempLine == null) {
                        tempLine = new Line2D(x1, y1, x1 + w - 1.0, y1 + h - 1.0);
                    } else {
                        tempLine.setLine(x1, y1, x1 + w - 1.0, y1 + h - 1.0);
                    }
                    ShapePainter.paintOutline(g, tags, tempLine, style, series);
                    continue;
                }
                ShapePainter.paintFill(g, tags, mode, s, style, series);
            }
            ShapePainter.paintOutline(g, tags, s, style, series);
        }
    }

    public Rectangle2D getBounds() {
        return bounds;
    }

    public Primitive getShape() {
        // A single sub-shape returns its own fresh primitive; otherwise the union of all bounds is
        // returned, and an empty list gives null.
        if(shapeList.size() == 1) {
            return shapeList.get(0).getShape();
        }
        Rectangle2D ret = null;
        for(int i = 0, e = shapeList.size(); i < e; i++) {
            ProjectableShape shape = shapeList.get(i);
            if(ret == null) {
                // The first bounds go into a new rectangle because getReusedShapeBounds may return
                // the shared scratch rectangle, which the next call overwrites.
                ret = new Rectangle2D(getReusedShapeBounds(shape.getShape()));
            } else {
                ret.add(getReusedShapeBounds(shape.getShapeRef()));
            }
        }
        return ret;
    }
    
    /**
     * Called by setBounds after the list has been cleared; subclasses add their sub-shapes to
     * shapeList here.
     */
    protected abstract void initShape();

    /**
     * Leaves src untouched and returns a new point; with no projector, src itself is returned
     * without mapping.
     */
    protected Point2D projectPoint(Point2D src, Projector projector) {
        if(projector == null) return src;
        Point2D pt = new Point2D();
        mapper.map(src.x, src.y, pt);
        projector.project(pt, pt);
        return pt;
    }

    /**
     * Maps into src and then projects src into itself, so the caller's point is overwritten; with
     * no projector, src is returned without mapping.
     */
    protected Point2D projectPointInplace(Point2D src, Projector projector) {
        if(projector == null) return src;
        return (Point2D) projector.project(mapper.map(src.x, src.y, src), src);
    }

    protected void projectShape(Projector projector) {
        for(int i = 0, e = shapeList.size(); i < e; i++) shapeList.get(i).project(projector);
    }

    public void setBounds(double x, double y, double w, double h) {
        // The existing bounds object is reused, so a reference taken from getBounds sees the new
        // frame.
        if(bounds == null) {
            bounds = new Rectangle2D(x, y, w, h);
        } else {
            bounds.setFrame(x, y, w, h);
        }
        // The old sub-shapes are dropped before initShape rebuilds them.
        shapeList.clear();
        initShape();
    }

    public void transform(Transformation transformation) {
        for(int i = 0, e = shapeList.size(); i < e; i++) {
            // bounds must be set first, because its corner is the origin passed to every
            // sub-shape.
            shapeList.get(i).transform(transformation, bounds.x, bounds.y);
        }
    }

    /**
     * getShape builds a new primitive on each call; getShapeRef refreshes and returns one cached
     * primitive, which holds only until its next call.
     */
    protected interface ProjectableShape extends Serializable {
    	Primitive getShape();
        Primitive getShapeRef();
        void project(Projector projector);
        void transform(Transformation transformation, double originX, double originY);
    }

    /**
     * Inner class, so project can use the outer mapper; project, transform and setLine change its
     * two endpoints in place.
     */
    public class Line implements ProjectableShape {
        private static final long serialVersionUID = -6799926152471007961L;
        private Line2D tempLine2D; // Reusable line
        protected Point2D pt1, pt2;

        public Line(double x1, double y1, double x2, double y2) {
            pt1 = new Point2D(x1, y1);
            pt2 = new Point2D(x2, y2);
        }

        public Primitive getShape() {
            return new Line2D(pt1.x, pt1.y, pt2.x, pt2.y);
        }

        public Primitive getShapeRef() {
            Line2D line = tempLine2D;
            if(line == null) {
                tempLine2D = line = new Line2D(pt1.x, pt1.y, pt2.x, pt2.y);
            } else {
                line.setLine(pt1.x, pt1.y, pt2.x, pt2.y);
            }
            return line;
        }
        
        public void project(Projector projector) {
            projectPointInplace(pt1, projector);
            projectPointInplace(pt2, projector);
        }

        public void setLine(double x1, double y1, double x2, double y2) {
            pt1.x = x1;
            pt1.y = y1;
            pt2.x = x2;
            pt2.y = y2;
        }

        public void transform(Transformation transformation, double originX, double originY) {
            transformation.transformInplace(pt1, originX, originY);
            transformation.transformInplace(pt2, originX, originY);
        }
    }

    /**
     * Kept as two opposite corners, so projecting or transforming moves the corners, and the
     * rectangle is rebuilt from them.
     */
    protected class Rectangle implements ProjectableShape {
        private static final long serialVersionUID = -6596688336489083838L;
        private Point2D pt1, pt2;
        private RoundRectangle2D tempRoundRect;
        private Rectangle2D tempRect;
        private double arcWidth, arcHeight;

        public Rectangle(Rectangle2D rect) {
            pt1 = new Point2D(rect.x, rect.y);
            pt2 = new Point2D(rect.x + rect.width, rect.y + rect.height);
        }

        public Rectangle(Rectangle2D rect, double arcWidth, double arcHeight) {
            pt1 = new Point2D(rect.x, rect.y);
            pt2 = new Point2D(rect.x + rect.width, rect.y + rect.height);
            this.arcWidth = arcWidth;
            this.arcHeight = arcHeight;
        }

        public Primitive getShape() {
            // A plain rectangle when both arc sizes are 0, a rounded one otherwise.
            if(arcWidth == 0 && arcHeight == 0) {
                return new Rectangle2D(pt1, pt2);
            }
            return new RoundRectangle2D(pt1, pt2, arcWidth, arcHeight);
        }

        public Primitive getShapeRef() {
            // The cached rounded rectangle is used only when both arc sizes are non-zero;
            // otherwise the cached plain rectangle is refreshed.
            if(arcWidth != 0 && arcHeight != 0) {
                if(tempRoundRect == null) {
                    tempRoundRect = new RoundRectangle2D(pt1, pt2, arcWidth, arcHeight);
                } else {
                    tempRoundRect.setFrame(pt1, pt2);
                }
                return tempRoundRect;
            }
            if(tempRect == null) {
                tempRect = new Rectangle2D(pt1, pt2);
            } else {
                tempRect.setFrame(pt1, pt2);
            }
            return tempRect;
        }
        
        public void project(Projector projector) {
            projectPointInplace(pt1, projector);
            projectPointInplace(pt2, projector);
        }

        public void setRectangle(Rectangle2D rect) {
            pt1.x = rect.x;
            pt1.y = rect.y;
            pt2.x = rect.x + rect.width;
            pt2.y = rect.y + rect.height;
        }

        public void transform(Transformation transformation, double originX, double originY) {
            transformation.transformInplace(pt1, originX, originY);
            transformation.transformInplace(pt2, originX, originY);
        }
    }

    public class Polygon implements ProjectableShape {

        private static final long serialVersionUID = 7357837709686481054L;
        protected ArrayList<Point2D> list = new ArrayList<Point2D>();
        private Polygon2D tempPolygon;

        /**
         * The point is stored by reference, so project and transform also change the caller's
         * point.
         */
        public void addPoint(Point2D pt) {
            list.add(pt);
        }

        public Primitive getShape() {
            Polygon2D poly = new Polygon2D();
            for(int i = 0, e = list.size(); i < e; i++) poly.addPoint(list.get(i));
            poly.close();
            return poly;
        }

        /**
         * The cached polygon is cleared and refilled from the current points on each call, then
         * closed.
         */
        public Primitive getShapeRef() {
            Polygon2D poly = tempPolygon;
            if(poly == null) {
                tempPolygon = poly = new Polygon2D();
                for(int i = 0, e = list.size(); i < e; i++) poly.addPoint(list.get(i));
            } else {
                poly.clear();
                for(int i = 0, e = list.size(); i < e; i++) poly.addPoint(list.get(i));
            }
            poly.close();
            return poly;
        }

        public void project(Projector projector) {
            for(int i = 0, e = list.size(); i < e; i++) {
                projectPointInplace(list.get(i), projector);
            }
        }

        public void transform(Transformation transformation, double originX, double originY) {
            for(int i = 0, e = list.size(); i < e; i++) {
                transformation.transformInplace(list.get(i), originX, originY);
            }
        }
    }

    /**
     * Static nested class, so it has no access to the outer mapper; it keeps one bounds rectangle
     * rather than corner points.
     */
    protected static class Elipse implements ProjectableShape {
        private static final long serialVersionUID = -7187883899795737067L;
        protected Rectangle2D bounds; // Object bounds
        private Ellipse2D tempEllipse;
        
        public Elipse(Rectangle2D rect) {
            bounds = new Rectangle2D(rect);
        }

        public Primitive getShape() {
            return new Ellipse2D(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        /**
         * Refreshes the cached ellipse from bounds on every call.
         */
        public Primitive getShapeRef() {
            Ellipse2D elipse = tempEllipse;
            if(elipse == null) {
                tempEllipse = elipse = new Ellipse2D(bounds.x, bounds.y, bounds.width, bounds.height);
            } else {
                elipse.setFrame(bounds.x, bounds.y, bounds.width, bounds.height);
            }
            return elipse;
        }
        
        public void project(Projector projector) {
        }

        public void setElipse(Rectangle2D rect) {
            bounds.setFrame(rect.x, rect.y, rect.width, rect.height);
        }

        public void transform(Transformation transformation, double originX, double originY) {
        }
    }
}
