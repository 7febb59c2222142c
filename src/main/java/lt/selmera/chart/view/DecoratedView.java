/*
 * Lays out a main view with optional decoration views on its four sides, and works out a preferred
 * size for the whole. The side setters swap a child out of the composite and record its overlap
 * and alignment. layout places the left and right views first and trims the working rectangle by
 * their visible share. It then places the top and bottom views inside that narrower band and gives
 * what is left to the main view. getPreferredSize adds the visible share of each decoration to the
 * main view's clamped size.
 */
package lt.selmera.chart.view;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractLegend;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Rectangle2D;

public class DecoratedView<E extends AbstractPaintTags> extends CompositeView<E> implements ExpandableDecoration {
	private static final long serialVersionUID = -8204656076586248793L;

	/**
	 * Side views stay null until set and go back to null when removeView is called with them; each
	 * one is laid out against a main view that has no null check in layout.
	 */
	protected View topView, bottomView, leftView, rightView, view;
	/**
	 * Each overlap is the percentage of a decoration that lies over the main view rather than
	 * beside it. For example, a left view 40 wide with overlap 25 pushes the main view right by
	 * 30.
	 */
	protected int topOverlap, bottomOverlap, leftOverlap, rightOverlap;
	/**
	 * These defaults match those used by the one- and two-argument setters.
	 */
	protected Alignment topAlignment = Alignment.CENTER, bottomAlignment = Alignment.CENTER;
	protected Alignment leftAlignment = Alignment.TOP, rightAlignment = Alignment.TOP;

	/**
	 * Registering the main view as a child makes it a member of the composite, like the side views
	 * the setters add.
	 */
	public DecoratedView(final View view) {
		style.setTag("decoratedView");
		this.view = view;
		addView(view);
	}

	public Alignment getBottomAlignment() {
		return bottomAlignment;
	}

	public View getBottomView() {
		return bottomView;
	}

	public Alignment getLeftAlignment() {
		return leftAlignment;
	}

	public View getLeftView() {
		return leftView;
	}

	@Override
	public Dimension getPreferredSize(final AbstractGraphics g) {
		// The decoration arithmetic below runs only when the composite's own result is exactly 0
		// by 0; any other result is returned as it is.
		Dimension size = super.getPreferredSize(g);
		if (!size.equals(new Dimension(0, 0))) {
			return size;
		}
		Rectangle2D bounds = getBounds();
		// A non-null saved rectangle marks a legend whose bounds were narrowed and must be
		// restored before returning.
		Rectangle2D savedMain = null, savedLeft = null, savedBottom = null, savedRight = null, savedTop = null;

		// legends are temporarily narrowed to their maximum size so their size can be measured
		if ((view != null) && (view instanceof AbstractLegend)) {
			savedMain = view.getBounds();
			Dimension prefSize = view.getMaximumSize(g);
			Rectangle2D layoutBounds = narrow(bounds, prefSize);
			view.setBounds(layoutBounds);
		}

		if ((topView != null) && (topView instanceof AbstractLegend)) {
			savedTop = topView.getBounds();
			Dimension prefSize = topView.getMaximumSize(g);
			Rectangle2D layoutBounds = narrow(bounds, prefSize);
			topView.setBounds(layoutBounds);
		}

		if ((bottomView != null) && (bottomView instanceof AbstractLegend)) {
			savedBottom = bottomView.getBounds();
			Dimension prefSize = bottomView.getMaximumSize(g);
			Rectangle2D layoutBounds = narrow(bounds, prefSize);
			bottomView.setBounds(layoutBounds);
		}

		if ((leftView != null) && (leftView instanceof AbstractLegend)) {
			savedLeft = leftView.getBounds();
			Dimension prefSize = leftView.getMaximumSize(g);
			Rectangle2D layoutBounds = narrow(bounds, prefSize);
			leftView.setBounds(layoutBounds);
		}

		if ((rightView != null) && (rightView instanceof AbstractLegend)) {
			savedRight = rightView.getBounds();
			Dimension prefSize = rightView.getMaximumSize(g);
			Rectangle2D layoutBounds = narrow(bounds, prefSize);
			rightView.setBounds(layoutBounds);
		}

		// Worked example: main width 200, left width 40 with overlap 25, no right view gives 200 +
		// (int)(40 * 0.75) = 230.
		int mainWidth = (view != null) ? getViewSize(g, view).width : 0;

		// The (int) cast truncates, so a fractional visible width is rounded down.
		int mainLeft = (leftView != null) ? (int) (getViewSize(g, leftView).width * ((100 - leftOverlap) / 100.0)) : 0;
		int mainRight = (rightView != null) ? (int) (getViewSize(g, rightView).width * ((100 - rightOverlap) / 100.0)) : 0;
		int decoratedWidth = mainWidth + mainLeft + mainRight;

		int mainHeight = (view != null) ? getViewSize(g, view).height : 0;
		int mainTop = (topView != null) ? (int) (getViewSize(g, topView).height * ((100 - topOverlap) / 100.0)) : 0;
		int mainBottom = (bottomView != null) ? (int) (getViewSize(g, bottomView).height * ((100 - bottomOverlap) / 100.0)) : 0;

		int decoratedHeight = mainHeight + mainTop + mainBottom;
		// restore the original bounds of the narrowed legends
		if (savedMain != null) view.setBounds(savedMain);
		if (savedTop != null) topView.setBounds(savedTop);
		if (savedBottom != null) bottomView.setBounds(savedBottom);
		if (savedLeft != null) leftView.setBounds(savedLeft);
		if (savedRight != null) rightView.setBounds(savedRight);
		return new Dimension(decoratedWidth, decoratedHeight);
	}

