package com.jalbevel.fruitvegonlinemobile1.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jalbevel.fruitvegonlinemobile1.BLEController;
import com.jalbevel.fruitvegonlinemobile1.R;
import com.jalbevel.fruitvegonlinemobile1.ScaleControlActivity;
import com.jalbevel.fruitvegonlinemobile1.SetupBluetoothWeightScale;
import com.jalbevel.fruitvegonlinemobile1.SharedPrefrenceManager;
import com.jalbevel.fruitvegonlinemobile1.VerifyScreen;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.WeightscaleSettings;
import com.jalbevel.fruitvegonlinemobile1.products.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

/** Issue 10: the Bluetooth scale is found, chosen, remembered and connected; its frames drive the scale screen. */
public class ScaleTest extends ScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Products menu, "Bluetooth Weight Scale Settings": scan, pick the paired scale; returns the scale screen. */
    private ScaleControlActivity chooseScale() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice scale = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(adapter).setBondedDevices(Collections.singleton(scale));
        ReflectionHelpers.setStaticField(VerifyScreen.class, "BLEControllerM", null);

        SetupBluetoothWeightScale setup = Robolectric.buildActivity(SetupBluetoothWeightScale.class).setup().get();
        click(content(setup), R.id.button_scan);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ListView list = setup.findViewById(R.id.deviceslist);
        assertTrue(((android.widget.TextView) row(list, 0)).getText().toString().endsWith("AA:BB:CC:DD:EE:01"));
        list.performItemClick(null, 0, 0);
        assertEquals("AA:BB:CC:DD:EE:01", SharedPrefrenceManager.getString(app, SharedPrefrenceManager.DEVICENAME));
        ScaleControlActivity screen = next(setup, ScaleControlActivity.class);
        gattCallback().onConnectionStateChange(gatt(), BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return screen;
    }

    private static BluetoothGatt gatt() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01")).getBluetoothGatts().get(0);
    }

    private static BluetoothGattCallback gattCallback() {
        return shadowOf(gatt()).getGattCallback();
    }

    private static void frame(String bytes) {
        gattCallback().onCharacteristicChanged(gatt(), null, bytes.getBytes());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BLEController controller() {
        return ReflectionHelpers.getStaticField(VerifyScreen.class, "BLEControllerM");
    }

    @Test
    public void theChosenScaleIsRememberedConnectedAndReconnectedAtStart() {
        chooseScale();
        assertTrue(controller().IsConnected());

        ReflectionHelpers.setStaticField(VerifyScreen.class, "BLEControllerM", null);
        BLEController again = new BLEController();
        again.SetContext(app);
        assertTrue(again.Initialize());
        assertEquals(2, shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01")).getBluetoothGatts().size());
    }

    @Test
    public void framesShowWeightUnitAndSignsAndBadFramesAreIgnored() {
        View v = content(chooseScale());
        frame("!1.250 kg \u0005#");
        assertEquals("1.250 kg", text(v, R.id.WtDisplay) + " " + text(v, R.id.MuDisplay));
        assertEquals(View.VISIBLE, v.findViewById(R.id.TareLED).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.ZeroLED).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.MRLED).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.BATTLED).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.ACLED).getVisibility());
        assertEquals("!1.250 kg \u0005#", controller().GetLastFrame());

        frame("!0.500\n#");
        assertEquals("0.500", text(v, R.id.WtDisplay) + text(v, R.id.MuDisplay));
        assertEquals(View.VISIBLE, v.findViewById(R.id.BATTLED).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.ACLED).getVisibility());

        for (String bad : new String[]{"2.000 kg #", "!2.000 kg ", "!#", "#!", "!\u0001#"}) frame(bad);
        assertEquals("0.500", text(v, R.id.WtDisplay));
    }

    @Test
    public void aDisconnectedScaleShowsNoWeight() {
        View v = content(chooseScale());
        frame("!1.250 kg \u0000#");
        gattCallback().onConnectionStateChange(gatt(), BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-----", text(v, R.id.WtDisplay));
        assertFalse(controller().IsConnected());
        assertEquals("", controller().GetLastFrame());
    }

    @Test
    public void readingSettingsAreSavedAndShownAgain() {
        View v = content(chooseScale());
        type(v, R.id.edtreading, "7");
        type(v, R.id.edtdigit, "4");
        ((RadioButton) v.findViewById(R.id.radioButtonServer3)).setChecked(true);
        click(v, R.id.btnsave);
        WeightscaleSettings ws = (WeightscaleSettings) dao.executeService("WeightscaleSettings", "get", new BaseEntity(1L), null);
        assertEquals("7 4 2", ws.getReadingcount() + " " + ws.getReadingdigit() + " " + ws.getReadingformat());

        View again = content(Robolectric.buildActivity(ScaleControlActivity.class).setup().get());
        assertEquals("7", text(again, R.id.edtreading));
        assertTrue(((RadioButton) again.findViewById(R.id.radioButtonServer3)).isChecked());
        type(again, R.id.edtreading, "2");
        click(again, R.id.btnsave);
        assertEquals("Reading of weight should be more than 2.", toast());
    }

    @Test
    public void aSavedDeviceIsLoadedAgainByItsAddress() {
        BluetoothDevice scale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        SharedPrefrenceManager.saveMap(Robolectric.buildActivity(ScaleControlActivity.class).get(), "scale", scale);
        assertEquals(Collections.singletonMap("AA:BB:CC:DD:EE:01", scale), SharedPrefrenceManager.loadMap(app, "scale"));
    }
}
