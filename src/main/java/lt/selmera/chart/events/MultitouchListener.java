/*
 * Three callbacks for the start, each change and the end of a multi-touch.
 */
package lt.selmera.chart.events;

import java.util.EventListener;

public interface MultitouchListener extends EventListener {
	void multiTouchBegin(MultitouchEvent e);

	void multiTouchChange(MultitouchEvent e);

	void multiTouchEnd(MultitouchEvent e);
}
