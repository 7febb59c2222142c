/*
 * Wraps one chart as an expandable view whose subviews are sized from their preferred sizes. The
 * first layout places each subview at the origin with its preferred size. Each later layout scales
 * the preferred sizes by how much the bounds changed since the previous layout, then stores the
 * bounds for the next comparison.
 */
package lt.selmera.chart.view;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.style.tags.LabeledChartPaintTags;
import lt.selmera.math.geom.Rectangle2D;

public class SimpleChart extends CompositeView<LabeledChartPaintTags> implements ExpandableDecoration {

	/**
	 * generated serial version UID
	 */
	private static final long serialVersionUID = 929894274008134293L;
	ArrayList<View> viewList = new ArrayList<View>();
	boolean layouted = false;
	private Rectangle2D oldBounds = null;

	public SimpleChart(Chart chart) {
		// The chart goes straight into the views list, not through addView.
		views.add(chart); 
		chart.setContainer(getContainer());
	}

	@Override
	public void addView(View v) {
		super.addView(v);
	}

	/**
	 * Both flags are true, so a LabeledChart holding this as a decoration stretches it over the
	 * full remaining width or height.
	 */
	@Override
	public boolean isHorizontallyExpandable() {
		return true;
	}

	@Override
	public boolean isVerticallyExpandable() {
		return true;
	}


	@Override
	protected void layout(AbstractGraphics g) {
		super.layout(g);
		
		if (oldBounds == null) {
			oldBounds = getBounds();
		}
		
		if (layouted == false) {
			for (int i = 0, len = views.size(); i < len; i++) {
				View v = views.get(i);
				
				Dimension d = v.getPreferredSize(g);
				v.setBounds(new Rectangle2D(0,0, d.width, d.height));
			}
			layouted = true;
		} else {
			
			// scale the preferred sizes by the change of bounds since the last layout
			for (int i = 0, len = views.size(); i < len; i++) {
				View v = views.get(i);
				
				Dimension d = v.getPreferredSize(g);
				// A preferred width of 100 with bounds grown from 200 to 300 becomes 100 * 300 /
				// 200 = 150.
				v.setSize(
					d.width * (getBounds().getWidth() / oldBounds.getWidth()),
					d.height * (getBounds().getHeight() / oldBounds.getHeight()));
			}
			oldBounds = getBounds();
			

		}
	}

	
}
