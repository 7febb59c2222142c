package lt.selmera.chart.android.stubs.java.awt;

/** What fills a shape: a Color or a GradientPaint. */
public interface Paint {
}
