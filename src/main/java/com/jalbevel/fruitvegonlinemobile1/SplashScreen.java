/*
 * Splash screen that shows a version label while a background thread waits up to _splashTime (2000
 * ms) in 100 ms steps, then finishes and opens VerifyScreen. A touch clears the "BONRIX"
 * preferences and, on a press, ends the wait early.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.widget.TextView;

public class SplashScreen extends Activity {
    /**
     * volatile lets the waiting thread see the write made by onTouchEvent on the UI thread.
     */
    protected volatile boolean _active = true;
    protected int _splashTime = 2000; // time to display the splash screen in ms
    private TextView tvappversion;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StrictMode
                .setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build());
        setContentView(R.layout.splash);

        tvappversion=(TextView) findViewById(R.id.tvappversion);
        tvappversion.setText("Version 3.2");

        // thread for displaying the SplashScreen
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // waited only grows while _active is set, so a press makes the loop exit at
                    // its next check, within about 100 ms.
                    while(_active && (waited < _splashTime)) {
                        sleep(100);
                        if(_active) {
                            waited += 100;
                        }
                    }
                } catch(InterruptedException e) {
                    // do nothing
                } finally {

                    // Because this is in finally, VerifyScreen opens after a timeout, an early
                    // exit or an interrupt.
                    finish();
                    Intent intent = new Intent( SplashScreen.this, VerifyScreen.class);
                    startActivity(intent);

                }
            }
        };

        splashTread.start();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs on every touch event, not only on a press.
        SharedPrefrenceManager.clearPrefs(this);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            _active = false;
        }
        return true;
    }


}
