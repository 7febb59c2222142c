/*
 * Renders the library example at 640 by 360 into a PNG, then reads the file back and decodes it
 * with Android's BitmapFactory, to check that a real image of that width was written. The parent
 * folder is created first so that a path under a new folder can be written.
 */
package lt.selmera.chart.example;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.BitmapFactory;

/** Runs the library example: draws it into target/chart-example.png (or the file named by -Dchart.png). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartExampleTest {

	@Test
	public void drawsTheExampleChart() throws Exception {
		String png = System.getProperty("chart.png", "target/chart-example.png");
		Files.createDirectories(Paths.get(png).toAbsolutePath().getParent());
		ChartExample.write(ChartExample.create(RuntimeEnvironment.getApplication()), 640, 360, png);
		byte[] bytes = Files.readAllBytes(Paths.get(png));
		assertTrue(BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth() == 640);
	}
}
