package lt.selmera.chart.models;

import java.io.Serializable;
import java.util.EnumMap;

/** Extra per-row data, such as labels, kept beside a data model. */
public class MetaDataModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private final EnumMap<MetaDataType, DataModelColumn> data = new EnumMap<MetaDataType, DataModelColumn>(MetaDataType.class);

	public void setData(MetaDataType type, DataModelColumn column) {
		data.put(type, column);
	}

	public DataModelColumn getData(MetaDataType type) {
		return data.get(type);
	}
}