	public Alignment getRightAlignment() {
		return rightAlignment;
	}

	public View getRightView() {
		return rightView;
	}

	public Alignment getTopAlignment() {
		return topAlignment;
	}

	public View getTopView() {
		return topView;
	}

	/**
	 * Clamps the preferred size into the range from minimum to maximum, and the maximum wins if
	 * the two conflict. For example, min 10, preferred 5 and max 8 give 8.
	 */
	protected Dimension getViewSize(final AbstractGraphics graphics, final View view) {
		Dimension min = view.getMinimumSize(graphics), preferred = view.getPreferredSize(graphics), max = view.getMaximumSize(graphics);
		int width = Math.min(max.width, Math.max(min.width, preferred.width));
		int height = Math.min(max.height, Math.max(min.height, preferred.height));
		return new Dimension(width, height);
	}

	@Override
	public boolean isHorizontallyExpandable() {
		return false;
	}

	@Override
	public boolean isVerticallyExpandable() {
		return false;
	}

	@Override
	protected void layout(final AbstractGraphics g) {
		// This rectangle is trimmed in place, first horizontally and then vertically, and what
		// remains becomes the main view's bounds.
		Rectangle2D bounds = getBounds();

		AbstractGraphics graphics = g.create();

		// Side views are first narrowed to their maximum size so that the size queries below
		// measure them against bounds no larger than they accept.
		if (leftView != null) leftView.setBounds(narrow(bounds, leftView.getMaximumSize(g)));
		if (rightView != null) rightView.setBounds(narrow(bounds, rightView.getMaximumSize(g)));

		Dimension leftSize = (leftView == null) ? new Dimension(0, 0) : getViewSize(g, leftView);
		Dimension rightSize = (rightView == null) ? new Dimension(0, 0) : getViewSize(g, rightView);

		double height = bounds.height;

		// An expandable decoration is stretched to the full height, while other heights are capped
		// at it; views that are not ExpandableDecoration keep their clamped height even if taller.
		if (leftView instanceof ExpandableDecoration) {
			ExpandableDecoration expandable = (ExpandableDecoration) leftView;
			leftSize.height = (int) (expandable.isVerticallyExpandable() ? height : Math.min(leftSize.height, height));
		}

		if (rightView instanceof ExpandableDecoration) {
			ExpandableDecoration expandable = (ExpandableDecoration) rightView;
			rightSize.height = (int) (expandable.isVerticallyExpandable() ? height : Math.min(rightSize.height, height));
		}

		int leftVisible = 100 - leftOverlap;
		int rightVisible = 100 - rightOverlap;

		if (leftView != null) {
			double y = bounds.y;
			if (leftAlignment == Alignment.CENTER) {
				// leftSize.height / 2 is integer division, so an odd height centres half a pixel
				// high.
				y += (bounds.height / 2.0) - (leftSize.height / 2);
			} else if (leftAlignment == Alignment.BOTTOM) {
				// BOTTOM puts the lower edges together; TOP and any other value leave the view at
				// bounds.y.
				y += bounds.height - leftSize.height;
			}
			leftView.setBounds(new Rectangle2D(bounds.x, y, leftSize.width, leftSize.height));
		}
		if (rightView != null) {
			double y = bounds.y;
			if (rightAlignment == Alignment.CENTER) {
				y += (bounds.height / 2.0) - (rightSize.height / 2);
			} else if (rightAlignment == Alignment.BOTTOM) {
				y += bounds.height - rightSize.height;
			}
			// The right view's right edge is flush with the right edge of the full bounds.
			rightView.setBounds(new Rectangle2D(bounds.x + bounds.width - rightSize.width, y, rightSize.width, rightSize.height));
		}

		// Integer arithmetic is used here: 40 * 75 / 100 = 30, so the main area starts 30 to the
		// right and loses 30 plus the right view's visible width.
		bounds.x += leftSize.width * leftVisible / 100;
		bounds.width += -leftSize.width * leftVisible / 100 - rightSize.width * rightVisible / 100;

		// Top and bottom views are measured against the trimmed band, so they span only the width
		// between the visible parts of the side views.
		if (topView != null) {
			topView.setBounds(narrow(bounds, topView.getMaximumSize(g)));
		}
		if (bottomView != null) {
			bottomView.setBounds(narrow(bounds, bottomView.getMaximumSize(g)));
		}
		Dimension topSize = (topView == null) ? new Dimension(0, 0) : getViewSize(g, topView);
		Dimension bottomSize = (bottomView == null) ? new Dimension(0, 0) : getViewSize(g, bottomView);

		double width = bounds.width;
		if (topView instanceof ExpandableDecoration) {
			ExpandableDecoration expandable = (ExpandableDecoration) topView;
			topSize.width = (int) (expandable.isHorizontallyExpandable() ? width : Math.min(topSize.width, width));
		}

		if (bottomView instanceof ExpandableDecoration) {
			ExpandableDecoration expandable = (ExpandableDecoration) bottomView;
			bottomSize.width = (int) (expandable.isHorizontallyExpandable() ? width : Math.min(bottomSize.width, width));
		}

		int topVisible = 100 - topOverlap;
		int bottomVisible = 100 - bottomOverlap;

		if (topView != null) {
			double x = bounds.x;
			if (topAlignment == Alignment.CENTER) {
				x += (bounds.width / 2.0) - (topSize.width / 2);
			} else if (topAlignment == Alignment.RIGHT) {
				// RIGHT aligns the right edges; LEFT and any other value leave the view at
				// bounds.x.
				x += bounds.width - topSize.width;
			}
			topView.setBounds(new Rectangle2D(x, bounds.y, topSize.width, topSize.height));
		}
		if (bottomView != null) {
			double x = bounds.x;
			if (bottomAlignment == Alignment.CENTER) {
				x += (bounds.width / 2.0) - (bottomSize.width / 2);
			} else if (bottomAlignment == Alignment.RIGHT) {
				x += bounds.width - bottomSize.width;
			}
			// The bottom view sits flush with the lower edge of the band.
			bottomView.setBounds(new Rectangle2D(x, bounds.y + bounds.height - bottomSize.height, bottomSize.width, bottomSize.height));
		}

		// As horizontally, only the visible percentage of the top and bottom heights is taken from
		// the main area, using truncating integer division.
		bounds.y += topSize.height * topVisible / 100;
		bounds.height += -topSize.height * topVisible / 100 - bottomSize.height * bottomVisible / 100;

		view.setBounds(bounds);

		graphics.dispose();
	}

