/*
 * Drives the stock menu's store-customer screens against a local shop server from
 * ShopServerHarness, with a logged-in session. Each test starts on the customer list after its
 * single existing customer has loaded, and stopServer shuts that server down afterwards. The
 * collect helper goes through the Collect Payment dialog and waits for both the success toast and
 * the list reload, so later assertions read refreshed balances. The tests cover the balance
 * display and search filter, registration with a credit opening balance, the ledger dialog after a
 * payment, and the payment-collections report grouped by mode.
 */
package com.jalbevel.fruitvegonlinemobile1.online;

import static com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness.shownRow;
import static com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbevel.fruitvegonlinemobile1.R;
import com.jalbevel.fruitvegonlinemobile1.stock.PaymentCollectionsActivity;
import com.jalbevel.fruitvegonlinemobile1.stock.StoreCustomerListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Stock menu: store customers (list, search, register, collect, ledger) and payment collections. */
@RunWith(RobolectricTestRunner.class)
public class StoreCustomersTest {
    /**
     * Started anew in openCustomerList for every test and stopped in stopServer.
     */
    private ShopServerHarness server;
    private StoreCustomerListActivity screen;
    private RecyclerView list;

    @Before
    public void openCustomerList() throws Exception {
        server = ShopServerHarness.start();
        server.loggedIn();
        screen = Robolectric.buildActivity(StoreCustomerListActivity.class).setup().get();
        list = screen.findViewById(R.id.customerListRecyclerView);
        // Rows arrive asynchronously from the server, so setup polls until the one customer is in
        // the adapter; without this, tests could read an empty list.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Reads the shown text of the view with this id inside a row, cast to TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Collect Payment on the first customer: amount, mode (0 cash, 1 upi, ...), Collect; waits for the reload. */
    private void collect(String amount, int mode) {
        // Always acts on row 0, which callers expect to be Ravi Kumar, because the toast text
        // checked below hard-codes that name.
        shownRow(list, 0).findViewById(R.id.scBtnCollectPay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtCollectPaymentAmount)).setText(amount);
        ((Spinner) dialog.findViewById(R.id.spinCollectPaymentMode)).setSelection(mode);
        dialog.findViewById(R.id.btnConfirmCollectPayment).performClick();
        // The amount string goes into the expected toast exactly as typed, so callers pass it
        // already formatted with two decimals.
        waitFor(() -> ShadowToast.showedToast("Payment of Rs. " + amount + " collected from Ravi Kumar."));
        // The count is already 1 before the reload, so this wait alone proves nothing; the toast
        // wait above is what orders the steps.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void listShowsEachCustomersBalanceAndSearchFilters() {
        View ravi = shownRow(list, 0);
        assertEquals("Ravi Kumar", text(ravi, R.id.scName));
        // Ravi starts at a 250.00 debit balance, the figure the payment tests subtract from.
        assertEquals("Rs. 250.00", text(ravi, R.id.scBalance));
        assertEquals("DEBIT", text(ravi, R.id.scBalanceLabel));

        ((EditText) screen.findViewById(R.id.edtCustomerSearch)).setText("9999");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.customerListEmpty).getVisibility());
    }

    @Test
    public void registeringACustomerWithACreditOpeningListsThemAsCredit() {
        screen.findViewById(R.id.btnAddCustomer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtRegisterCustName)).setText("Asha");
        ((EditText) dialog.findViewById(R.id.edtRegisterCustMobile)).setText("9000000002");
        ((EditText) dialog.findViewById(R.id.edtRegisterCustOpeningBal)).setText("75");
        ((RadioButton) dialog.findViewById(R.id.radioOpeningCredit)).setChecked(true);
        dialog.findViewById(R.id.btnRegisterCustomerSubmit).performClick();

        // The new customer follows Ravi, so it is row 1 once the reload reaches two items.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View asha = shownRow(list, 1);
        assertEquals("Asha", text(asha, R.id.scName));
        assertEquals("Rs. 75.00", text(asha, R.id.scBalance));
        assertEquals("CREDIT", text(asha, R.id.scBalanceLabel));
    }

    @Test
    public void collectedPaymentLowersTheBalanceAndHeadsTheLedger() {
        collect("100.00", 0);
        // 250.00 debit minus the 100.00 collected leaves 150.00.
        assertEquals("Rs. 150.00", text(shownRow(list, 0), R.id.scBalance));

        shownRow(list, 0).findViewById(R.id.scBtnLedger).performClick();
        Dialog ledger = ShadowDialog.getLatestDialog();
        RecyclerView rows = ledger.findViewById(R.id.ledgerDialogRows);
        // Two rows, consistent with the totals below: 250.00 debit and 100.00 credit.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("Total Credit: Rs. 100.00", text(ledger.findViewById(android.R.id.content), R.id.ledgerTotalCredit));
        assertEquals("Total Debit: Rs. 250.00", text(ledger.findViewById(android.R.id.content), R.id.ledgerTotalDebit));
        // Row 0 is the newest entry, so the payment heads the ledger with its closing balance of
        // 150.00 marked Dr.
        View newest = shownRow(rows, 0);
        assertEquals("Payment Collect", text(newest, R.id.lrType));
        assertEquals("Bal: Rs. 150.00 Dr", text(newest, R.id.lrClosingBal));
    }

    @Test
    public void paymentCollectionsTotalTheStoresCollectionsByMode() {
        // Modes 1 and 0 record upi and cash, so the report should show 40.00 upi and 100.00 in
        // total.
        collect("40.00", 1);
        collect("60.00", 0);

        // The report opens only after both collections have finished, so it loads both from the
        // server.
        PaymentCollectionsActivity report = Robolectric.buildActivity(PaymentCollectionsActivity.class).setup().get();
        RecyclerView rows = report.findViewById(R.id.pcContainer);
        waitFor(() -> rows.getAdapter().getItemCount() == 3); // summary + two payments
        View summary = shownRow(rows, 0);
        assertEquals("Rs. 100.00", text(summary, R.id.pcSumTotal));
        assertEquals("Rs. 40.00", text(summary, R.id.pcSumUpi));
        // Row 1 holds the newest payment, the 60.00 cash collection made second.
        View newest = shownRow(rows, 1);
        assertEquals("Ravi Kumar", text(newest, R.id.pcItemCustomer));
        assertEquals("cash", text(newest, R.id.pcItemMode));
    }
}
