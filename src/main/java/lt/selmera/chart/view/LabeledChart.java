/*
 * Lays out a chart view with an optional title strip across the top and up to four decorations
 * around it. layout first takes the title height off the top. It then places the left and right
 * decorations and narrows the area by the share of their width that does not overlap. Top and
 * bottom decorations follow inside that narrowed strip, and the main view gets what is left. The
 * string setters build label views for the title and the four sides.
 */
package lt.selmera.chart.view;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.LabeledChartPaintTags;
import lt.selmera.math.geom.Rectangle2D;

public class LabeledChart extends DecoratedView<LabeledChartPaintTags> {

	/**
	 * generated serial version UID
	 */
	private static final long serialVersionUID = -1687037863004726197L;

	/**
	 * Title label; null while no title is set, which layout and getPreferredSize treat as zero
	 * height.
	 */
	private LabelView<LabeledChartPaintTags> label;

	/**
	 * Creates a labeled chart around the given view.
	 * 
	 * @param graph
	 *            chart content
	 */
	public LabeledChart(View graph) {
		super(graph);
	}

	@Override
	public Dimension getPreferredSize(AbstractGraphics g) {
		Dimension d = super.getPreferredSize(g);
		// Only the height grows, by the title's preferred height; the width of the decorated view
		// is kept.
		if (label != null) {
			d.height += label.getPreferredSize(g).height;
		}
		return d;
	}

	public LabelView<LabeledChartPaintTags> getTitleView() {
		return label;
	}

