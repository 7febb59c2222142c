/*
 * Wraps one view inside top, left, right and bottom insets. The preferred size is the inner view's
 * size plus the insets. Expandability comes from the inner view when it is an
 * ExpandableDecoration. layout and setBounds both place the inner view in this view's bounds
 * shrunk by the insets.
 */
package lt.selmera.chart.view;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Rectangle2D;

public abstract class AbstractBorderDecorator<E extends AbstractPaintTags> extends CompositeView<E> implements ExpandableDecoration {

	private static final long serialVersionUID = -2979499247262637190L;
	protected View view;
  protected int top;
  protected int left;
  protected int right;
  protected int bottom;

  public AbstractBorderDecorator(View view) {
    this.view = view;
    addView(view);
  }

  /**
   * Lays out first so the inner view has current bounds before it is asked for its size.
   */
  public Dimension getPreferredSize(AbstractGraphics g) {
    layout(g);
    Dimension d = view.getPreferredSize(g);
    d.height += (top + bottom);
    d.width += (right + left);
    return d;
  }

  public boolean isHorizontallyExpandable() {
    if (this.view instanceof ExpandableDecoration)
      return ((ExpandableDecoration) this.view).isHorizontallyExpandable();
    return false;
  }

  public boolean isVerticallyExpandable() {
    if (this.view instanceof ExpandableDecoration)
      return ((ExpandableDecoration) this.view).isVerticallyExpandable();
    return false;
  }

  protected void layout(AbstractGraphics g) {
    Rectangle2D b = getBounds();

    b.x += left;
    b.y += top;
    b.width -= (left + right);
    b.height -= (top + bottom);

    view.setBounds(b);
  }

  /**
   * Bounds 0, 0, 100, 50 with left and right of 5 and top and bottom of 2 give the inner view 5,
   * 2, 90, 46.
   */
  public void setBounds(Rectangle2D bounds) {
    double x = bounds.x + left;
    double y = bounds.y + top;
    double width = bounds.width - left - right;
    double height = bounds.height - top - bottom;
    this.view.setBounds(x, y, width, height);
    super.setBounds(bounds);
  }


}
