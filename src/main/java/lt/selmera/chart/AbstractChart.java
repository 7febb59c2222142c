/*
 * A base chart that keeps a projector, an optional locale and a list of plugins, and ties plugin
 * activation to the chart's container: adding a plugin activates it at once when a container is
 * set, and swapping the container deactivates every plugin before the change and reactivates them
 * after it when the new container is non-null.
 */
package lt.selmera.chart;

import java.util.ArrayList;
import java.util.Locale;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.plugins.AbstractChartPlugin;
import lt.selmera.chart.style.tags.AbstractPaintTags;

/**
 * A chart view with a projector and plugins. Plugins are active while the chart has a container
 * and paint after the chart.
 */
public abstract class AbstractChart<P extends Projector, E extends AbstractPaintTags> extends AbstractView<E>
		implements Chart<P> {
	private static final long serialVersionUID = 1L;
	protected P projector;
	private Locale locale;
	private final ArrayList<AbstractChartPlugin<?>> plugins = new ArrayList<AbstractChartPlugin<?>>();

	protected AbstractChart(P projector) {
		this.projector = projector;
	}

	public P projector() {
		return projector;
	}

	public ViewContainer container() {
		return getContainer();
	}

	public Locale getLocale() {
		// Falls back to the JVM default locale whenever none was set or it was set to null.
		return locale != null ? locale : Locale.getDefault();
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public LegendEntry[] createLegendEntries() {
		return new LegendEntry[0];
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void addPlugin(AbstractChartPlugin plugin) {
		// Duplicates are not checked, so adding the same plugin twice makes it activate and paint
		// twice.
		plugins.add(plugin);
		plugin.setChart(this);
		if (getContainer() != null) {
			plugin.activate();
		}
	}

	@Override
	public void setContainer(ViewContainer container) {
		if (getContainer() != null) {
			for (AbstractChartPlugin<?> p : plugins) {
				p.deactivate();
			}
		}
		// Deactivation runs while the old container is still attached and activation only after
		// the new one is set, so plugins are turned off against the old container and on against
		// the new one.
		super.setContainer(container);
		if (container != null) {
			for (AbstractChartPlugin<?> p : plugins) {
				p.activate();
			}
		}
	}

	/** Paints the plugins; subclasses paint the chart first. */
	@Override
	protected void paint(AbstractGraphics g) {
		for (AbstractChartPlugin<?> p : plugins) {
			p.paint(g);
		}
	}
}