	@Override
	protected void layout(AbstractGraphics g) {
		Rectangle2D bounds = getBounds();
		AbstractGraphics ag = g.create();
	
		Dimension title = new Dimension(0,0);
		// The label is given the whole area before it is measured, then cut back below to its
		// preferred height.
		if (label!=null)
			label.setBounds(bounds);
		title = label == null ? new Dimension(0, 0) : label
				.getPreferredSize(ag);
		if (label != null) {
			label.setBounds(new Rectangle2D(bounds.x, bounds.y, bounds.width,
					title.height));
		}
		

        // The main area starts below the title: a 20-pixel title moves y down by 20 and cuts
        // height by 20.
        bounds.height -= title.height;
        bounds.y += title.height;

		// calculate the lefts and rights
        if (leftView != null) leftView.setBounds(narrow(bounds, leftView.getMaximumSize(ag)));
        if (rightView != null) rightView.setBounds(narrow(bounds, rightView.getMaximumSize(ag)));
        Dimension lefts = leftView == null ? new Dimension(0, 0) :
                getViewSize(ag, leftView);
        Dimension rights = rightView == null ? new Dimension(0, 0) :
                getViewSize(ag, rightView);

        double maxHeight = bounds.height;
        // A side decoration that expands vertically takes the whole remaining height; otherwise
        // its height is capped at that height.
        if (leftView instanceof ExpandableDecoration) {
			lefts.height = ((ExpandableDecoration) leftView).isVerticallyExpandable() ? (int) maxHeight
					: (int) Math.min(lefts.height, maxHeight);
        }
        if (rightView instanceof ExpandableDecoration) {
			rights.height = ((ExpandableDecoration) rightView).isVerticallyExpandable() ? (int) maxHeight
					: (int) Math.min(rights.height, maxHeight);
        }

        // Percentage of each side width that the main area gives up; an overlap of 0 reserves the
        // full width.
        int ll = 100 - leftOverlap;
        int rl = 100 - rightOverlap;

        if (leftView != null) {
            double y = bounds.y;
            if (leftAlignment == Alignment.CENTER) {
				// Centering subtracts the integer half of the view height: area height 300 and
				// view height 101 give a y offset of 150 - 50 = 100.
				y += bounds.height / 2.0 - lefts.height / 2;
            } else if (leftAlignment == Alignment.BOTTOM) {
				y += bounds.height - lefts.height;
            }
            leftView.setBounds(
                    new Rectangle2D(
                            bounds.x, y, lefts.width, lefts.height
                    ));
        }
        if (rightView != null) {
            double y = bounds.y;
            if (rightAlignment == Alignment.CENTER) {
				y += bounds.height / 2.0 - rights.height / 2;
            } else if (rightAlignment == Alignment.BOTTOM) {
				y += bounds.height - rights.height;
            }
            // The right decoration is flush with the right edge of the current area.
            rightView.setBounds(new Rectangle2D(
                            bounds.x + bounds.width - rights.width,
                            y,
                            rights.width,
                            rights.height
                    )
            );
        }
        // Integer math: left width 40 with leftOverlap 25 gives ll 75, so x moves by 40 * 75 / 100
        // = 30 and width shrinks by 30 plus the right share.
        bounds.x += lefts.width * ll / 100;
        bounds.width += -(lefts.width * ll / 100) -
				rights.width * rl / 100;

        // Top and bottom decorations are fitted to the area already narrowed by the sides, so they
        // sit between them.
        if (topView != null) topView.setBounds(narrow(bounds, topView.getMaximumSize(ag)));
        if (bottomView != null) bottomView.setBounds(narrow(bounds, bottomView.getMaximumSize(ag)));
        Dimension tops = topView == null ? new Dimension(0, 0) :
                getViewSize(ag, topView);
        Dimension bottoms = bottomView == null ? new Dimension(0, 0) :
                getViewSize(ag, bottomView);

        double maxWidth = bounds.width;
        // As for the sides but with width: a top or bottom decoration that expands horizontally
        // takes the full remaining width, otherwise its width is capped at it.
        if (topView instanceof ExpandableDecoration) {
			tops.width = ((ExpandableDecoration) topView).isHorizontallyExpandable() ? (int) maxWidth
					: (int) Math.min(tops.width, maxWidth);
        }
        if (bottomView instanceof ExpandableDecoration) {
			bottoms.width = ((ExpandableDecoration) bottomView).isHorizontallyExpandable() ? (int) maxWidth
					: (int) Math.min(bottoms.width, maxWidth);
        }

        int tl = 100 - topOverlap;
        int bl = 100 - bottomOverlap;


        if (topView != null) {
            double x = bounds.x;
			if (topAlignment == Alignment.CENTER) {
				x += bounds.width / 2.0 - tops.width / 2;
            } else if (topAlignment == Alignment.RIGHT) {
                x += bounds.width - tops.width;
            }
            topView.setBounds(
                    new Rectangle2D(
                            x, bounds.y, tops.width, tops.height
                    ));
        }
        if (bottomView != null) {
            double x = bounds.x;
			if (bottomAlignment == Alignment.CENTER) {
				x += bounds.width / 2.0 - bottoms.width / 2;
            } else if (bottomAlignment == Alignment.RIGHT) {
                x += bounds.width - bottoms.width;
            }
            // The bottom decoration is anchored to the bottom edge of the area left after the
            // title.
            bottomView.setBounds(new Rectangle2D(
                            x,
                            bounds.y + bounds.height - bottoms.height,
                            bottoms.width,
                            bottoms.height
                    )
            );
        }

        // The main area gives up tl and bl percent of the top and bottom heights, the same rule as
        // for the sides.
        bounds.y += tops.height * tl / 100;
        bounds.height += -(tops.height * tl / 100) -
				bottoms.height * bl / 100;


        // the remaining area goes to the main view
        view.setBounds(bounds);
        // Releases the graphics copy made at the start, which was used only for measuring.
        ag.dispose();
    }

	public void setFooter(String s) {
		setBottomView(new LabelView<LabeledChartPaintTags>(s));
	}

	public void setHeader(String s) {
		setTopView(new LabelView<LabeledChartPaintTags>(s));
	}

	/**
	 * Side notes are vertical labels with left horizontal alignment, put in the left or right
	 * decoration slot.
	 */
	public void setLeftNote(String s) {
		LabelView<LabeledChartPaintTags> lv = new LabelView<LabeledChartPaintTags>(
				s);
		lv.setHorizontalAlignment(Alignment.LEFT);
		lv.setOrientation(Orientation.VERTICAL);
		setLeftView(lv);
	}

	public void setRightNote(String s) {
		LabelView<LabeledChartPaintTags> lv = new LabelView<LabeledChartPaintTags>(
				s);
		lv.setHorizontalAlignment(Alignment.LEFT);
		lv.setOrientation(Orientation.VERTICAL);
		setRightView(lv);
	}

	public void setTitle(String s) {
		// Null or empty text removes the title; other text updates the existing label in place, or
		// creates one tagged chart.title and adds it as a subview.
		boolean remove = s == null || s.length() == 0;
		if (label != null) {
			if (remove) {
				removeView(label);
				label = null;
			} else {
				label.setText(s);
				label.invalidate();
			}
		} else if (!remove) {
			label = new LabelView<LabeledChartPaintTags>(s);
			label.style.setTag("chart.title");
			addView(label);
		}
	}
	
}
