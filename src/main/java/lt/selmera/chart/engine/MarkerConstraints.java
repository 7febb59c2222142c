package lt.selmera.chart.engine;

/** Where a marker's parts were placed, for a layouter to move them. */
public interface MarkerConstraints {
}
