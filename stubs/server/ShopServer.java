/*
 * Stand-in for the shop's server (the "cloud API" behind Apputil.baseUrl / Apputil.resolve) and for
 * the licence server (Apputil.Varified_Url1), which this program always refuses.
 *
 * It keeps companies, stores, counters (login and token), base units, categories, items with their
 * images, invoices with their items and PDFs, store customers with their ledgers, payment
 * collections and each counter's stock snapshots, in memory, starting from a seed file; every
 * answer is computed from what it holds. Plain JDK, no build step:
 *
 *     java stubs/server/ShopServer.java [port] [seedfile]
 *
 * port defaults to 8765 (0 = any free port), seedfile to stubs/server/seed.json (run from the
 * repository root). It listens on
 * 127.0.0.1 only and prints "ShopServer listening on http://127.0.0.1:<port>" once it is ready.
 * Point the app at it in URL Setting: offline mode on, Base URL http://127.0.0.1:<port>.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ShopServer {

    // ---------------------------------------------------------------- state

    static class Company { String id, name; List<String> units = new ArrayList<>(), categories = new ArrayList<>();
        List<Item> items = new ArrayList<>(); Map<String, byte[]> images = new LinkedHashMap<>(); }
    static class Store { String id, name, companyId; }
    static class Counter { String id, name, email, password, storeId, companyId, token = ""; }
    static class Item { int code, seq; String name, longname, image, baseqty, category, unit, priceedit, weightauto;
        double price, tax; }
    static class Invoice { String invoiceId, saleId, counterId, companyId, storeId, payment, customerId, date, time;
        double subTotal, taxTotal, grandTotal, discount; List<Map<String, Object>> items = new ArrayList<>();
        byte[] pdf; long seq; }
    static class Customer { String id, companyId, storeId, name, mobile, email, rfid;
        List<Row> ledger = new ArrayList<>(); // oldest first; answers reverse it
        double balance() { return ledger.isEmpty() ? 0 : ledger.get(ledger.size() - 1).closing; } }
    static class Row { String time, entryType, type, remark, saleId, collectionId; double amount, closing; }
    static class Collection { String id, customerId, companyId, storeId, counterId, mode, remark, time; double amount; }
    static class Snapshot { String counterId; long seq; Map<String, Double> qty = new LinkedHashMap<>(); }
    static class LegacyCustomer { String name, mobile, area, pincode, companyId; }

    final List<Company> companies = new ArrayList<>();
    final List<Store> stores = new ArrayList<>();
    final List<Counter> counters = new ArrayList<>();
    final List<Invoice> invoices = new ArrayList<>();
    final List<Customer> customers = new ArrayList<>();
    final List<Collection> collections = new ArrayList<>();
    final List<Snapshot> snapshots = new ArrayList<>();
    final List<LegacyCustomer> legacyCustomers = new ArrayList<>();
    long seq = 0; // orders invoices and snapshots in time
    int nextCustomer = 1, nextInvoice = 1, nextCollection = 1;

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path seed = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs/server/seed.json");
        ShopServer shop = new ShopServer();
        shop.load(Json.parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", shop::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("ShopServer listening on http://127.0.0.1:" + server.getAddress().getPort());
        System.out.flush();
    }

    // ---------------------------------------------------------------- seed

    @SuppressWarnings("unchecked")
    void load(Object root) throws IOException {
        for (Object co : list(((Map<String, Object>) root).get("companies"))) {
            Map<String, Object> c = (Map<String, Object>) co;
            Company company = new Company();
            company.id = str(c.get("company_id"));
            company.name = str(c.get("companyname"));
            for (Object u : list(c.get("baseunits"))) company.units.add(str(u));
            for (Object k : list(c.get("categories"))) company.categories.add(str(k));
            for (Object io : list(c.get("items"))) {
                Map<String, Object> i = (Map<String, Object>) io;
                Item item = new Item();
                item.code = (int) num(i.get("itemcode"));
                item.seq = (int) num(i.get("seqid"));
                item.name = str(i.get("itemname"));
                item.longname = str(i.get("longname"));
                item.image = str(i.get("itemimage"));
                item.price = num(i.get("itemprice"));
                item.tax = num(i.get("itemtaxrate"));
                item.baseqty = str(i.get("baseqty"));
                item.category = str(i.get("categoryname"));
                item.unit = str(i.get("baseunit"));
                item.priceedit = str(i.get("priceedit"));
                item.weightauto = str(i.get("weightauto"));
                company.items.add(item);
                company.images.put(item.image, solidImage(str(i.get("color")), item.image));
            }
            companies.add(company);
            for (Object so : list(c.get("stores"))) {
                Map<String, Object> s = (Map<String, Object>) so;
                Store store = new Store();
                store.id = str(s.get("store_id"));
                store.name = str(s.get("storename"));
                store.companyId = company.id;
                stores.add(store);
                for (Object ko : list(s.get("counters"))) {
                    Map<String, Object> k = (Map<String, Object>) ko;
                    Counter counter = new Counter();
                    counter.id = str(k.get("counter_id"));
                    counter.name = str(k.get("countername"));
                    counter.email = str(k.get("email"));
                    counter.password = str(k.get("password"));
                    counter.storeId = store.id;
                    counter.companyId = company.id;
                    counters.add(counter);
                }
                for (Object cu : list(s.get("customers"))) {
                    Map<String, Object> m = (Map<String, Object>) cu;
                    addCustomer(company.id, store.id, str(m.get("customer_name")), str(m.get("mobile_no")), "", "",
                            num(m.get("opening_amount")), str(m.get("opening_type")));
                }
            }
        }
    }

    /** A small square of one colour, encoded as the image name's extension says. */
    static byte[] solidImage(String color, String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color.isEmpty() ? Color.GRAY : Color.decode(color));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, name.toLowerCase(Locale.ROOT).matches(".*\\.jpe?g") ? "jpg" : "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- routing

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                route(ex, path, q, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", Json.write(status(false, "Server error: " + e)));
        } finally {
            ex.close();
        }
    }

    void route(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8);
        switch (path) {
            // licence server: never approves
            case "/SoftwareManagement/staffdetail":
                json(ex, 200, List.of(map("approved_status", false, "message", "Licence not approved")));
                return;
            case "/counterloginsessionforandroid": login(ex, text); return;
            case "/companybaseunit": {
                List<Object> out = new ArrayList<>();
                Company c = company(q.get("company_id"));
                if (c != null) for (String u : c.units) out.add(map("base_unit", u));
                json(ex, 200, out);
                return;
            }
            case "/viewallcategory": {
                List<Object> out = new ArrayList<>();
                Company c = company(q.get("company_id"));
                if (c != null) for (String k : c.categories) out.add(map("categoryname", k));
                json(ex, 200, out);
                return;
            }
            case "/viewcompanyitems": catalogue(ex, company(q.get("company_id"))); return;
            case "/itemwithprice": {
                List<Object> out = new ArrayList<>();
                Company c = company(q.get("company_id"));
                if (c != null) for (Item i : c.items)
                    out.add(map("itemcode", "" + i.code, "itemname", i.name, "itemprice", money(i.price)));
                json(ex, 200, out);
                return;
            }
            case "/counterwiseinventory": stockSnapshot(ex, text); return;
            case "/registercustomer": legacyRegister(ex, q); return;
        }
        if (path.endsWith("forandroid")) {
            Counter auth = bearer(ex);
            if (auth == null) {
                json(ex, 401, status(false, "Unauthorized: log the counter in again."));
                return;
            }
            switch (path) {
                case "/salesinvoicedataforandroid": invoiceData(ex, auth, text); return;
                case "/salesinvoicepdfuploadforandroid": invoicePdf(ex, ex.getRequestHeaders().getFirst("Content-Type"), body); return;
                case "/storecustomerledgerlistforandroid": ledger(ex, q.get("store_customer_id")); return;
                case "/getposcategoriesanditemsforandroid": posStock(ex, q.get("company_id"), q.get("store_id")); return;
                case "/ordersbycounterforandroid": dailyCollection(ex, q); return;
                case "/storecustomerslistforandroid": customerList(ex, q.get("company_id"), q.get("store_id")); return;
                case "/findcustomerbymobileforandroid": findByMobile(ex, q); return;
                case "/insertstorecustomerpaymentforandroid": collectPayment(ex, auth, text); return;
                case "/insertstorecustomerforandroid": registerCustomer(ex, auth, text); return;
                case "/storepaymentcollectionsforandroid": paymentCollections(ex, q); return;
            }
        }
        // item image: /<company name>/<image name>
        String[] parts = path.split("/");
        if (parts.length == 3) {
            Company c = companyByName(parts[1]);
            byte[] img = c == null ? null : c.images.get(parts[2]);
            if (img != null) {
                send(ex, 200, parts[2].toLowerCase(Locale.ROOT).matches(".*\\.jpe?g") ? "image/jpeg" : "image/png", img);
                return;
            }
        }
        json(ex, 404, status(false, "Not found: " + path));
    }

    // ---------------------------------------------------------------- endpoints

    void login(HttpExchange ex, String text) throws IOException {
        Map<String, Object> b = obj(text);
        String email = str(b.get("email")), password = str(b.get("password"));
        for (Counter k : counters) {
            if (k.email.equalsIgnoreCase(email) && k.password.equals(password)) {
                k.token = UUID.randomUUID().toString().replace("-", "");
                json(ex, 200, map("status", true, "msg", "Login Successfully.", "data", map(
                        "counter_id", k.id, "countername", k.name, "email", k.email,
                        "company_id", k.companyId, "companyname", company(k.companyId).name,
                        "store_id", k.storeId, "storename", store(k.storeId).name, "token", k.token)));
                return;
            }
        }
        json(ex, 401, status(false, "Invalid email or password."));
    }

    void catalogue(HttpExchange ex, Company c) throws IOException {
        List<Object> groups = new ArrayList<>();
        if (c != null) for (String cat : c.categories) {
            List<Object> items = new ArrayList<>();
            for (Item i : c.items) {
                if (!i.category.equals(cat)) continue;
                items.add(map("itemname", i.name, "longname", i.longname, "itemimage", i.image,
                        "itemprice", money(i.price), "itemtaxrate", money(i.tax), "baseqty", i.baseqty,
                        "categoryname", i.category, "itemcode", "" + i.code, "baseunit", i.unit,
                        "priceedit", i.priceedit, "weightauto", i.weightauto, "seqid", "" + i.seq));
            }
            groups.add(map("categoryname", cat, "items", items));
        }
        json(ex, 200, groups);
    }

    void stockSnapshot(HttpExchange ex, String text) throws IOException {
        Map<String, Object> b = obj(text);
        Counter k = counter(str(b.get("counter_id")));
        if (k == null || !k.companyId.equals(str(b.get("company_id")))) {
            send(ex, 400, "text/plain", "Unknown counter or company.");
            return;
        }
        Snapshot s = new Snapshot();
        s.counterId = k.id;
        s.seq = ++seq;
        for (Object o : list(b.get("items"))) {
            @SuppressWarnings("unchecked") Map<String, Object> i = (Map<String, Object>) o;
            s.qty.merge(str(i.get("itemcode")), num(i.get("itemcurrentstock")), Double::sum);
        }
        snapshots.add(s);
        send(ex, 200, "text/plain", "Stock uploaded successfully for " + s.qty.size() + " items of counter "
                + k.name + ".\n");
    }

    void invoiceData(HttpExchange ex, Counter auth, String text) throws IOException {
        Map<String, Object> b = obj(text);
        Counter k = counter(str(b.get("counter_id")));
        if (k == null) {
            json(ex, 400, status(false, "Unknown counter."));
            return;
        }
        Invoice inv = new Invoice();
        inv.seq = ++seq;
        inv.saleId = "" + nextInvoice;
        inv.invoiceId = String.format("INV%05d", nextInvoice++);
        inv.counterId = k.id;
        inv.companyId = k.companyId;
        inv.storeId = k.storeId;
        inv.payment = str(b.get("payment_method")).isEmpty() ? "cash" : str(b.get("payment_method")).toLowerCase(Locale.ROOT);
        inv.customerId = str(b.get("store_customer_id"));
        inv.subTotal = num(b.get("sub_total"));
        inv.taxTotal = num(b.get("tax_total"));
        inv.grandTotal = num(b.get("grandtotal"));
        inv.discount = num(b.get("discounttotal"));
        inv.time = LocalDateTime.now().format(TIME);
        inv.date = inv.time.substring(0, 10);
        for (Object o : list(b.get("items"))) {
            @SuppressWarnings("unchecked") Map<String, Object> i = (Map<String, Object>) o;
            inv.items.add(i);
        }
        Customer cu = inv.customerId.isEmpty() ? null : customer(inv.customerId);
        if (!inv.customerId.isEmpty() && cu == null) {
            json(ex, 400, status(false, "Unknown store customer."));
            return;
        }
        invoices.add(inv);
        List<Object> ledger = new ArrayList<>();
        if (cu != null) {
            if (inv.payment.equals("credit"))
                addRow(cu, "DEBIT", "sale", inv.grandTotal, "Credit sale " + inv.invoiceId, inv.saleId, null);
            ledger = ledgerJson(cu);
        }
        json(ex, 200, map("invoice_id", inv.invoiceId, "sale_id", inv.saleId, "company_id", inv.companyId,
                "counter_id", inv.counterId, "customer_ledger", ledger));
    }

    void invoicePdf(HttpExchange ex, String contentType, byte[] body) throws IOException {
        Map<String, byte[]> parts = multipart(contentType, body);
        String invoiceId = new String(parts.getOrDefault("invoice_id", new byte[0]), StandardCharsets.UTF_8);
        Invoice inv = null;
        for (Invoice i : invoices) if (i.invoiceId.equals(invoiceId)) inv = i;
        byte[] pdf = parts.get("invoice_pdf_file");
        if (inv == null || pdf == null) {
            json(ex, 400, status(false, inv == null ? "Unknown invoice." : "No PDF file."));
            return;
        }
        inv.pdf = pdf;
        json(ex, 200, status(true, "PDF of " + inv.invoiceId + " stored (" + pdf.length + " bytes)."));
    }

    void ledger(HttpExchange ex, String customerId) throws IOException {
        Customer c = customer(customerId);
        if (c == null) {
            json(ex, 404, map("status", false, "msg", "Customer not found.", "data", List.of()));
            return;
        }
        json(ex, 200, map("status", true, "data", ledgerJson(c)));
    }

    /** Stock = each counter's latest snapshot of the item, less what that counter sold since. */
    void posStock(HttpExchange ex, String companyId, String storeId) throws IOException {
        Company c = company(companyId);
        List<Object> cats = new ArrayList<>();
        if (c != null) for (String cat : c.categories) {
            List<Object> items = new ArrayList<>();
            for (Item i : c.items) {
                if (!i.category.equals(cat)) continue;
                double qty = 0;
                for (Counter k : counters) {
                    if (!k.storeId.equals(storeId) || !k.companyId.equals(c.id)) continue;
                    Snapshot last = null;
                    for (Snapshot s : snapshots) if (s.counterId.equals(k.id) && s.qty.containsKey("" + i.code)) last = s;
                    long since = 0;
                    if (last != null) {
                        qty += last.qty.get("" + i.code);
                        since = last.seq;
                    }
                    for (Invoice inv : invoices) {
                        if (!inv.counterId.equals(k.id) || inv.seq < since) continue;
                        for (Map<String, Object> li : inv.items)
                            if (str(li.get("item_id")).equals("" + i.code)) qty -= num(li.get("itemquantity"));
                    }
                }
                items.add(map("itemname", i.name, "unit", i.unit, "item_id", "" + i.code,
                        "quantity", round(qty), "itemprice", round(i.price)));
            }
            cats.add(map("categoryname", cat, "items", items));
        }
        json(ex, 200, map("categories", cats));
    }

    void dailyCollection(HttpExchange ex, Map<String, String> q) throws IOException {
        String from = q.getOrDefault("startdate", ""), to = q.getOrDefault("enddate", "");
        double[] grand = new double[4];
        int[] grandCount = new int[4];
        TreeMap<String, Object[]> days = new TreeMap<>();
        for (Invoice inv : invoices) {
            if (!inv.companyId.equals(q.get("company_id")) || !inv.counterId.equals(q.get("counter_id"))) continue;
            if (inv.date.compareTo(from) < 0 || inv.date.compareTo(to) > 0) continue;
            Object[] day = days.computeIfAbsent(inv.date, d -> new Object[]{new double[4], new int[4]});
            int m = inv.payment.equals("cash") ? 1 : inv.payment.equals("upi") ? 2 : inv.payment.equals("credit") ? 3 : 0;
            for (int slot : m == 0 ? new int[]{0} : new int[]{0, m}) {
                grand[slot] += inv.grandTotal;
                grandCount[slot]++;
                ((double[]) day[0])[slot] += inv.grandTotal;
                ((int[]) day[1])[slot]++;
            }
        }
        List<Object> dateWise = new ArrayList<>();
        for (Map.Entry<String, Object[]> d : days.entrySet()) {
            Map<String, Object> row = totals((double[]) d.getValue()[0], (int[]) d.getValue()[1]);
            row.remove("count_all_invoices");
            Map<String, Object> dated = map("date", d.getKey());
            dated.putAll(row);
            dateWise.add(dated);
        }
        json(ex, 200, map("grand_summary", totals(grand, grandCount), "date_wise_summary", dateWise));
    }

    static Map<String, Object> totals(double[] t, int[] n) {
        return map("total_all_sale", money(t[0]), "total_cash_sale", money(t[1]), "total_upi_sale", money(t[2]),
                "total_credit_sale", money(t[3]), "count_all_invoices", n[0], "count_cash_invoices", n[1],
                "count_upi_invoices", n[2], "count_credit_invoices", n[3]);
    }

    void customerList(HttpExchange ex, String companyId, String storeId) throws IOException {
        List<Object> out = new ArrayList<>();
        for (Customer c : customers)
            if (c.companyId.equals(companyId) && c.storeId.equals(storeId)) out.add(customerJson(c));
        json(ex, 200, map("status", true, "data", out));
    }

    void findByMobile(HttpExchange ex, Map<String, String> q) throws IOException {
        for (Customer c : customers)
            if (c.companyId.equals(q.get("company_id")) && c.storeId.equals(q.get("store_id"))
                    && c.mobile.equals(q.getOrDefault("mobile_no", "").trim())) {
                json(ex, 200, map("status", true, "msg", "Customer found.", "data", customerJson(c)));
                return;
            }
        json(ex, 200, status(false, "Customer not registered."));
    }

    void collectPayment(HttpExchange ex, Counter auth, String text) throws IOException {
        Map<String, Object> b = obj(text);
        Customer c = customer(str(b.get("store_customer_id")));
        double amount = num(b.get("amount"));
        String mode = str(b.get("payment_mode")).toLowerCase(Locale.ROOT);
        String error = c == null ? "Customer not found." : amount <= 0 ? "Amount must be greater than zero."
                : !List.of("cash", "upi", "cheque", "card").contains(mode) ? "Unknown payment mode." : null;
        if (error != null) {
            json(ex, 400, status(false, error));
            return;
        }
        Collection col = new Collection();
        col.id = "" + nextCollection++;
        col.customerId = c.id;
        col.companyId = c.companyId;
        col.storeId = c.storeId;
        col.counterId = str(b.get("counter_id")).isEmpty() ? auth.id : str(b.get("counter_id"));
        col.mode = mode;
        col.amount = amount;
        col.remark = str(b.get("remark"));
        col.time = LocalDateTime.now().format(TIME);
        collections.add(col);
        addRow(c, "CREDIT", "payment_collected", amount, col.remark, null, col.id);
        json(ex, 200, map("status", true, "message", "Payment of Rs. " + money(amount) + " collected from " + c.name + ".",
                "data", map("payment_collection_id", col.id, "current_balance", round(c.balance()))));
    }

    void registerCustomer(HttpExchange ex, Counter auth, String text) throws IOException {
        Map<String, Object> b = obj(text);
        String name = str(b.get("customer_name")).trim(), mobile = str(b.get("mobile_no")).trim();
        String companyId = str(b.get("company_id")).isEmpty() ? auth.companyId : str(b.get("company_id"));
        String storeId = str(b.get("store_id")).isEmpty() ? auth.storeId : str(b.get("store_id"));
        String type = str(b.get("opening_type")).toUpperCase(Locale.ROOT);
        double opening;
        try {
            opening = Double.parseDouble(str(b.get("opening_amount")).trim());
        } catch (NumberFormatException e) {
            opening = -1;
        }
        String error = name.isEmpty() || mobile.isEmpty() ? "Customer name and mobile number are required."
                : opening < 0 ? "Opening amount must be a number of zero or more."
                : !type.equals("CREDIT") && !type.equals("DEBIT") ? "Opening type must be CREDIT or DEBIT." : null;
        for (Customer c : customers)
            if (error == null && c.companyId.equals(companyId) && c.storeId.equals(storeId) && c.mobile.equals(mobile))
                error = "A customer with mobile " + mobile + " is already registered.";
        if (error != null) {
            json(ex, 400, status(false, error));
            return;
        }
        Customer c = addCustomer(companyId, storeId, name, mobile, str(b.get("email_address")),
                str(b.get("rfid_nfc_code")), opening, type);
        json(ex, 200, map("status", true, "message", "Customer " + name + " registered.", "data", customerJson(c)));
    }

    void paymentCollections(HttpExchange ex, Map<String, String> q) throws IOException {
        String from = q.getOrDefault("start_date", ""), to = q.getOrDefault("end_date", "");
        Map<String, Double> byMode = new LinkedHashMap<>();
        for (String m : List.of("cash", "upi", "card", "cheque")) byMode.put(m, 0d);
        double total = 0;
        List<Object> payments = new ArrayList<>();
        for (int i = collections.size() - 1; i >= 0; i--) {
            Collection col = collections.get(i);
            String day = col.time.substring(0, 10);
            if (!col.companyId.equals(q.get("company_id")) || !col.storeId.equals(q.get("store_id"))
                    || day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
            total += col.amount;
            byMode.merge(col.mode, col.amount, Double::sum);
            Customer c = customer(col.customerId);
            Counter k = counter(col.counterId);
            payments.add(map("customer_name", c.name, "mobile_no", c.mobile, "amount", round(col.amount),
                    "payment_mode", col.mode, "counter_name", k == null ? "" : k.name,
                    "transaction_date", col.time, "remark", col.remark));
        }
        json(ex, 200, map("status", true, "data", map("total_collected", round(total),
                "total_cash", round(byMode.get("cash")), "total_upi", round(byMode.get("upi")),
                "total_card", round(byMode.get("card")), "total_cheque", round(byMode.get("cheque")),
                "payments", payments)));
    }

    void legacyRegister(HttpExchange ex, Map<String, String> q) throws IOException {
        String name = q.getOrDefault("customer_name", "").trim(), mobile = q.getOrDefault("mobileno", "").trim();
        String companyId = q.getOrDefault("company_id", "");
        if (name.isEmpty() || mobile.isEmpty() || company(companyId) == null) {
            send(ex, 200, "text/plain", "Failed: customer name, mobile and a known company are required.");
            return;
        }
        for (LegacyCustomer c : legacyCustomers)
            if (c.companyId.equals(companyId) && c.mobile.equals(mobile)) {
                send(ex, 200, "text/plain", "Customer already exists.");
                return;
            }
        LegacyCustomer c = new LegacyCustomer();
        c.name = name;
        c.mobile = mobile;
        c.area = q.getOrDefault("city", "");
        c.pincode = q.getOrDefault("zipcode", "");
        c.companyId = companyId;
        legacyCustomers.add(c);
        send(ex, 200, "text/plain", "Customer registered success.");
    }

    // ---------------------------------------------------------------- ledger

    Customer addCustomer(String companyId, String storeId, String name, String mobile, String email, String rfid,
                         double opening, String openingType) {
        Customer c = new Customer();
        c.id = "" + nextCustomer++;
        c.companyId = companyId;
        c.storeId = storeId;
        c.name = name;
        c.mobile = mobile;
        c.email = email;
        c.rfid = rfid;
        customers.add(c);
        addRow(c, openingType.equals("CREDIT") ? "CREDIT" : "DEBIT", "opening", opening, "Opening balance", null, null);
        return c;
    }

    /** DEBIT raises what the customer owes (balance goes up), CREDIT lowers it; below zero the store owes. */
    static void addRow(Customer c, String entryType, String type, double amount, String remark, String saleId,
                       String collectionId) {
        Row r = new Row();
        r.time = LocalDateTime.now().format(TIME);
        r.entryType = entryType;
        r.type = type;
        r.amount = amount;
        r.closing = c.balance() + (entryType.equals("CREDIT") ? -amount : amount);
        r.remark = remark;
        r.saleId = saleId;
        r.collectionId = collectionId;
        c.ledger.add(r);
    }

    static List<Object> ledgerJson(Customer c) {
        List<Object> out = new ArrayList<>();
        for (int i = c.ledger.size() - 1; i >= 0; i--) {
            Row r = c.ledger.get(i);
            out.add(map("transaction_date", r.time, "entry_type", r.entryType, "type", r.type,
                    "amount", round(r.amount), "closing_balance", round(r.closing), "remark", r.remark,
                    "sale_id", r.saleId, "payment_collection_id", r.collectionId));
        }
        return out;
    }

    static Map<String, Object> customerJson(Customer c) {
        return map("store_customer_id", c.id, "customer_name", c.name, "mobile_no", c.mobile,
                "current_balance", round(c.balance()));
    }

    // ---------------------------------------------------------------- lookups and helpers

    Company company(String id) { for (Company c : companies) if (c.id.equals(id)) return c; return null; }
    Company companyByName(String n) { for (Company c : companies) if (c.name.equals(n)) return c; return null; }
    Store store(String id) { for (Store s : stores) if (s.id.equals(id)) return s; return null; }
    Counter counter(String id) { for (Counter k : counters) if (k.id.equals(id)) return k; return null; }
    Customer customer(String id) { for (Customer c : customers) if (c.id.equals(id)) return c; return null; }

    Counter bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("Bearer ")) return null;
        String token = h.substring(7).trim();
        for (Counter k : counters) if (!k.token.isEmpty() && k.token.equals(token)) return k;
        return null;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> status(boolean ok, String msg) { return map("status", ok, "msg", msg, "message", msg); }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }
    static double round(double v) { return Math.round(v * 100) / 100.0; }

    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return "" + ((Double) o).longValue();
        return o.toString();
    }

    static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try { return Double.parseDouble(str(o).trim()); } catch (NumberFormatException e) { return 0; }
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<>(); }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(String text) {
        try {
            Object o = Json.parse(text);
            if (o instanceof Map) return (Map<String, Object>) o;
        } catch (RuntimeException ignored) {
        }
        return new LinkedHashMap<>();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String p : raw.split("&")) {
            int eq = p.indexOf('=');
            String k = eq < 0 ? p : p.substring(0, eq), v = eq < 0 ? "" : p.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Parts of a multipart/form-data body by field name (bytes of the content). */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return parts;
        byte[] delim = ("--" + contentType.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                int contentEnd = next - 2; // CRLF before the next delimiter
                byte[] content = new byte[Math.max(0, contentEnd - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.put(name, content);
            }
            pos = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void json(HttpExchange ex, int code, Object value) throws IOException {
        send(ex, code, "application/json; charset=utf-8", Json.write(value));
    }

    static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    // ---------------------------------------------------------------- minimal JSON

    static class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i != p.s.length()) throw new IllegalArgumentException("Trailing text at " + p.i);
            return v;
        }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private Object value() {
            ws();
            if (i >= s.length()) throw new IllegalArgumentException("Unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect('}');
                    return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect(']');
                    return l;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return true; }
            if (s.startsWith("false", i)) { i += 5; return false; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (st == i) throw new IllegalArgumentException("Unexpected '" + c + "' at " + i);
            return Double.parseDouble(s.substring(st, i));
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) throw new IllegalArgumentException("Expected '" + c + "' at " + i);
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
            i++;
            return b.toString();
        }

        static String write(Object v) {
            if (v == null) return "null";
            if (v instanceof Boolean || v instanceof Integer || v instanceof Long) return v.toString();
            if (v instanceof Number) {
                double d = ((Number) v).doubleValue();
                return d == Math.rint(d) && Math.abs(d) < 1e15 ? "" + (long) d : "" + d;
            }
            StringBuilder b = new StringBuilder();
            if (v instanceof Map) {
                b.append('{');
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (b.length() > 1) b.append(',');
                    b.append(write(e.getKey().toString())).append(':').append(write(e.getValue()));
                }
                return b.append('}').toString();
            }
            if (v instanceof List) {
                b.append('[');
                for (Object o : (List<?>) v) {
                    if (b.length() > 1) b.append(',');
                    b.append(write(o));
                }
                return b.append(']').toString();
            }
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"').toString();
        }
    }
}
