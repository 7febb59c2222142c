package lt.selmera.chart.android.stubs.java.awt;

/** How outlines are drawn. */
public interface Stroke {
}
