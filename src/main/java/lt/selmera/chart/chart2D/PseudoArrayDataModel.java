/*
 * Presents an ArrayDataModel with its missing points filled in. getValueAt returns the stored
 * value, or, when it is null (or, for stacked data, when any lower layer's value is null), a value
 * rebuilt by linear interpolation between the nearest complete neighbour points in the mappers'
 * mapped space. For a stacked model the result is the sum of the layers from the bottom up to the
 * wrapped one. The constructor registers the instance as a listener on the model, and dispose,
 * also run from finalize, clears the mappers and removes the listener.
 */
package lt.selmera.chart.chart2D;

import java.io.Serializable;

import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModelListener;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelChangeEvent;
import lt.selmera.chart.models.StackedDataModel;

public class PseudoArrayDataModel implements ChartDataModelListener, Serializable {
	private static final long serialVersionUID = -7078992795071298387L;
	/**
	 * The wrapped model plus the mappers that put keys (x) and values (y) into the linear space
	 * used for interpolation.
	 */
	protected ArrayDataModel model;
	protected AxisMapper xMapper;
	protected AxisMapper yMapper;

	public PseudoArrayDataModel(final ArrayDataModel model, final AxisMapper xMapper, final AxisMapper yMapper) {
		super();
		this.model = model;
		this.xMapper = xMapper;
		this.yMapper = yMapper;
		model.addListener(this);
	}

	/**
	 * Fills one missing coordinate at index from the nearest earlier and later points that have
	 * both key and value. A missing key with a neighbour absent gives null. A missing value with
	 * only one neighbour copies that neighbour's value. With both neighbours, the missing
	 * coordinate is interpolated from the other one. The method does not use a column type.
	 */
	public Object calculateNullPointValue(final ArrayDataModel model, final int index) {
		// defaults mark "no neighbour found" (borderUp >= index, borderDown <= index)
		int borderUp = model.getPointCount() - 1;
		int borderDown = 0;

		// Searches backwards for the nearest complete point. When none is found, borderUp keeps
		// its default and the test borderUp >= index flags it as missing.
		for (int i = index - 1; i >= 0; i--) {
			if ((this.getX(model, i) != null) && (this.getY(model, i) != null)) {
				borderUp = i;
				break;
			}
		}

		// Searches forwards the same way. When none is found, borderDown stays 0 and the test
		// index >= borderDown flags it as missing.
		for (int i = index + 1; i < model.getPointCount(); i++) {
			if ((this.getX(model, i) != null) && (this.getY(model, i) != null)) {
				borderDown = i;
				break;
			}
		}

		Object xl = this.getX(model, borderUp);
		Object yl = this.getY(model, borderUp);
		Object xr = this.getX(model, borderDown);
		Object yr = this.getY(model, borderDown);

		if ((this.getX(model, index) == null)
		        && ((borderUp >= index) || (index >= borderDown))) {
			return null;
		}

		if ((this.getY(model, index) == null)
		        && ((borderUp >= index) || (index >= borderDown))) {
			// Only the later neighbour exists, so its value is reused. Only the earlier one gives
			// its value, and neither gives null.
			if (borderUp >= index && index < borderDown) {
				return yr;
			}
			else if (borderUp < index && index >= borderDown) {
				return yl;
			}
			return null;
		}

		// calculate value
		if ((borderUp < index) && (index < borderDown) && (yr != null)
		        && (yl != null) && (xr != null) && (xl != null)
		        && ((this.getX(model, index) != null) || (this.getY(model, index) != null))) {
			double result = 0;
			// For example, neighbours mapping to (0, 10) and (4, 30), with the point's key mapping
			// to 1, give 10 + (20 / 4) * 1 = 15, which is then mapped back. A result outside the
			// neighbours' value span is rejected with null. So is a pair with equal mapped keys,
			// which yields an infinite or NaN result that fails both comparisons.
			if (this.getY(model, index) == null) {
				result = this.yMapper.map(yl)
				        + ((this.yMapper.map(yr) - this.yMapper.map(yl)) / (this.xMapper
				                .map(xr) - this.xMapper.map(xl)))
				        * (this.xMapper.map(this.getX(model, index)) - this.xMapper
				                .map(xl));
				if (((this.yMapper.map(yl) >= result) && (result >= this.yMapper
				        .map(yr)))
				        || ((this.yMapper.map(yl) <= result) && (result <= this.yMapper
				                .map(yr)))) {
					return this.yMapper.mapBack(result);
				}
				return null;
			}
			else {
				// Here the value is known and the key is interpolated from it, with the same range
				// check on the mapped keys.
				result = this.xMapper.map(xl)
				        + ((this.xMapper.map(xr) - this.xMapper.map(xl)) / (this.yMapper
				                .map(yr) - this.yMapper.map(yl)))
				        * (this.yMapper.map(this.getY(model, index)) - this.yMapper
				                .map(yl));
				if (((this.xMapper.map(xl) >= result) && (result >= this.xMapper
				        .map(xr)))
				        || ((this.xMapper.map(xl) <= result) && (result <= this.xMapper
				                .map(xr)))) {
					return this.xMapper.mapBack(result);
				}
				return null;
			}

		}

		return null;
	}

