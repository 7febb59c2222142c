/*
 * Follows the app's start chain under Robolectric. The launch intent must name SplashScreen, the
 * splash shows the version and starts VerifyScreen, and that screen's demo login button starts
 * SellActivity. Each screen is built from the intent the screen before it started, which
 * nextOwnActivity takes from the application's queue.
 */
package com.jalbevel.fruitvegonlinemobile1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The next activity the app started within this package; system screens are passed over. */
    private Intent nextOwnActivity() throws InterruptedException {
        // Polls at most 60 times and sleeps 100 ms only when the queue is empty, so it waits about
        // six seconds. An intent for another package uses up a try without sleeping.
        for (int i = 0; i < 60; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) Thread.sleep(100);
            else if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) return next;
        }
        throw new AssertionError("no activity started");
    }

    @Test
    public void splashThenVerifyScreenThenDemoOpensTheSellScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        assertEquals("Version 3.2", ((TextView) splash.findViewById(R.id.tvappversion)).getText().toString());

        Intent verifyIntent = nextOwnActivity();
        assertEquals(VerifyScreen.class.getName(), verifyIntent.getComponent().getClassName());
        // The splash must have finished itself after starting the next screen.
        assertTrue(splash.isFinishing());
        VerifyScreen verify = Robolectric.buildActivity(VerifyScreen.class, verifyIntent).setup().get();
        // Only the presence of the login fields and the OK button is checked; none of them is
        // filled in before the demo button is clicked.
        for (int id : new int[] {R.id.txtUserId, R.id.txtPassword, R.id.txtUrl, R.id.btnLoginOK}) {
            assertNotNull(verify.findViewById(id));
        }
        ((Button) verify.findViewById(R.id.btnLogindemo)).performClick();

        Intent sellIntent = nextOwnActivity();
        assertEquals(SellActivity.class.getName(), sellIntent.getComponent().getClassName());
        SellActivity sell = Robolectric.buildActivity(SellActivity.class, sellIntent).setup().get();
        assertNotNull(sell.findViewById(R.id.gridViewQuickKeys));
    }
}
