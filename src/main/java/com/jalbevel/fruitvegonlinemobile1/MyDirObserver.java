/*
 * Watches one directory for every file event and acts only when a file in it is closed after
 * writing. It drops a repeat close-write for the same name, compared without case, if it comes
 * within 1.5 seconds of the last accepted one. Otherwise a new thread waits about two seconds,
 * reads the whole file as text in the default charset, and posts PrintUtil.doPrint to the main
 * thread. The file is opened at superPath + name, so the watched directory string has to end with
 * a separator.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

public class MyDirObserver extends FileObserver {
	// for file state management
	private String lastFile = "";
	/**
	 * lastFileTime is the wall-clock time in milliseconds at which lastFile was last accepted; a
	 * dropped event leaves both unchanged.
	 */
	private long lastFileTime = 0;
	private static final long DUPLICATE_EVENT_WINDOW_MS = 1500;
	private String superPath;
	private String printYesNo;

	public MyDirObserver(String directoryToObserve, String printYesNo) {
		// ALL_EVENTS is the watch mask, but _Dump acts only on CLOSE_WRITE.
		super(directoryToObserve, FileObserver.ALL_EVENTS);
		superPath = directoryToObserve;
		this.printYesNo = printYesNo;

	}

	public void setPrintYesNo(String printYesNo) {
		this.printYesNo = printYesNo;

	}

	@Override
	public void onEvent(int event, String path) {
		try {
			// FileObserver passes a null path for events on the watched directory itself; those
			// are ignored.
			if (path == null) {
				return;
			}

			_Dump("dir", event, path, superPath, printYesNo);

		} catch (NullPointerException ne) {
			return;
		}

	}

	private void _Dump(String p_level, int p_event, String p_path,
			String superPath, String printYesNo) {
		int event = p_event;

		final String path = p_path;

		if ((event & FileObserver.CLOSE_WRITE) != 0) {
			System.out.println("------CLOSE_WRITE");
			System.out.println("lastFile=" + lastFile);
			System.out.println("path=" + path);

			long newTime = System.currentTimeMillis();

			// ignore a repeated event for the same file within the window
			if (path.equalsIgnoreCase(lastFile)) {
				// The window counts from the last accepted event. With an accept at 1000 ms, a
				// repeat at 2200 ms (gap 1200) is dropped, and one at 2600 ms (gap 1600) is
				// accepted and becomes the new reference.
				long timeDiff = newTime - lastFileTime;
				if (timeDiff < DUPLICATE_EVENT_WINDOW_MS) {

					return;

				} else {
					lastFile = path;
					lastFileTime = newTime;
				}
			} else {
				lastFile = path;
				lastFileTime = newTime;
			}

			if (path != null) {

				// Each accepted event gets its own thread with its own stream and data fields.
				new Thread() {

					FileInputStream fis = null;
					String data = "";
					boolean _active = true;
					int _waitTime = 2000;

					@Override
					public void run() {

						try {

							// wait 2 seconds before reading the file
							int waited = 0;
							// _active is never set to false, so this loop runs twenty sleeps of
							// 100 ms, about 2000 ms in all.
							while (_active && (waited < _waitTime)) {
								sleep(100);
								if (_active) {
									waited += 100;
								}
							}

							final String _path = superPath + path;

							fis = new FileInputStream(superPath + path);
							FileChannel fileChannel = fis.getChannel();
							// Maps the file read-only at the size it has at this moment, then
							// decodes all of it in one step.
							MappedByteBuffer mbb = fileChannel.map(
									FileChannel.MapMode.READ_ONLY, 0,
									fileChannel.size());
							data = Charset.defaultCharset().decode(mbb)
									.toString();
							System.out.println("bill after decode=" + data);

							// printYesNo here is the value passed at event time, not any later
							// value from setPrintYesNo. Printing starts screens and shows toasts,
							// so it runs on the main thread.
							final String text = data;
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									PrintUtil.doPrint(text, _path, path, printYesNo);
								}
							});

							System.out.println("bill=" + data);

						} catch (Exception ex) {
							System.out.println("file read errorrrrrrrrrrrr---------");
							ex.printStackTrace();
						} finally {
							try {
								// The stream is closed whether or not the read or the post
								// succeeded.
								if (fis != null) {
									fis.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}
				}.start();

			}
		}

	}
}
