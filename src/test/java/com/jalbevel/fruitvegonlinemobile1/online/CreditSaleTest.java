/*
 * Runs a full credit sale on the sell screen against a local shop server. The flow is to sell one
 * Apple, pay by credit, register a new customer by mobile number and confirm. The test then checks
 * the stored sale and the printed text that follows the upload. The server process is shared by
 * the class, and the product, dialog and lookup helpers come from `ScreenTest`.
 */
package com.jalbevel.fruitvegonlinemobile1.online;

import static com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness.PASSWORD;
import static com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness.USER;
import static com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness.login;
import static com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness.pointAppAt;
import static com.jalbevel.fruitvegonlinemobile1.online.ShopServerHarness.waitFor;
import static com.jalbevel.fruitvegonlinemobile1.sell.SellScreenTest.pay;
import static com.jalbevel.fruitvegonlinemobile1.sell.SellScreenTest.sell;
import static com.jalbevel.fruitvegonlinemobile1.sell.SellScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalbevel.fruitvegonlinemobile1.R;
import com.jalbevel.fruitvegonlinemobile1.SellActivity;
import com.jalbevel.fruitvegonlinemobile1.SharedPref;
import com.jalbevel.fruitvegonlinemobile1.model.Sale;
import com.jalbevel.fruitvegonlinemobile1.products.ScreenTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Sale screen jobs that need the shop's server: a credit sale, and the upload of a sale. */
public class CreditSaleTest extends ScreenTest {
    /**
     * Started once for the class; the test still points the app at it itself, since the saved URL
     * is not assumed to survive between tests.
     */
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
    public void aCreditSaleRegistersTheCustomerThenIsUploadedAndPrintedWithTheBalance() {
        pointAppAt(server.baseUrl);
        product("Apple", 100, "Fruit", "Kg");
        ActivityController<SellActivity> c = Robolectric.buildActivity(SellActivity.class);
        View v = sell(c);
        // Logs in through the sell activity itself, so the credit payment then has a token to use.
        assertEquals("Login Successfully.", login(c.get(), USER, PASSWORD));
        // A printer setting of "1" makes the sale produce the printing text that is checked at the
        // end.
        SharedPref.setString(c.get(), SharedPref.PRINTER, "1");
        tap(v, 0);

        pay(v, R.id.btnPayCredit);
        final View credit = dialog();
        type(credit, R.id.edtCreditSaleMobile, "9000000002");
        click(credit, R.id.btnVerifyCustomer);
        // A mobile number unknown to the server shows the not-registered layout, and only then can
        // a name be typed to register the customer.
        waitFor(() -> credit.findViewById(R.id.layoutCustomerNotRegistered).getVisibility() == View.VISIBLE);
        type(credit, R.id.edtCreditSaleCustName, "Sita");
        click(credit, R.id.btnRegisterVerifyDues);
        // The confirm button is enabled only after registration and the dues check have returned
        // from the server.
        waitFor(() -> credit.findViewById(R.id.btnConfirmCreditSale).isEnabled());
        assertEquals("Sita", text(credit, R.id.txtCustomerFoundName));
        click(credit, R.id.btnConfirmCreditSale);

        // The printed text gains a "Current Bal:" line only once the upload has returned the
        // customer's balance, so this is the test's signal that the sale is done.
        waitFor(() -> SharedPref.getString(c.get(), SharedPref.VALUEPRINTING).contains("Current Bal:"));
        Sale sale = all(Sale.class, new Sale()).get(0);
        assertEquals("Sita 9000000002 credit Yes", sale.getCustName() + " " + sale.getCustMobile() + " "
                + sale.getPaymentMethod() + " " + sale.getUploadyesno());
        // An upload flag of "Yes", an "INV" invoice id and a store customer id all come from the
        // server's answer being saved back onto the sale.
        assertTrue(sale.getInvoiceId(), sale.getInvoiceId().startsWith("INV"));
        assertTrue(sale.getStoreCustomerId().length() > 0);
    }
}
