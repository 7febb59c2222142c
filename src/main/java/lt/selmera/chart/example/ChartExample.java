/*
 * Builds a chart panel from fixed data in create, and write renders such a panel off screen at a
 * chosen size and saves the image as a file. Both charts in create are given the same two mapper
 * objects, so changing one mapper's view range, for example by zooming, moves the axes of both
 * charts together.
 */
package lt.selmera.chart.example;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.HorizontalMarkerLine;
import lt.selmera.chart.chart2D.VerticalMarkerRange;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.PieSeries;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.legend.ColorScaleLegend;
import lt.selmera.chart.legend.symbols.ColorLegendSymbol;
import lt.selmera.chart.mapper.LinearAxisMapper;
import lt.selmera.chart.marker.StarMarker;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.swing.JChartPanel;
import lt.selmera.chart.view.LabeledChart;
import lt.selmera.chart.view.ViewGrid;

/**
 * Draws a line chart with a marker line and range, a pie chart and a colour-scale legend, laid out
 * in a grid under a title, into a PNG.
 */
public final class ChartExample {

	private ChartExample() {
	}

	public static JChartPanel create(Context context) {
		// The x range 0..6 matches keys 0 to 6, and the y range 0..100 covers values 20 to 85; for
		// example x = 3 maps to 3 / 6 = 0.5 and y = 70 maps to 0.7.
		LinearAxisMapper xm = new LinearAxisMapper(0, 6);
		LinearAxisMapper ym = new LinearAxisMapper(0, 100);
		Chart2D line = new Chart2D(new Axis2D(Orientation.HORIZONTAL, xm), new Axis2D(Orientation.VERTICAL, ym));
		LineSeries sales = new LineSeries(new ArrayDataModel(new Object[] { 0, 1, 2, 3, 4, 5, 6 },
				new Object[] { 20, 45, 30, 70, 55, 85, 60 }), xm, ym);
		sales.style.setForeground("default", new Color(0x4e79a7, false));
		sales.setMarker(new StarMarker());
		line.addSeries(sales);
		HorizontalMarkerLine target = new HorizontalMarkerLine(line.getYAxis());
		// The level is in y-axis units, so with ym spanning 0..100, the value 50 maps to 0.5,
		// halfway up the plot.
		target.setLevel(50);
		target.setLabel("Target");
		target.style.setForeground("default", new Color(200, 0, 0));
		line.addMarker(target);
		VerticalMarkerRange weekend = new VerticalMarkerRange(line.getXAxis());
		// Spans the last two keys, 5 and 6; through xm, 4.5 maps to 0.75 and 6 maps to 1.0, so the
		// band covers the right quarter of the plot.
		weekend.setRange(4.5, 6);
		weekend.setLabel("Weekend");
		weekend.style.setBackground("default", new Color(0x30000000, true));
		line.addMarker(weekend);

		// New axes, but built on xm and ym again, so this chart shares the line chart's mappers
		// and view ranges.
		Chart2D pie = new Chart2D(new Axis2D(Orientation.HORIZONTAL, xm), new Axis2D(Orientation.VERTICAL, ym));
		pie.addSeries(new PieSeries(new ArrayDataModel(new Object[] { "Fruit", "Veg", "Other" },
				new Object[] { 50, 30, 20 })));

		ColorScaleLegend legend = new ColorScaleLegend(new LegendEntry[] {
				new LegendEntry("0", "10", new ColorLegendSymbol(new Color(0xdeebf7, false)), null),
				new LegendEntry("10", "20", new ColorLegendSymbol(new Color(0x9ecae1, false)), null),
				new LegendEntry("20", "30", new ColorLegendSymbol(new Color(0x3182bd, false)), null) });

		ViewGrid grid = new ViewGrid(2, 1);
		grid.setColumnWeight(0, 2);
		grid.addView(line);
		grid.addView(pie);
		LabeledChart chart = new LabeledChart(grid);
		chart.setTitle("Weekly sales");
		chart.setRightView(legend);
		chart.style.setBackground(Color.WHITE);
		return new JChartPanel(context, chart);
	}

	/** Lays the panel out at width x height and writes it as a PNG. */
	public static void write(JChartPanel panel, int width, int height, String png) throws IOException {
		// The panel must be laid out before painting; the bitmap is created at the same width and
		// height, so the laid-out area matches the canvas.
		panel.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		panel.paint(new Canvas(bitmap));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. The bytes are collected in
		// memory first and then written in one call, which creates the file or overwrites an
		// existing one.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		Files.write(Paths.get(png), out.toByteArray());
	}
}
