package lt.selmera.chart.models;

/**
 * One layer of a stack. Its VALUE is its own model's value plus the values of the layers below (a
 * missing lower value counts as 0); null where its own value is missing. Other columns come from
 * its own model.
 */
public class StackedDataModel extends ArrayDataModel {
	private static final long serialVersionUID = 1L;
	private final ChartDataModel model;
	private final StackedDataModel bottomModel;
	private StackedDataModel topModel;

	/** Puts model on top of bottom (null for the lowest layer). */
	public StackedDataModel(ChartDataModel model, StackedDataModel bottom) {
		this.model = model;
		this.bottomModel = bottom;
		if (bottom != null) {
			bottom.topModel = this;
		}
	}

	public ChartDataModel getModel() {
		return model;
	}

	public StackedDataModel getBottomModel() {
		return bottomModel;
	}

	public StackedDataModel getTopModel() {
		return topModel;
	}

	@Override
	public int getPointCount() {
		return model.getPointCount();
	}

	@Override
	public Object getValueAt(DataColumnType column, int index) {
		Object v = model.getValueAt(column, index);
		if (column != DataColumnType.VALUE || v == null) {
			return v;
		}
		double sum = ((Number) v).doubleValue();
		for (StackedDataModel b = bottomModel; b != null; b = b.bottomModel) {
			Object below = b.model.getValueAt(column, index);
			sum += below == null ? 0 : ((Number) below).doubleValue();
		}
		return sum;
	}
}
