/*
 * Checks the licence request made from the verify screen. The JVM's HTTP proxy properties are
 * pointed at a local server, which refuses the request. The test then waits for the information
 * dialog and checks the licence flag in the default shared preferences. The proxy properties are
 * cleared and the server stopped in a `finally` block, so a failure cannot leave later tests using
 * the proxy.
 */
package com.jalbevel.fruitvegonlinemobile1.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbevel.fruitvegonlinemobile1.Apputil;
import com.jalbevel.fruitvegonlinemobile1.R;
import com.jalbevel.fruitvegonlinemobile1.VerifyScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

    /** The licence host is reached through this machine's HTTP proxy setting, which leads to the stand-in. */
    @Test
    public void theLicenceRequestIsRefusedAndTheAppStaysInDemoMode() throws Exception {
        ShopServerHarness server = ShopServerHarness.start();
        URL local = new URL(server.baseUrl);
        // `http.proxyHost` and `http.proxyPort` make Java's plain-HTTP URL connections go through
        // this host and port, whatever the host named in the request.
        System.setProperty("http.proxyHost", local.getHost());
        System.setProperty("http.proxyPort", "" + local.getPort());
        try {
            VerifyScreen screen = Robolectric.buildActivity(VerifyScreen.class).setup().get();
            ((EditText) screen.findViewById(R.id.txtUserId)).setText("Asha Store");
            ((EditText) screen.findViewById(R.id.txtPassword)).setText("9000000001");
            ((EditText) screen.findViewById(R.id.txtUrl)).setText("asha@shop.test");
            // The dialog seen before the tap is kept so the wait below can tell when a new one has
            // appeared.
            Dialog before = ShadowDialog.getLatestDialog();
            screen.findViewById(R.id.btnLoginOK).performClick();
            // The wait also requires a `txtinfo` view, so that a new dialog which is not the
            // information one does not end it.
            ShopServerHarness.waitFor(() -> ShadowDialog.getLatestDialog() != before
                    && ShadowDialog.getLatestDialog().findViewById(R.id.txtinfo) != null);

            TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.txtinfo);
            assertEquals("Verification sent successfully. After approving by Admin your Application will verify. "
                    + "Till you can use Demo Mode.", info.getText().toString());
            // The default of true means the assertion passes only if false was actually stored for
            // the flag.
            assertFalse(PreferenceManager.getDefaultSharedPreferences(screen)
                    .getBoolean(Apputil.PREF_LICENCE1, true));
        } finally {
            // Cleared even when an assertion fails, since system properties are global to the JVM.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
    }
}
