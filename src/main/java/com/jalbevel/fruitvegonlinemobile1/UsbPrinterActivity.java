/*
 * Prints stored text on a USB printer through UsbAdmin as soon as the activity opens, then closes
 * itself. fastprint opens USB and checks the connection. If connected, it prints at once. If not,
 * it opens USB again and calls printdirect 1500 ms later on the UI thread. Each print path reads
 * the text from SharedPref under USBVALUEPRINTING, encodes it as GBK and sends it. Every path ends
 * in finish, whether the send fails, succeeds or the stored text is empty.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class UsbPrinterActivity extends AppCompatActivity {
    /**
     * Static, so the last text read stays visible to any later instance until it is read again.
     */
    public static String printContent;
    /**
     * Created in onCreate before fastprint, which needs it for the connection test and every send.
     */
    public UsbAdmin mUsbAdmin = null;
    Button btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usb_printer);
        Toast.makeText(UsbPrinterActivity.this, "usbprinter activity"
                , Toast.LENGTH_SHORT).show();
        btn=findViewById(R.id.btn);
        mUsbAdmin = new UsbAdmin(this);
        fastprint();

    }

    private void fastprint() {
        // conTest calls Openusb itself, so on the retry path Openusb is called twice before the
        // delayed print.
        boolean con=conTest();
        if(con){
            try {

                printContent=SharedPref.getString(this,SharedPref.USBVALUEPRINTING);

                if (printContent == null||printContent.length()==0)
                {
                    Toast.makeText(UsbPrinterActivity.this, getString(R.string.empty), Toast.LENGTH_LONG).show();
                    finish();
                }
                else
                {
                    // Two newlines are appended before encoding, for example "Total 5" is sent as
                    // the GBK bytes of "Total 5\n\n".
                    boolean isSend = PrintfData((printContent+"\n"+"\n").getBytes("GBK"));
                    if (isSend)
                    {
                        byte[] open_drawver = new byte[]{};
                        boolean blOpen = PrintfData((open_drawver));
                        // Both outcomes call finish, so the second send's result does not change
                        // what happens next.
                        if (blOpen)
                        {
                            finish();
                        }
                        else {
                            finish();
                        }
                    }
                    else
                        {
                        Toast.makeText(UsbPrinterActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
            catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                Toast.makeText(UsbPrinterActivity.this, ""+e1.toString(), Toast.LENGTH_SHORT).show();
                finish();
            }

        }else {
            mUsbAdmin.Openusb();
            Timer timer = new Timer();

            // Retry printing once after a short delay to let the USB connection open
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            printdirect();
                        }
                    });

                }
            }, 1500);
        }
    }


    private void printdirect(){
        try
        {

            // No connection check is made here; if the USB link is still down, sendCommand
            // returning false leads to the error toast.
            printContent=SharedPref.getString(this,SharedPref.USBVALUEPRINTING);

            if (printContent == null||printContent.length()==0)
            {
                Toast.makeText(UsbPrinterActivity.this, getString(R.string.empty), Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                boolean isSend = PrintfData((printContent+"\n"+"\n").getBytes("GBK"));
                if (isSend)
                {
                    byte[] open_drawver = new byte[]{};
                    boolean blOpen = PrintfData((open_drawver));
                    if (blOpen)
                    {
                        finish();
                    }
                    else {
                        finish();
                    }
                }
                else
                {
                    Toast.makeText(UsbPrinterActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
        catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            Toast.makeText(UsbPrinterActivity.this, ""+e1.toString(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public boolean conTest()
    {
        // Openusb runs on every call, so each test also tries to open the connection.
        mUsbAdmin.Openusb();
        boolean isConnected = mUsbAdmin.GetUsbStatus();
        if (!isConnected)
        {
            return false;
        }
        return true;
    }

    public boolean PrintfData(byte[] strMsg)
    {
        // The result is passed through unchanged, so a false from sendCommand becomes the failure
        // case in each print path.
        boolean bl = mUsbAdmin.sendCommand(strMsg);
        if (!bl)
        {
            return false;
        }
        return true;
    }

    /**
     * Unlike the automatic paths, this sends the text without the two trailing newlines.
     */
    public void btnclick(View view) {
        btn.setText("Connection Established");

        try
        {

            printContent=SharedPref.getString(this,SharedPref.USBVALUEPRINTING);

            if (printContent == null||printContent.length()==0)
            {
                Toast.makeText(UsbPrinterActivity.this, getString(R.string.empty), Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                boolean isSend = PrintfData(printContent.getBytes("GBK"));
                if (isSend)
                {
                    byte[] open_drawver = new byte[]{};
                    boolean blOpen = PrintfData((open_drawver));
                    if (blOpen)
                    {
                        finish();
                    }
                    else
                    {
                        finish();
                    }
                }
                else {
                    Toast.makeText(UsbPrinterActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
        catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            Toast.makeText(UsbPrinterActivity.this, ""+e1.toString(), Toast.LENGTH_SHORT).show();
            finish();
        }

}
}
