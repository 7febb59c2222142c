package lt.selmera.chart.engine;

import java.io.Serializable;

/** One legend row: a label, a symbol, and for ranges the label of the range's end. */
public class LegendEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String label;
	private final String endLabel;
	private final LegendSymbol symbol;
	private final ChartEntity referencedEntity;

	public LegendEntry(String label, LegendSymbol symbol) {
		this(label, null, symbol, null);
	}

	public LegendEntry(String label, String endLabel, LegendSymbol symbol, ChartEntity referencedEntity) {
		this.label = label;
		this.endLabel = endLabel;
		this.symbol = symbol;
		this.referencedEntity = referencedEntity;
	}

	public String getLabel() {
		return label;
	}

	public String getEndLabel() {
		return endLabel;
	}

	public LegendSymbol getSymbol() {
		return symbol;
	}

	/** The chart object the entry stands for, or null. */
	public ChartEntity getReferencedEntity() {
		return referencedEntity;
	}
}
