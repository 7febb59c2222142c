/*
 * Prints a text receipt, passed in the "print" extra, on a USB printer through the static calls of
 * HPRTPrinterHelper. onCreate first rewrites the text's line endings and adds trailing blank lines
 * according to two stored preferences. It then looks for attached devices that have a
 * printer-class interface and requests permission for them. The broadcast receiver opens the port
 * once permission is granted and reports the result in txtTips. The print button sends the text,
 * cuts the paper, opens the cash drawer and reinitializes the printer; onDestroy closes the port.
 */
package com.jalbevel.fruitvegonlinemobile1;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;

public class UsbActivity extends Activity{

    private Button btn_print;
    private TextView txtTips;
    private Context thisCon;
    private UsbManager mUsbManager = null;
    private UsbDevice device = null;
    private PendingIntent mPermissionIntent = null;
    /**
     * Its LanguageEncode, BeforePrintAction and AfterPrintAction calls surround each print.
     */
    private PublicAction PAct;
    /**
     * The prepared receipt text; it stays empty when the activity is started without extras.
     */
    private String data="";
    private static final String ACTION_USB_PERMISSION = "";
    /**
     * This is static, so it outlives a single activity instance. Its value only acts as a marker
     * in null checks, because all printer I/O goes through static HPRTPrinterHelper methods.
     */
    private static HPRTPrinterHelper printerHelper =new HPRTPrinterHelper();
    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                String action = intent.getAction();
                if (ACTION_USB_PERMISSION.equals(action))
                {
                    synchronized (this)
                    {
                        // This overwrites the field with the device from the permission reply,
                        // replacing the last device found by the scan in onCreate.
                        device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        // A missing grant extra counts as denied; a denied request leaves the port
                        // closed and adds no message.
                        if(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                        {
                            if(HPRTPrinterHelper.PortOpen(device) != 0)
                            {
                                // Nulling the helper after a failed open makes onDestroy skip
                                // PortClose.
                                printerHelper = null;
                                txtTips.setText(txtTips.getText().toString()+"\n"+thisCon.getString(R.string.activity_main_connecterr));
                            }
                            else
                            {
                                txtTips.setText(txtTips.getText().toString()+"\n"+thisCon.getString(R.string.activity_main_connected));
                            }
                        }
                    }
                }
                // This is checked separately from the permission action, and a detach only closes
                // the port when the intent carries a device.
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action))
                {
                    device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if(device != null)
                        HPRTPrinterHelper.PortClose();
                }
            }
            catch (Exception e)
            {
                Log.e(ACTION_USB_PERMISSION, "Activity_Main --> mUsbReceiver " + e.getMessage());
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this UI thread do I/O without StrictMode flagging it; the printer calls from the
        // click handler run on this thread.
        StrictMode.ThreadPolicy policy = new  StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.usb_main);
        thisCon = this;
        btn_print = (Button) findViewById(R.id.btn_print);
        txtTips = (TextView)findViewById(R.id.txtTips);
        txtTips.setText("");
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The cast assumes the "print" extra is a String; a missing key leaves data null,
                // and the replace below then throws into the catch.
                data=(String) extras.get("print");
                SharedPreferences sharedPref= PreferenceManager.getDefaultSharedPreferences(thisCon);
                // Defaults: newline mode 0 and 8 trailing blank lines when nothing is stored.
                int newlineset=sharedPref.getInt(Apputil.NEWLINE_PREF,0);
                int no_line=sharedPref.getInt(Apputil.PREF_ADDLINE,8);
                // Example: with mode 1 and 2 added lines, "A\n\rB" becomes "A\rB\r\r". With mode 0
                // it becomes "A\nB\n\n".
                if(newlineset==0){
                    data=data.replace("\n\r","\n");

                    for(int i=0;i<no_line;i++){
                        data=data+"\n";
                    }
                }else if(newlineset==1){
                    data=data.replace("\n\r","\r");
                    for(int i=0;i<no_line;i++){
                        data=data+"\r";
                    }
                }else if(newlineset==2){
                    // Mode 2 keeps existing "\n\r" pairs as they are and pads with more pairs.
                    data=data.replace("\n\r","\n\r");
                    for(int i=0;i<no_line;i++){
                        data=data+"\n\r";
                    }
                }else{
                    data=data.replace("\n\r","\n");

                    for(int i=0;i<no_line;i++){
                        data=data+"\n";
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        PAct = new PublicAction(thisCon);
        // FLAG_MUTABLE lets the system add EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to the
        // broadcast, and setPackage limits delivery to this app.
        mPermissionIntent = PendingIntent.getBroadcast(thisCon, 0, new Intent(ACTION_USB_PERMISSION).setPackage(thisCon.getPackageName()), PendingIntent.FLAG_MUTABLE);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // The receiver must be registered before permission is requested, or the reply could
        // arrive with nothing listening for it.
        thisCon.registerReceiver(mUsbReceiver, filter);
        try
        {
            // A helper left by an earlier instance means a port may still be open, so it is closed
            // before a new helper is made.
            if (printerHelper != null)
            {
                HPRTPrinterHelper.PortClose();
            }
            printerHelper = new HPRTPrinterHelper(thisCon, "");
            mUsbManager = (UsbManager)thisCon.getSystemService(Context.USB_SERVICE);
            boolean IsHavePrinter = false;
            Iterator<UsbDevice> deviceIterator = mUsbManager.getDeviceList().values().iterator();
            while(deviceIterator.hasNext())
            {
                device = deviceIterator.next();
                int interfaceCounter = device.getInterfaceCount();
                for (int I = 0; I < interfaceCounter; I++)
                {
                    // Permission is requested once for each printer-class interface, so a device
                    // with two such interfaces gets two requests; IsHavePrinter only records that
                    // at least one was found.
                    if (device.getInterface(I).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER)
                    {
                        mUsbManager.requestPermission(device, mPermissionIntent);
                        IsHavePrinter = true;
                    }
                }
            }
            if (IsHavePrinter == false)
            {
                txtTips.setText(txtTips.getText().toString() + "\n" + thisCon.getString(R.string.activity_main_connect_usb_printer));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            Toast.makeText(thisCon, "error=="+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The print call runs after LanguageEncode and BeforePrintAction, and
                    // AfterPrintAction runs last; an exception from any step not wrapped in its
                    // own try skips the remaining steps.
                    PAct.LanguageEncode();

                    PAct.BeforePrintAction();
                    HPRTPrinterHelper.PrintText(data, 0, 0, 0);

                    // Cutting and opening the drawer each have their own catch, so a printer
                    // without a cutter or drawer still reaches Initialize and AfterPrintAction.
                    try
                    {
                        HPRTPrinterHelper.CutPaper(66,10);
                    }
                    catch (Exception ex)
                    {

                        ex.printStackTrace();
                        Toast.makeText(thisCon, ""+ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    try{
                        HPRTPrinterHelper.OpenCashdrawer(1);
                    }catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    HPRTPrinterHelper.Initialize();
                    PAct.AfterPrintAction();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    txtTips.setText(txtTips.getText().toString()+"\n"+ex.getMessage() );
                }
            }
        });


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try
        {
            // The port is closed only if the static helper is still set; after a failed open it is
            // null and this is skipped.
            if (printerHelper != null)
            {
                HPRTPrinterHelper.PortClose();
            }
        }
        catch (Exception e)
        {
            Log.e(ACTION_USB_PERMISSION, "Activity_Main --> onClickClose " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
