/*
 * Builds a screen that chooses between the built-in online backend URLs and user-entered offline
 * URLs, and stores that choice in the default SharedPreferences. onCreate inflates the layout into
 * the inherited container, fills the widgets from the stored values and wires the switch and both
 * buttons. The switch only changes which fields can be edited and the preview; nothing is stored
 * until Save or Reset calls persist. updateEffective and saveSettings both read the fields through
 * normalized, so the preview and the stored values use the same trimmed form.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Lets the user choose how the app reaches the backend.
 *
 * <ul>
 *   <li><b>Off (default)</b> — online mode. The default online URLs are used; nothing to
 *       enter.</li>
 *   <li><b>On (offline)</b> — local mode. The user enters the Base URL (and an optional
 *       separate Image Base URL).</li>
 * </ul>
 *
 * Values are stored in the SharedPreferences entries
 * ({@code offlinemodepref}, {@code baseurlpref}, {@code imagebaseurlpref}).
 */
public class UrlSettingActivity extends PocketClinicalBaseActivity {

    /**
     * The activity itself, kept as a Context for preference access and toasts.
     */
    private Context con;
    private SwitchCompat switchOffline;
    private EditText editBaseUrl;
    private EditText editImageBaseUrl;
    private TextView txtEffective;

    /** Default online URLs, used when no offline URL applies. */
    private static final String ONLINE_BASE  = "https://api.shop.example";
    /**
     * ONLINE_IMAGE is also the last fallback for images in offline mode, used when both the Base
     * and Image fields are empty.
     */
    private static final String ONLINE_IMAGE = "http://shop.example:8083";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this UI thread do disk and network work without StrictMode flagging it, including
        // the synchronous commit in persist.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        con = this;

        // layoutInflater and dataContainer are not declared here, so they come from the base
        // class; the inflated screen is added under the base activity's own layout.
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(
                R.layout.activity_url_setting, null);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dataContainer.addView(linearLayout);

        switchOffline   = (SwitchCompat) linearLayout.findViewById(R.id.switchOffline);
        editBaseUrl     = (EditText) linearLayout.findViewById(R.id.editBaseUrl);
        editImageBaseUrl = (EditText) linearLayout.findViewById(R.id.editImageBaseUrl);
        txtEffective    = (TextView) linearLayout.findViewById(R.id.txtEffective);
        Button btnSave  = (Button) linearLayout.findViewById(R.id.btnSaveUrl);
        TextView btnReset = (TextView) linearLayout.findViewById(R.id.btnResetUrl);

        // Pre-fill from saved preferences.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
        // The default of false means a first launch, with nothing stored, opens in online mode
        // with empty fields.
        boolean offline = sp.getBoolean("offlinemodepref", false);
        // The switch is set before its listener is attached, so no callback fires here; that is
        // why the field state and the preview are set explicitly on the next lines.
        switchOffline.setChecked(offline);
        editBaseUrl.setText(sp.getString("baseurlpref", ""));
        editImageBaseUrl.setText(sp.getString("imagebaseurlpref", ""));
        setFieldsEnabled(offline);
        updateEffective();

        // Toggling only updates field enablement and the preview; the stored mode changes only
        // when Save or Reset is pressed.
        switchOffline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setFieldsEnabled(isChecked);
                updateEffective();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fires the switch listener while the old text is still in the fields, so the
                // calls after the fields are cleared are needed to show the reset state.
                switchOffline.setChecked(false);
                editBaseUrl.setText("");
                editImageBaseUrl.setText("");
                setFieldsEnabled(false);
                // Unlike the switch, Reset writes to preferences at once, storing online mode and
                // two empty URLs.
                persist(false, "", "");
                updateEffective();
                Toast.makeText(con, "Reset to default online URLs.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Base/Image fields are only editable in offline mode. */
    private void setFieldsEnabled(boolean enabled) {
        editBaseUrl.setEnabled(enabled);
        editImageBaseUrl.setEnabled(enabled);
    }

    /** Trim whitespace and any trailing '/' characters. */
    private String normalized(EditText field) {
        String v = field.getText().toString().trim();
        while (v.endsWith("/")) v = v.substring(0, v.length() - 1);
        return v;
    }

    /** Refresh the "effective URL" preview from the current switch + fields. */
    private void updateEffective() {
        boolean offline = switchOffline.isChecked();
        String base  = normalized(editBaseUrl);
        String image = normalized(editImageBaseUrl);

        String effBase;
        String effImage;
        if (offline) {
            effBase  = base.length() > 0 ? base : ONLINE_BASE;
            effImage = image.length() > 0 ? image : (base.length() > 0 ? base : ONLINE_IMAGE);
        } else {
            effBase  = ONLINE_BASE;
            effImage = ONLINE_IMAGE;
        }
        txtEffective.setText("API base:   " + effBase + "\nImage base: " + effImage);
    }

    private boolean validHttp(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    private void saveSettings() {
        boolean offline = switchOffline.isChecked();
        String base  = normalized(editBaseUrl);
        String image = normalized(editImageBaseUrl);

        // In online mode validation is skipped, and whatever normalized text the fields hold is
        // stored unchanged next to the offline flag.
        if (offline) {
            if (base.length() == 0) {
                Toast.makeText(con, "Please enter a Base URL.", Toast.LENGTH_LONG).show();
                return;
            }
            if (!validHttp(base)) {
                Toast.makeText(con, "Base URL must start with http:// or https://",
                        Toast.LENGTH_LONG).show();
                return;
            }
            // The Image URL is optional; it is checked only when something was entered.
            if (image.length() > 0 && !validHttp(image)) {
                Toast.makeText(con, "Image Base URL must start with http:// or https://",
                        Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Values are stored before the fields are rewritten, so a failed validation above leaves
        // both the preferences and the fields as they were.
        persist(offline, base, image);
        // Reflect the normalized values back into the fields.
        editBaseUrl.setText(base);
        editImageBaseUrl.setText(image);
        updateEffective();
        Toast.makeText(con, "URL setting saved.", Toast.LENGTH_SHORT).show();
    }

    private void persist(boolean offline, String base, String image) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean("offlinemodepref", offline);
        e.putString("baseurlpref", base);
        e.putString("imagebaseurlpref", image);
        // commit writes synchronously, so the values are on disk before the confirmation toast
        // appears.
        e.commit();
    }
}