	/**
	 * For a stacked model, this climbs from the bottom layer up to the given model and adds each
	 * layer's array value at index. A null layer value is filled by interpolation in that layer,
	 * and any layer that cannot be filled makes the whole result null. Other models are filled
	 * directly.
	 */
	public Object calculateNullValue(final ArrayDataModel model, final DataColumnType type, final int index) {
		if (model instanceof StackedDataModel) {
			Double sum = 0d;
			StackedDataModel sdm = (StackedDataModel) model;
			while (sdm.getBottomModel() != null) {
				sdm = sdm.getBottomModel();
			}

			while (sdm != null) {
				if (sdm.getValueAt(type, index) == null) {
					Object n = this.calculateNullPointValue(sdm.getModel()
					        .castToArray(), index);
					if (n == null) {
						return null;
					}
					sum += ((Number) n).doubleValue();
				}
				else {
					sum += ((Number) sdm.getModel().castToArray()
					        .getValueAt(type, index)).doubleValue();
				}

				if (model.equals(sdm)) {
					break;
				}

				sdm = sdm.getTopModel();
			}

			return sum;
		}
		else {
			return this.calculateNullPointValue(model, index);
		}
	}

	/**
	 * A stacked model reports a null if its own layer or any layer below it lacks the value at
	 * index.
	 */
	public boolean containsNulls(final DataColumnType type, final int index) {
		if (this.model instanceof StackedDataModel) {
			StackedDataModel st = (StackedDataModel) this.model;
			while (st != null) {
				if (st.getModel().castToArray().getValueAt(type, index) == null) {
					return true;
				}
				st = st.getBottomModel();
			}
		}
		else if (this.model.getValueAt(type, index) == null) {
			return true;
		}
		return false;
	}

	/**
	 * Odejungti PseudoModeli nuo mapperiu ir data modelio. Panaikina
	 * susijusius listeners
	 */
	public void dispose() {
		this.xMapper = null;
		this.yMapper = null;
		if (this.model != null) {
			this.model.removeListener(this);
		}
		this.model = null;
	}

	@Override
	protected void finalize() throws Throwable {
		this.dispose();
		super.finalize();
	}

	/**
	 * Each call builds a new wrapper over the bottom layer, and that wrapper registers itself as
	 * another listener there.
	 */
	public PseudoArrayDataModel getBottomPseudoModel() {
		if ((this.model instanceof StackedDataModel)
		        && (((StackedDataModel) this.model).getBottomModel() != null)) {
			return new PseudoArrayDataModel(((StackedDataModel) this.model)
			        .getBottomModel(), this.xMapper, this.yMapper);
		}
		return null;
	}

	public Object getValueAt(final DataColumnType type, final int index) {
		if (this.containsNulls(type, index)) {
			return this.calculateNullValue(this.model, type, index);
		}
		return this.model.getValueAt(type, index);
	}

	protected Object getX(final ArrayDataModel model, final int index) {
		return model.getValueAt(DataColumnType.KEY, index);
	}

	protected Object getY(final ArrayDataModel model, final int index) {
		return model.getValueAt(DataColumnType.VALUE, index);
	}

	/**
	 * A point counts as null only when both its key and value are missing. For stacked data this
	 * holds if it is true in any layer from the bottom up to the wrapped one.
	 */
	public boolean isValueNull(final int index) {
		if (this.model instanceof StackedDataModel) {
			StackedDataModel st = (StackedDataModel) this.model;
			while (st.getBottomModel() != null) {
				st = st.getBottomModel();
			}

			while (st != null) {
				if ((st.getValueAt(DataColumnType.KEY, index) == null) && (st
				        .getValueAt(DataColumnType.VALUE, index) == null)) {
					return true;
				}

				if (this.model.equals(st)) {
					break;
				}
				st = st.getTopModel();
			}
			return false;
		}
		return this.model.getValueAt(DataColumnType.KEY, index) == null
		        && this.model.getValueAt(DataColumnType.VALUE, index) == null;
	}

	/**
	 * Values are read from the model on each call, so no change handling is needed to stay
	 * current.
	 */
	@Override
	public void modelChanged(final DataModelChangeEvent e) {
		// we do nothig here now
	}
}
