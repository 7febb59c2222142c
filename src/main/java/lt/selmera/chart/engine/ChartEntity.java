package lt.selmera.chart.engine;

/** Something on a chart a user can point at: a series, a slice, a legend entry. */
public interface ChartEntity {
}
