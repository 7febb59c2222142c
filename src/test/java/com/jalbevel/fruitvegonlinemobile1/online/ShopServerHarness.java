package com.jalbevel.fruitvegonlinemobile1.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.widget.SwitchCompat;

import com.jalbevel.fruitvegonlinemobile1.DaoService;
import com.jalbevel.fruitvegonlinemobile1.MainMenuPopupList;
import com.jalbevel.fruitvegonlinemobile1.OnlineSettingActivity;
import com.jalbevel.fruitvegonlinemobile1.R;
import com.jalbevel.fruitvegonlinemobile1.UrlSettingActivity;
import com.jalbevel.fruitvegonlinemobile1.db.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Runs the shop's server stand-in (stubs/server/ShopServer.java) and drives the app's URL setting and login as a user does. */
public final class ShopServerHarness {
    public static final String USER = "counter1@greengrocer.test";
    public static final String PASSWORD = "counter123";
    private static final String READY = "ShopServer listening on ";

    private Process process;
    public String baseUrl;

    /** Starts the server on a free port of 127.0.0.1 with its own seed, and waits until it listens. */
    public static ShopServerHarness start() throws Exception {
        return start(0);
    }

    /** The same on the given port (0: a free one). */
    public static ShopServerHarness start(int port) throws Exception {
        ShopServerHarness h = new ShopServerHarness();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        h.process = new ProcessBuilder(java, "stubs/server/ShopServer.java", "" + port).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(h.process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith(READY)) System.out.println(line);
        if (line == null) throw new IllegalStateException("ShopServer did not start");
        h.baseUrl = line.substring(READY.length()).trim();
        Thread drain = new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception ignored) { } });
        drain.setDaemon(true);
        drain.start();
        return h;
    }

    public void stop() {
        process.destroy();
    }

    /** URL Setting screen: offline mode on, the base URL typed in, Save. */
    public static void pointAppAt(String url) {
        UrlSettingActivity screen = Robolectric.buildActivity(UrlSettingActivity.class).setup().get();
        ((SwitchCompat) screen.findViewById(R.id.switchOffline)).setChecked(true);
        ((EditText) screen.findViewById(R.id.editBaseUrl)).setText(url);
        screen.findViewById(R.id.btnSaveUrl).performClick();
    }

    /** Sell menu, Login, user and password, OK; returns the message of the result dialog. */
    public static String login(Activity host, String user, String password) {
        host.findViewById(R.id.btnSell).performClick();
        ListView menu = MainMenuPopupList.popUpView.findViewById(R.id.expandableListView);
        menu.performItemClick(null, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtusername)).setText(user);
        ((EditText) dialog.findViewById(R.id.edtpassword)).setText(password);
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btnloginok).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Points the app at this server and logs the counter in; returns the screen used, the Online Setting one. */
    OnlineSettingActivity loggedIn() throws Exception {
        freshInstall();
        pointAppAt(baseUrl);
        OnlineSettingActivity host = Robolectric.buildActivity(OnlineSettingActivity.class).setup().get();
        String answer = login(host, USER, PASSWORD);
        if (!answer.equals("Login Successfully.")) throw new AssertionError(answer);
        return host;
    }

    /** The app's database singletons outlive a test; each test starts as a fresh install. */
    public static void freshInstall() throws Exception {
        for (Field f : new Field[]{DatabaseHelper.class.getDeclaredField("helper"), DaoService.class.getDeclaredField("daoService")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The row a list shows at a position, bound by the screen's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View shownRow(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Runs the main looper until the condition holds (background calls finish on their own threads). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
