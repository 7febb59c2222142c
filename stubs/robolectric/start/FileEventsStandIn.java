package start;

import android.os.FileObserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowFileObserver;

/**
 * Stand-in for the device kernel's file events (inotify), as a Robolectric shadow of FileObserver for the start.
 * Robolectric's own shadow, which this one extends, sends create, modify and delete events only; a device also sends
 * CLOSE_WRITE when a written file is closed. After each step the start calls closeWrites(): every file that is new or
 * changed since the last call, in a folder that an observer watches, gets its CLOSE_WRITE.
 */
@Implements(FileObserver.class)
public class FileEventsStandIn extends ShadowFileObserver {
    private static final List<FileEventsStandIn> watching = new ArrayList<>();

    @RealObject private FileObserver observer;
    private List<File> folders;
    private final Map<File, Long> written = new HashMap<>();

    @Override
    @Implementation
    protected void __constructor__(List<File> files, int mask) {
        super.__constructor__(files, mask);
        folders = files;
    }

    @Override
    @Implementation
    protected synchronized void startWatching() throws IOException {
        super.startWatching();
        changed(); // what is there already was closed before
        watching.add(this);
    }

    @Override
    @Implementation
    protected void stopWatching() {
        super.stopWatching();
        watching.remove(this);
    }

    /** Sends CLOSE_WRITE to the watching observers for each file written since the last call. */
    static void closeWrites() {
        for (FileEventsStandIn w : new ArrayList<>(watching)) {
            for (File f : w.changed()) w.observer.onEvent(FileObserver.CLOSE_WRITE, f.getName());
        }
    }

    /** The files of the watched folders that are new or changed since the last look. */
    private List<File> changed() {
        List<File> changed = new ArrayList<>();
        for (File folder : folders) {
            File[] files = folder.listFiles(File::isFile);
            if (files == null) continue;
            for (File f : files) {
                Long before = written.put(f, f.lastModified());
                if (before == null || before != f.lastModified()) changed.add(f);
            }
        }
        return changed;
    }
}
