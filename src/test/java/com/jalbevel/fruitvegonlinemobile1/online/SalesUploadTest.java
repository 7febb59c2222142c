/*
 * Calls `InvoiceApi` directly, in the same order as a history row's upload, against a local shop
 * server with the counter logged in. The invoice data is posted and its response parsed; for a
 * credit sale the bill PDF is then posted and the customer ledger fetched. `storedSale` inserts a
 * sale and its single line, then reads the sale back for upload. The last test posts three
 * invoices and reads the totals from the daily collection report screen.
 */
package com.jalbevel.fruitvegonlinemobile1.online;

import static com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness.shownRow;
import static com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbevel.fruitvegonlinemobile1.Apputil;
import com.jalbevel.fruitvegonlinemobile1.DaoService;
import com.jalbevel.fruitvegonlinemobile1.InvoiceApi;
import com.jalbevel.fruitvegonlinemobile1.R;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.Sale;
import com.jalbevel.fruitvegonlinemobile1.model.SaleProduct;
import com.jalbevel.fruitvegonlinemobile1.stock.DailyCollectionReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Invoice upload as the history row does it (data, then bill PDF), its ledger, and the daily collection report. */
@RunWith(RobolectricTestRunner.class)
public class SalesUploadTest {
    private ShopServerHarness server;
    private Activity host;
    /**
     * The login token read from preferences, passed to each `InvoiceApi` call.
     */
    private String token;

    @Before
    public void logIn() throws Exception {
        server = ShopServerHarness.start();
        host = server.loggedIn();
        token = PreferenceManager.getDefaultSharedPreferences(host).getString(Apputil.TOKEN_PREF, "");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A stored sale of 1.5 Kg of apples, read back as the upload reads it. */
    private Sale storedSale(String payment, String storeCustomerId) {
        // Fetched on each call rather than kept, since `loggedIn` resets the singleton before each
        // test.
        DaoService dao = DaoService.getInstance(host);
        Sale sale = new Sale();
        sale.setCustName("");
        sale.setCustMobile("");
        // 1.5 Kg at 120 gives a line total of 180, which is also used as the sale's subtotal and
        // grand total.
        sale.setSubTotal(180);
        sale.setGrandTotal(180);
        sale.setPaymentDate(new Date());
        sale.setPaymentMethod(payment);
        sale.setStoreCustomerId(storeCustomerId);
        sale.setInvoiceName("1.txt");
        dao.executeService("Sale", "insert", sale, null);
        SaleProduct line = new SaleProduct();
        line.setItemName("Apple");
        line.setItemCodenm("1");
        line.setItemQty(1.5);
        line.setItemPrice(120);
        line.setItemTtlPrice(180);
        line.setCategoryName("Fruits");
        line.setBaseunitName("Kg");
        line.setSaleForeign(sale);
        dao.executeService("SaleProduct", "insert", line, null);
        // The sale is read back by id after its line has been inserted, so the returned object is
        // the stored record.
        return (Sale) dao.executeService("Sale", "get", new BaseEntity(sale.getId()), null);
    }

    @Test
    public void creditSaleUploadGetsAnInvoiceIdAndTheCustomersLedgerNewestFirst() throws Exception {
        // Store customer "1" has an opening balance of 250, as the assertions below expect.
        Sale sale = storedSale("credit", "1");

        InvoiceApi.InvoiceDataResult r = InvoiceApi.parseInvoiceDataResponse(InvoiceApi.postInvoiceData(host,
                InvoiceApi.buildInvoiceDataJson(host, sale, "credit"), token));

        assertEquals("INV00001", r.invoiceId);
        assertEquals("Sale", r.ledgerEntries.get(0).transactionType);
        assertEquals(430.0, InvoiceApi.ledgerCurrentBalance(r.ledgerEntries), 0); // 250 opening + 180
        assertEquals(250.0, InvoiceApi.ledgerPreviousBalance(r.ledgerEntries), 0);
        // the bill PDF itself is drawn by android.graphics.pdf, which has no Robolectric implementation
        File pdf = new File(host.getCacheDir(), r.invoiceId + ".pdf");
        // A bare PDF header is enough content to send to the PDF upload.
        Files.write(pdf.toPath(), "%PDF-1.4\n".getBytes("US-ASCII"));
        // The ids from the invoice-data response link the PDF to its sale, invoice, company and
        // counter.
        String answer = InvoiceApi.postInvoicePdf(host, pdf, r.saleId, r.invoiceId, r.companyId, r.counterId, token);
        assertTrue(answer, answer.contains("PDF of INV00001 stored"));

        // Fetches the ledger for store customer "1", passing 5 as the parser's second argument.
        List<InvoiceApi.LedgerEntry> ledger = InvoiceApi.parseCustomerLedgerListResponse(
                InvoiceApi.fetchCustomerLedger(host, "1", token), 5);
        assertEquals(2, ledger.size());
        // The newest entry, at index 0, is the sale that was just uploaded.
        assertEquals(r.saleId, ledger.get(0).saleId);
    }

    @Test
    public void aSaleUploadedWhereCommaIsTheDecimalSeparatorKeepsItsAmounts() {
        Locale locale = Locale.getDefault();
        // Under this locale, formatting 180 with the default locale would give a comma decimal
        // separator. The balance check shows that the amount still reaches the server as 180.
        Locale.setDefault(Locale.GERMANY);
        try {
            InvoiceApi.InvoiceDataResult r = InvoiceApi.parseInvoiceDataResponse(InvoiceApi.postInvoiceData(host,
                    InvoiceApi.buildInvoiceDataJson(host, storedSale("credit", "1"), "credit"), token));
            assertEquals(430.0, InvoiceApi.ledgerCurrentBalance(r.ledgerEntries), 0); // 250 opening + 180
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void dailyCollectionReportTotalsTheCountersInvoicesByPaymentMode() {
        // Three sales of 180 each, two cash and one UPI, are expected to total 540 with 360 cash
        // and 180 UPI. The empty customer id marks them as not credit sales.
        for (String payment : new String[]{"cash", "upi", "cash"}) {
            Sale sale = storedSale(payment, "");
            InvoiceApi.postInvoiceData(host, InvoiceApi.buildInvoiceDataJson(host, sale, payment), token);
        }

        DailyCollectionReportActivity report = Robolectric.buildActivity(DailyCollectionReportActivity.class).setup().get();
        RecyclerView rows = report.findViewById(R.id.collectionContainer);
        waitFor(() -> rows.getAdapter().getItemCount() == 2); // grand summary + today
        // Position 0 is the grand summary row, and position 1 is today's row, which holds the UPI
        // amount.
        View summary = shownRow(rows, 0);
        assertEquals("Rs. 540.00", ((TextView) summary.findViewById(R.id.sumTotal)).getText().toString());
        assertEquals("3 invoices", ((TextView) summary.findViewById(R.id.sumCount)).getText().toString());
        assertEquals("Rs. 360.00", ((TextView) summary.findViewById(R.id.sumCash)).getText().toString());
        assertEquals("1 inv", ((TextView) summary.findViewById(R.id.sumUpiCount)).getText().toString());
        assertEquals("Rs. 180.00", ((TextView) shownRow(rows, 1).findViewById(R.id.dcUpi)).getText().toString());
    }
}
