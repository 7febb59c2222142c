/*
 * The callback that receives action events; AWTEventMulticaster can join several into one.
 */
package lt.selmera.chart.android.stubs.java.awt.event;

import java.util.EventListener;

public interface ActionListener extends EventListener {
	void actionPerformed(ActionEvent e);
}
