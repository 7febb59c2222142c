/*
 * Plays a scripted session against an app under Robolectric. start prepares storage, launches the
 * launcher activity through open, then for each step line calls run, then settle, then report. The
 * stack list stands for the task's back stack: its last controller is the current activity, and
 * the window lookups in roots, byId, byText, field and back look only at that activity's windows
 * and at windows no activity owns. A step that throws is printed and skipped, and the session goes
 * on with the next.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a start: under Robolectric, as a device would, it creates the application, launches the
 * manifest's launcher activity and follows every activity the app starts. After each step it prints the current
 * activity and the visible texts (dialogs, menus and toasts included) and writes a PNG of the screen to
 * target/screens. Steps come from the file named by -Dsteps, one a line:
 *   click ID_OR_TEXT | longclick ID_OR_TEXT | type ID TEXT | type #N TEXT | pick ID POSITION | back | wait MILLIS | relaunch
 * (relaunch: every open activity is finished and the launcher intent is sent again, as opening the app from the home
 * screen; its database and preferences stay).
 * As the device, it has its storage mounted, sends CLOSE_WRITE for the files written in watched folders
 * (FileEventsStandIn) and draws PDFs (PdfDocumentStandIn).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land-mdpi", shadows = {FileEventsStandIn.class, PdfDocumentStandIn.class})
public class StartApp {
    // In launch order; the last entry is the current activity, and open, run (relaunch) and settle
    // are the only places that add or remove entries.
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Application app;
    // step numbers the reports and their screenshots; toasts counts the toasts already printed so
    // each one is reported once.
    private int step, toasts;
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        // the shop-server stand-in, when stubs/ has it, on 127.0.0.1 (port: -Dserver.port)
        ShopServerHarness server = null;
        // The server is started only when its source is present; the port defaults to 8765.
        if (new File("stubs/server/ShopServer.java").exists()) {
            server = ShopServerHarness.start(Integer.getInteger("server.port", 8765));
            System.out.println("shop server stand-in: " + server.baseUrl);
        }
        try {
            app = RuntimeEnvironment.getApplication();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            screens.mkdirs();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            open(launch);
            report("start");
            String steps = System.getProperty("steps", "");
            // With no steps file the session is a single 2.5-second wait, so start-up work can run
            // before the last report.
            List<String> lines = steps.isEmpty() ? List.of("wait 2500") : Files.readAllLines(new File(steps).toPath());
            for (String line : lines) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped.
                if (line.isEmpty() || line.startsWith("#")) continue;
                try {
                    run(line);
                } catch (Exception | Error e) {
                    System.out.println("   step failed: " + e);
                }
                settle();
                report(line);
            }
        } finally {
            // The server is stopped even when a step or report throws.
            if (server != null) server.stop();
        }
    }

    private void run(String line) throws Exception {
        // At most three parts, so the text given to type keeps its spaces.
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            // The target is the rest of the line after the word, so a button text with spaces
            // stays whole.
            case "click": click(line.substring(6).trim(), false); break;
            case "longclick": click(line.substring(10).trim(), true); break;
            // "#N" picks the N-th text field of the top window, anything else is a view id; a type
            // step with no text clears the field.
            case "type": ((EditText) (w[1].startsWith("#") ? field(Integer.parseInt(w[1].substring(1))) : byId(w[1])))
                    .setText(w.length > 2 ? w[2] : ""); break;
            case "pick": pick(byId(w[1]), Integer.parseInt(w[2])); break;
            case "back": back(); break;
            case "relaunch":
                // Each activity, from the top down, is finished and then taken through pause, stop
                // and destroy, leaving the stack empty for the fresh launch.
                while (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).get().finish();
                    destroy(stack.remove(stack.size() - 1));
                }
                open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
                break;
            case "wait":
                long ms = Long.parseLong(w[1]);
                // A real sleep lets other threads run; the main looper is then idled for the same
                // span so its delayed messages run too.
                Thread.sleep(ms);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                break;
            default: throw new IllegalArgumentException("unknown step " + line);
        }
    }

    private Activity current() { return stack.isEmpty() ? null : stack.get(stack.size() - 1).get(); }

    private void open(Intent intent) throws Exception {
        String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        // An implicit intent is resolved; only activities of the app's own package are built,
        // anything else is printed and dropped.
        if (cls == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
                System.out.println("   (system screen, not followed: " + intent + ")");
                return;
            }
            cls = ri.activityInfo.name;
        }
        // CLEAR_TOP searches from the top for an activity of the same class and destroys
        // everything above it; with SINGLE_TOP that activity gets the intent and is resumed,
        // otherwise it is destroyed too and a new one is built.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (!stack.get(i).get().getClass().getName().equals(cls)) continue;
                while (stack.size() > i + 1) destroy(stack.remove(stack.size() - 1));
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    stack.get(i).newIntent(intent).resume();
                    return;
                }
                destroy(stack.remove(i));
                break;
            }
        }
        // The old top is paused and stopped, unless it is finishing, in which case settle destroys
        // it.
        if (!stack.isEmpty() && !current().isFinishing()) stack.get(stack.size() - 1).pause().stop();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
        // setup takes the new activity through create, start and resume to visible.
        stack.add(Robolectric.buildActivity(c, intent).setup());
    }

    private void destroy(ActivityController<? extends Activity> c) {
        try {
            // Controllers can already be past some of these states, so a failed transition is
            // ignored.
            c.pause().stop().destroy();
        } catch (RuntimeException e) {
            // already paused or destroyed
        }
    }

    /** Runs what the main thread has queued, follows started activities and drops finished ones. */
    private void settle() throws Exception {
        // At most 20 rounds, so an app that keeps starting activities cannot keep this loop
        // running.
        for (int round = 0; round < 20; round++) {
            // Pending CLOSE_WRITE events are sent every round, before the looper runs.
            FileEventsStandIn.closeWrites();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            boolean changed = false;
            while (next != null) {
                open(next);
                changed = true;
                next = shadowOf(app).getNextStartedActivity();
            }
            // Going from the top down keeps lower indexes valid while entries are removed.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    destroy(stack.remove(i));
                    changed = true;
                }
            }
            if (changed && !stack.isEmpty()) {
                try {
                    // Whenever the stack changed, the new top is started and resumed; if it
                    // already is, the exception is ignored.
                    stack.get(stack.size() - 1).start().resume();
                } catch (RuntimeException e) {
                    // already resumed
                }
            }
            if (!changed) return;
        }
    }

    /** The windows on screen: the current activity's, then its dialogs and menus (activities below are hidden). */
    @SuppressWarnings("unchecked")
    private List<View> roots() throws Exception {
        // WindowManagerGlobal keeps every attached window root in mViews, in the order added; it
        // is read by reflection and copied, so the removals below leave the global list alone.
        Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> all = new ArrayList<>((List<View>) f.get(WindowManagerGlobal.getInstance()));
        all.removeIf(v -> !v.isShown());
        // Drops windows whose context unwraps to another activity; windows with no activity behind
        // them stay.
        all.removeIf(v -> owner(v.getContext()) != null && owner(v.getContext()) != current());
        for (ActivityController<? extends Activity> c : stack) {
            // Activities below the top are hidden, so their decor views are dropped.
            if (c.get() != current()) all.remove(c.get().getWindow().getDecorView());
        }
        // The order stays the order windows were added, so the last root is the topmost window.
        return all;
    }

    private static Activity owner(android.content.Context c) {
        // Unwraps the ContextWrapper chain until it reaches an Activity or a context that wraps
        // nothing more.
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private View byId(String name) throws Exception {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        // An id unknown to the app is looked up among the framework ids.
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        List<View> roots = roots();
        // The topmost window is searched first, and a view that is not shown is passed over.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        throw new IllegalArgumentException("no view " + name);
    }

    private void click(String target, boolean longPress) throws Exception {
        View v;
        try {
            // The target is tried as an id first and as a text only when no shown view has that
            // id.
            v = byId(target);
        } catch (IllegalArgumentException e) {
            v = byText(target);
        }
        // If some ancestor is a row of an AdapterView, the tap happens inside a list and press
        // decides who takes it.
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                press(v, p, list, list.getPositionForView(p), longPress);
                return;
            }
        }
        while (!(longPress ? v.isLongClickable() : v.isClickable()) && v.getParent() instanceof View) v = (View) v.getParent();
        if (longPress) v.performLongClick();
        else v.performClick();
    }

    /**
     * A finger on v in a list's row: the nearest view from v up to the row that has its own (long) click listener
     * takes it; when none has, the list takes it as an item (long) click.
     */
    private static void press(View v, View row, AdapterView<?> list, int pos, boolean longPress) {
        for (View p = v; ; p = (View) p.getParent()) {
            // A short press goes to a view with its own click listener, not to any clickable one.
            if (longPress ? p.isLongClickable() : p.hasOnClickListeners()) {
                if (longPress) p.performLongClick();
                else p.performClick();
                return;
            }
            // The search stops at the row, so a view outside the row never takes the press.
            if (p == row) break;
        }
        // A long press on a list with no item long-click listener does nothing.
        if (!longPress) list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        else if (list.getOnItemLongClickListener() != null) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
        }
    }

    /** The view with that text in the top window that has one, a clickable one first (a button before a title). */
    private View byText(String text) throws Exception {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            // A clickable match is looked for in the whole window before a plain one, so a button
            // wins over a title with the same text.
            View v = findText(roots.get(i), text, true);
            if (v == null) v = findText(roots.get(i), text, false);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view with text " + text);
    }

    private static View findText(View root, String text, boolean clickable) {
        for (View v : shown(root, new ArrayList<>())) {
            // Texts match after trimming and ignoring case.
            if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)
                    && (v.isClickable() || !clickable)) return v;
        }
        return null;
    }

    /** The n-th text field (from 1) of the top window. */
    private View field(int n) throws Exception {
        List<View> roots = roots();
        // Only the topmost window is searched, and fields are counted in drawing order.
        List<View> fields = shown(roots.get(roots.size() - 1), new ArrayList<>());
        fields.removeIf(v -> !(v instanceof EditText));
        if (n < 1 || n > fields.size()) throw new IllegalArgumentException("no text field #" + n);
        return fields.get(n - 1);
    }

    /** The shown views from v down, in drawing order. */
    private static List<View> shown(View v, List<View> views) {
        // A view that is not shown hides its whole subtree; a parent comes before its children.
        if (!v.isShown()) return views;
        views.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), views);
        }
        return views;
    }

    private static void pick(View v, int pos) {
        if (v instanceof Spinner) {
            ((Spinner) v).setSelection(pos);
            return;
        }
        AdapterView<?> list = (AdapterView<?>) v;
        // Children of an AdapterView are indexed from the first visible position; a row that is
        // not on screen is built from the adapter, unattached, and pressed as it is.
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        if (row == null) row = list.getAdapter().getView(pos, null, list);
        press(row, row, list, pos, false);
    }

    private void back() throws Exception {
        List<View> roots = roots();
        View top = roots.isEmpty() ? null : roots.get(roots.size() - 1);
        // When the top window is a dialog or menu rather than the activity's own decor view, it
        // gets a key-down and key-up pair for Back; otherwise the activity handles Back itself.
        if (top != null && current() != null && top != current().getWindow().getDecorView()) {
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else if (current() != null) {
            current().onBackPressed();
        }
    }

    private void report(String what) throws Exception {
        step++;
        Activity a = current();
        System.out.println("== step " + step + ": " + what);
        System.out.println("   activity: " + (a == null ? "(none: the app has closed)" : a.getClass().getSimpleName()));
        List<Toast> shown = shadowOf(app).getShownToasts();
        // Only toasts shown since the last report are printed; their text is read from a field of
        // the Robolectric shadow.
        for (; toasts < shown.size(); toasts++) {
            System.out.println("   toast: " + String.valueOf((Object) ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text")).replace('\n', ' '));
        }
        List<View> roots = roots();
        for (View root : roots) {
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            System.out.println("   window " + root.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        }
        // With no window on screen there is nothing to draw, so no PNG is written for this step.
        if (roots.isEmpty()) return;
        View base = roots.get(0);
        // The screen size is the first window's, and at least 1 by 1, since a bitmap with a zero
        // side cannot be created.
        int w = Math.max(1, base.getWidth()), h = Math.max(1, base.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            int x = 0, y = 0;
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                // A window is centred when its gravity has both CENTER bits, or when its gravity
                // is 0 and it is not the first window; otherwise its x and y from the layout
                // params are used, and windows without such params are drawn at (0, 0).
                boolean centred = (lp.gravity & Gravity.CENTER) == Gravity.CENTER || lp.gravity == 0 && root != base;
                x = centred ? (w - root.getWidth()) / 2 : lp.x;
                y = centred ? (h - root.getHeight()) / 2 : lp.y;
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        // The step number is padded to two digits, so step 3 on MainActivity becomes
        // 03-MainActivity.png.
        File png = new File(screens, String.format("%02d-%s.png", step, a == null ? "closed" : a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + png.getPath());
    }

    private static void collect(View root, List<String> texts) {
        for (View v : shown(root, new ArrayList<>())) {
            if (!(v instanceof TextView)) continue;
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            // An empty field shows its hint in brackets.
            if (s.isEmpty() && t.getHint() != null) s = "[" + t.getHint() + "]";
            String id = "";
            // Views with an id are prefixed by its resource name, as "name=text".
            if (v.getId() > 0) {
                try {
                    id = v.getResources().getResourceEntryName(v.getId()) + "=";
                } catch (RuntimeException e) {
                    // a view id that no resource names
                }
            }
            // A view with neither text nor a named id is left out.
            if (!s.isEmpty() || !id.isEmpty()) texts.add(id + s.replace('\n', ' '));
        }
    }
}
