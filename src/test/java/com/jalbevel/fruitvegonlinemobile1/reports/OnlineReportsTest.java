/*
 * Tests the sales-history and customer-list row actions that reach a shop server, which the
 * harness starts once for the whole class. Each test logs in through the online setting screen and
 * makes a sale on the sell screen. It then opens a History screen and presses a row button. The
 * server calls finish asynchronously, so the tests poll with `waitFor` on stored records or on
 * freshly drawn row texts.
 */
package com.jalbevel.fruitvegonlinemobile1.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness.waitFor;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalbevel.fruitvegonlinemobile1.CustomerReport;
import com.jalbevel.fruitvegonlinemobile1.OnlineSettingActivity;
import com.jalbevel.fruitvegonlinemobile1.R;
import com.jalbevel.fruitvegonlinemobile1.SalesHistory;
import com.jalbevel.fruitvegonlinemobile1.model.Customer;
import com.jalbevel.fruitvegonlinemobile1.model.Sale;
import com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The row jobs that talk to the shop's server: re-print with the credit ledger, invoice upload, customer upload. */
public class OnlineReportsTest extends ReportsTest {
    private static ShopServerHarness server;

    @BeforeClass
    public static void start() throws Exception {
        server = ShopServerHarness.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** URL Setting pointed at the server, then Sell menu, Login, as the counter user. */
    private void login() {
        // The URL setting is pointed at the local server before logging in, so the login and the
        // later calls go to it.
        ShopServerHarness.pointAppAt(server.baseUrl);
        assertEquals("Login Successfully.", ShopServerHarness.login(Robolectric.buildActivity(OnlineSettingActivity.class).setup().get(),
                ShopServerHarness.USER, ShopServerHarness.PASSWORD));
    }

    @Test
    public void reprintOfACreditSaleShowsAndPrintsTheCustomersLedger() throws Exception {
        // Here the login comes before the sale, so the credit sale can verify the customer with
        // the server and is uploaded as soon as it is made.
        login();
        sell(R.id.btnPayCredit, "Ravi Kumar", "9876500001", "Apple");
        Dialog credit = ShadowDialog.getLatestDialog();
        credit.findViewById(R.id.btnVerifyCustomer).performClick();
        // Confirm is enabled only once the verification reply has arrived.
        waitFor(() -> credit.findViewById(R.id.btnConfirmCreditSale).isEnabled());
        credit.findViewById(R.id.btnConfirmCreditSale).performClick();
        // Waits until the single sale is stored and marked uploaded, so the history row and the
        // invoice name are final.
        waitFor(() -> sales().size() == 1 && "Yes".equals(sales().get(0).getUploadyesno()));
        File receipt = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "FruitVegPOS/Print/" + sales().get(0).getInvoiceName());
        // The receipt printed at sale time is deleted, so the file read at the end can only come
        // from the re-print.
        receipt.delete();

        ListView list = history(0, SalesHistory.class).findViewById(R.id.lvhistory);
        row(list, 0).findViewById(R.id.btnprint).performClick();
        // Waits until the latest shown dialog is the bill, the one with a bill number view, not an
        // earlier dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.billnumber) != null);
        View bill = dialog();
        assertEquals("Ravi Kumar", text(bill, R.id.billcustname));
        assertEquals(View.VISIBLE, bill.findViewById(R.id.layoutBillLedger).getVisibility());
        assertEquals(2, ((LinearLayout) bill.findViewById(R.id.layoutLedgerRows)).getChildCount());
        assertTrue(text(bill, R.id.txtBillCreditCurrentBal), text(bill, R.id.txtBillCreditCurrentBal).contains("350.00"));

        // Printing from the bill writes the receipt file, and it must hold the ledger section
        // shown on screen.
        click(bill, R.id.billbtnprint);
        assertTrue(new String(Files.readAllBytes(receipt.toPath())).contains("Ledger History"));
    }

    @Test
    public void historyUploadsAnInvoiceSoldOffline() throws Exception {
        // Selling before logging in leaves the sale unsent, so its row starts at "No" and the
        // upload button is still shown.
        sell(R.id.btnPayCash, "Asha", "9000000001", "Apple");
        login();
        ListView list = history(0, SalesHistory.class).findViewById(R.id.lvhistory);
        assertEquals("No", cells(list, 0, R.id.texthistoryupload));
        row(list, 0).findViewById(R.id.btnuploadinv).performClick();
        // `cells` draws the row anew on every poll, so the text follows the adapter's data once
        // the upload result comes back.
        waitFor(() -> "Yes".equals(cells(list, 0, R.id.texthistoryupload)));

        Sale sale = sales().get(0);
        assertEquals("Yes", sale.getUploadyesno());
        // The invoice id is the one given back by the server, checked here only by its prefix.
        assertTrue(sale.getInvoiceId(), sale.getInvoiceId().startsWith("INV"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btnuploadinv).getVisibility());
    }

    @Test
    public void customerListUploadsACustomerToTheServer() {
        sell(R.id.btnPayCash, "Asha", "9000000001", "Apple");
        login();
        // History entry 6 opens the customer list, and its first row is the customer from the sale
        // above.
        ListView list = history(6, CustomerReport.class).findViewById(R.id.lvsbccustomer);
        row(list, 0).findViewById(R.id.btnuploadcust1).performClick();
        // Polls the stored customer's upload flag, then checks that the list row shows the same
        // value.
        waitFor(() -> "Yes".equals(all(Customer.class, new Customer()).get(0).getCustupldNew()));
        assertEquals("Yes", cells(list, 0, R.id.textView888));
    }
}