	/**
	 * Copies the rectangle and keeps its origin, capping width and height at the maximum; the
	 * result is never larger than the input.
	 */
	protected Rectangle2D narrow(final Rectangle2D rectangle, final Dimension maximumSize) {
		Rectangle2D result = new Rectangle2D(rectangle);
		result.width = Math.min(rectangle.width, maximumSize.width);
		result.height = Math.min(rectangle.height, maximumSize.height);
		return result;
	}

	@Override
	public void removeView(final View childView) {
		// All four slots are checked, so a view set in more than one slot is cleared from each of
		// them; the main view field is left unchanged.
		if (bottomView == childView) {
			bottomView = null;
		}
		if (topView == childView) {
			topView = null;
		}
		if (leftView == childView) {
			leftView = null;
		}
		if (rightView == childView) {
			rightView = null;
		}
		super.removeView(childView);
	}

	public void setBottomView(final View bottomView) {
		setBottomView(bottomView, 0, Alignment.CENTER);
	}

	public void setBottomView(final View bottomView, final int overlap) {
		setBottomView(bottomView, overlap, Alignment.CENTER);
	}

	/**
	 * The previous bottom view is removed first, so the composite holds only the current one;
	 * overlap is stored as given, and only CENTER and RIGHT change the horizontal placement.
	 */
	public void setBottomView(final View bottomView, final int overlap, final Alignment alignment) {
		if (this.bottomView != null) {
			removeView(this.bottomView);
		}
		this.bottomView = bottomView;
		bottomOverlap = overlap;
		bottomAlignment = alignment;
		addView(bottomView);
	}

