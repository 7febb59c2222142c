package lt.selmera.chart;

import java.util.ArrayList;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.legend.symbols.ColorLegendSymbol;
import lt.selmera.chart.style.tags.ChartPaintTags;

/** A chart of several series, painted in the order added. */
public abstract class MultiSeriesChartBase<P extends Projector> extends AbstractChart<P, ChartPaintTags> {
	private static final long serialVersionUID = 1L;
	protected final ArrayList<AbstractChartSeries<?, ?>> series = new ArrayList<AbstractChartSeries<?, ?>>();

	protected MultiSeriesChartBase(P projector) {
		super(projector);
	}

	public void addSeries(AbstractChartSeries<?, ?> s) {
		series.add(s);
		s.setChart(this);
	}

	/** The first series of the given class, or null. */
	public Object findObject(Class<?> type) {
		for (AbstractChartSeries<?, ?> s : series) {
			if (type.isInstance(s)) {
				return s;
			}
		}
		return null;
	}

	/** One entry per named series, in its line colour. */
	@Override
	public LegendEntry[] createLegendEntries() {
		ArrayList<LegendEntry> list = new ArrayList<LegendEntry>();
		for (AbstractChartSeries<?, ?> s : series) {
			if (s.getName() != null) {
				list.add(new LegendEntry(s.getName(), null, new ColorLegendSymbol(s.style.getForeground("default")), s));
			}
		}
		return list.toArray(new LegendEntry[0]);
	}

	/** Each series paints on its own copy of g, clipped to the projection area, so its clip ends with it. */
	protected void paintSeries(AbstractGraphics g) {
		for (AbstractChartSeries<?, ?> s : series) {
			AbstractGraphics sg = g.create();
			sg.clip(projector.getProjectionAreaReference());
			s.draw(sg);
			sg.dispose();
		}
	}
}
