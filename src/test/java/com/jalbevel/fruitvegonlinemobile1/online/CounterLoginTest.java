/*
 * Checks the counter login that is reached from the Sell menu. `login` returns the result dialog's
 * message, and the tests then read the app's default shared preferences and
 * `OnlineSyncManager.isLoggedIn`. One server process is shared by all tests in the class, so each
 * test first points the app at the URL it needs. The tests cover a correct login, a wrong password
 * and a port with nothing listening.
 */
package com.jalbevel.fruitvegonlinemobile1.online;

import static com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness.PASSWORD;
import static com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness.USER;
import static com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness.login;
import static com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness.pointAppAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalbevel.fruitvegonlinemobile1.Apputil;
import com.jalbevel.fruitvegonlinemobile1.OnlineSettingActivity;
import com.jalbevel.fruitvegonlinemobile1.sync.OnlineSyncManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class CounterLoginTest {
    private static ShopServerHarness server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServerHarness.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void loginStoresTheCounterCompanyStoreAndToken() {
        // Each test sets the URL itself, because another test in this class points the app at a
        // closed port.
        pointAppAt(server.baseUrl);
        Activity host = Robolectric.buildActivity(OnlineSettingActivity.class).setup().get();

        assertEquals("Login Successfully.", login(host, USER, PASSWORD));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host);
        // A successful login stores the customer, company, store and counter values returned by
        // the server, together with a 32-character token.
        assertEquals("1", prefs.getString(Apputil.CUSTID_PREF, ""));
        assertEquals("Green Grocer", prefs.getString(Apputil.COMPANYNAME_PREF, ""));
        assertEquals("1", prefs.getString(Apputil.STOREID_PREF, ""));
        assertEquals("C1", prefs.getString(Apputil.COUNTERNAME_PREF, ""));
        assertEquals(32, prefs.getString(Apputil.TOKEN_PREF, "").length());
        assertTrue(OnlineSyncManager.isLoggedIn(host));
        // The password preference stays empty after a successful login, so only the token is kept.
        assertEquals("", prefs.getString(Apputil.PASSWORD_PREF, ""));
    }

    @Test
    public void wrongPasswordIsRefusedAndLeavesTheCounterLoggedOut() {
        pointAppAt(server.baseUrl);
        Activity host = Robolectric.buildActivity(OnlineSettingActivity.class).setup().get();

        assertEquals("Invalid email or password.", login(host, USER, "wrong"));
        // A refused login leaves the counter logged out, so no sync can start.
        assertFalse(OnlineSyncManager.isLoggedIn(host));
    }

    @Test
    public void aServerThatDoesNotAnswerGivesTheConnectionMessage() throws Exception {
        int closedPort;
        // The port is bound and then released, so connecting to it fails and the app shows its
        // connection message.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        pointAppAt("http://127.0.0.1:" + closedPort);
        Activity host = Robolectric.buildActivity(OnlineSettingActivity.class).setup().get();

        assertEquals("Sorry!! Invalid User Name or Password. Or Connection Problem.", login(host, USER, PASSWORD));
        assertFalse(OnlineSyncManager.isLoggedIn(host));
    }
}