	public void setLeftView(final View leftView) {
		setLeftView(leftView, 0, Alignment.TOP);
	}

	public void setLeftView(final View leftView, final int overlap) {
		setLeftView(leftView, overlap, Alignment.TOP);
	}

	/**
	 * Only CENTER and BOTTOM change the vertical placement of a left view; any other alignment
	 * puts it at the top.
	 */
	public void setLeftView(final View leftView, final int overlap, final Alignment alignment) {
		if (this.leftView != null) {
			removeView(this.leftView);
		}
		this.leftView = leftView;
		leftOverlap = overlap;
		leftAlignment = alignment;
		addView(leftView);
	}

	public void setRightView(final View rightView) {
		setRightView(rightView, 0, Alignment.TOP);
	}

	public void setRightView(final View rightView, final int overlap) {
		setRightView(rightView, overlap, Alignment.TOP);
	}

	/**
	 * Works the same way as setLeftView, for the right side.
	 */
	public void setRightView(final View rightView, final int overlap, final Alignment alignment) {
		if (this.rightView != null) {
			removeView(this.rightView);
		}
		this.rightView = rightView;
		rightOverlap = overlap;
		rightAlignment = alignment;
		addView(rightView);
	}

	public void setTopView(final View topView) {
		setTopView(topView, 0, Alignment.CENTER);
	}

	public void setTopView(final View topView, final int overlap) {
		setTopView(topView, overlap, Alignment.CENTER);
	}

	/**
	 * Works the same way as setBottomView, but the view is placed at the top edge of the trimmed
	 * band.
	 */
	public void setTopView(final View topView, final int overlap, final Alignment alignment) {
		if (this.topView != null) {
			removeView(this.topView);
		}
		this.topView = topView;
		topOverlap = overlap;
		topAlignment = alignment;
		addView(topView);
	}

}
