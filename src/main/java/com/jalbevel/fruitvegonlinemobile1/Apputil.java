package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalbevel.fruitvegonlinemobile1.model.Sale;

public class Apputil {


    /**
     * Cloud API base URL. Endpoint constants below are built from it.
     */
    public static final String DEFAULT_BASE_URL = "https://api.posserver.example";

    /**
     * Cloud item-image base URL. Item image URLs are built as
     * DEFAULT_IMAGE_BASE_URL + "/<cmpny>/<imgnm>".
     */
    public static final String DEFAULT_IMAGE_BASE_URL = "http://posserver.example:8083";

    /**
     * Item image URL template. <cmpny> and <imgnm> are substituted at runtime.
     */
    public static final String ITEMIMAGE_URL =
            DEFAULT_IMAGE_BASE_URL + "/<cmpny>/<imgnm>";

    /**
     * Counter login with username/email and password.
     */
    public static final String LOGIN_URL =
            DEFAULT_BASE_URL + "/counterlogin?email=<usrnm>&password=<pwd>";

    public static final String BASEUNIT_URL =
            DEFAULT_BASE_URL + "/companybaseunit?company_id=<cid>";

    public static final String CATEGORY_URL =
            DEFAULT_BASE_URL + "/viewallcategory?company_id=<cid>";


    /**
     * Endpoint paths, appended to baseUrl(Context).
     */
    public static final String PATH_COUNTER_LOGIN_SESSION = "/counterloginsessionforandroid";
    public static final String PATH_INVOICE_DATA = "/salesinvoicedataforandroid";
    public static final String PATH_INVOICE_PDF_UPLOAD = "/salesinvoicepdfuploadforandroid";

    public static final String PATH_POS_CATEGORIES_ITEMS =
            "/getposcategoriesanditemsforandroid?company_id=<cid>&store_id=<sid>";
    public static final String PATH_FIND_CUSTOMER_BY_MOBILE =
            "/findcustomerbymobileforandroid?mobile_no=<mob>&company_id=<cid>&store_id=<sid>";
    public static final String PATH_INSERT_STORE_CUSTOMER = "/insertstorecustomerforandroid";

    /**
     * Counter-wise collection for a date range (startdate / enddate).
     */
    public static final String PATH_DAILY_COLLECTION =
            "/ordersbycounterforandroid?company_id=<cid>&counter_id=<counter>&startdate=<sdt>&enddate=<edt>";

    /** Store customers list. */
    public static final String PATH_STORE_CUSTOMERS_LIST =
            "/storecustomerslistforandroid?company_id=<cid>&store_id=<sid>";

    /** Single customer ledger list by store_customer_id. */
    public static final String PATH_STORE_CUSTOMER_LEDGER_LIST =
            "/storecustomerledgerlistforandroid?store_customer_id=<scid>";

    /** Insert a customer-wise payment collection. */
    public static final String PATH_STORE_CUSTOMER_COLLECT_PAYMENT =
            "/insertstorecustomerpaymentforandroid";

    /** Store payment collections list for a date range. */
    public static final String PATH_STORE_PAYMENT_COLLECTIONS =
            "/storepaymentcollectionsforandroid?company_id=<cid>&store_id=<sid>&start_date=<sdt>&end_date=<edt>";



    /**
     * Quick-insert a new customer from POS. Uses mobile as password.
     */
    public static final String CUSTINSERT_URL =
            DEFAULT_BASE_URL + "/registercustomer?customer_name=<cname>&mobileno=<cmob>&email=NA&password=<cmob>&shipping_address=<carea>&city=<carea>&zipcode=<cpincode>&company_id=<cid>";

    /**
     * Item price update.
     */
    public static final String PRICEUPDATE_URL =
            DEFAULT_BASE_URL + "/itemwithprice?company_id=<cid>";

    public static final String SALEPOST_URL =
            DEFAULT_BASE_URL + "/salesinvoice";

    /**
     * Counter-wise inventory post.
     */
    public static final String STOCKPOST_URL =
            DEFAULT_BASE_URL + "/counterwiseinventory";

    /**
     * Licence verification endpoint at a separate host, kept as a full URL.
     */
    public static String Varified_Url1 = "http://license.licensing.example:8080/SoftwareManagement/staffdetail?SoftwareName=FruitVegPOS&ImeIno=<imei>&ClientName=SampleClient&Licencetool=<name>&MobileNo=<mob>&Email_id=<email>";

    /**
     * All company items.
     */
    public static final String ALLITEM_URL =
            DEFAULT_BASE_URL + "/viewcompanyitems?company_id=<cid>";





    public static final String APPPIN_PREFERENCE = "apppin";
    public static final String SAVEAPPPIN_PREFERENCE = "saveapppin";
    public static final String DATABASE_PREFERENCE = "databsefresh";

    public static String TOKEN_PREF = "tokenpref";
    public static String STATUS_PREF = "statuspref";



    public static String STOREID_PREF = "storeidpref";
    public static String COMPANYID_PREF = "companyidpref";
    public static String COMPANYNAME_PREF = "companypref";
    public static String STORENAME_PREF = "storenamepref";
    public static String MOBILENO_PREF = "mobilenopref";
    public static String PASSWORD_PREF = "passwordpref";
    public static String LOGINPASSWORD_PREF = "loginpasswordpref";
    public static String USERNAME_PREF = "usernamepref";
    public static String EMAIL_PREF = "emailpref";
    public static String CONTACTPERSON_PREF = "contactpersonpref";

    public static String PREF_IMEI = "varifiedimei";
    public static String PREF_LICENCE_NAME1 = "varifiedliceincename";
    public static String PREF_LICENCE1 = "varifiedliceince";
    public static String PREF_LICENCE_EMAIL1 = "varifiedliceinceemail";
    public static String PREF_LICENCE_MOBILE1 = "varifiedliceincemobile";

    public static String PREF_PAPER_SIZE = "papersizepref";
    public static String NEWLINE_PREF = "newlinepref";
    public static String PREF_ADDLINE = "addlinepref";

    public static String PREF_CUST_NAME = "custnamepref";
    public static String PREF_CUST_MOBILE = "custmobilepref";
    public static String PREF_CUST_DISCOUNT = "custdiscountpref";

    public static String PREF_PRDID_LADGER = "pridladgerpref";
    public static String PREF_PRDNM_LADGER = "prdnmladgerpref";

    public static String PREF_DISCOUNT = "discount";

    public static String BTADDRESS_PREF = "bluetoothaddpref";
    public static String AUTOUPLOADINVOICE_PREF = "invoiceautouploadpref";
    public static String AUTOUPLOADINVOICE_PREF_IN = "invoiceautouploadprefin";
    public static String AREA_PREF = "areapref";
    public static String PINCODE_PREF = "pincodepref";
    public static String CUSTID_PREF = "custidpref";
    public static String PREF_INVOICE_NO = "invoicenopref";
    /** Counter name used to prefix the ids of invoices not yet uploaded. */
    public static String COUNTERNAME_PREF = "counternamepref";
    /** OFFLINE SWITCH: true = use the local counter API (base URL below). */
    public static final String OFFLINE_MODE_PREF = "offlinemodepref";
    /** Local counter-hosted API base URL (trailing slashes are trimmed). */
    public static final String BASE_URL_PREF = "baseurlpref";
    /** Local item-image base URL (prefix before /<cmpny>/<file>). */
    public static final String IMAGE_BASE_URL_PREF = "imagebaseurlpref";

    public static boolean isOfflineMode(Context c) {
        try { return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(OFFLINE_MODE_PREF, false); }
        catch (Exception e) { return false; }
    }

    private static String trimmedPref(Context c, String key) {
        try {
            String v = PreferenceManager.getDefaultSharedPreferences(c).getString(key, "");
            if (v != null) {
                v = v.trim();
                while (v.endsWith("/")) v = v.substring(0, v.length() - 1);
                if (v.length() > 0) return v;
            }
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }

    /** Cloud-by-default base URL, or the local counter URL when offline mode is on. */
    public static String baseUrl(Context c) {
        if (isOfflineMode(c)) {
            String b = trimmedPref(c, BASE_URL_PREF);
            if (b != null) return b;
        }
        return DEFAULT_BASE_URL;
    }

    /** Item-image base (prefix before /<cmpny>/<file>). Falls back to the base URL when offline. */
    public static String imageBaseUrl(Context c) {
        if (isOfflineMode(c)) {
            String b = trimmedPref(c, IMAGE_BASE_URL_PREF);
            if (b != null) return b;
            // Fall back to the main base URL when no separate image host is set.
            b = trimmedPref(c, BASE_URL_PREF);
            if (b != null) return b;
        }
        return DEFAULT_IMAGE_BASE_URL;
    }

    public static String invoiceDataUrl(Context c) { return baseUrl(c) + PATH_INVOICE_DATA; }
    public static String invoicePdfUploadUrl(Context c) { return baseUrl(c) + PATH_INVOICE_PDF_UPLOAD; }

    public static String posCategoriesItemsUrl(Context c) { return baseUrl(c) + PATH_POS_CATEGORIES_ITEMS; }
    public static String dailyCollectionUrl(Context c) { return baseUrl(c) + PATH_DAILY_COLLECTION; }
    public static String findCustomerByMobileUrl(Context c) { return baseUrl(c) + PATH_FIND_CUSTOMER_BY_MOBILE; }
    public static String insertStoreCustomerUrl(Context c) { return baseUrl(c) + PATH_INSERT_STORE_CUSTOMER; }
    public static String counterLoginSessionUrl(Context c) { return baseUrl(c) + PATH_COUNTER_LOGIN_SESSION; }
    public static String storeCustomerLedgerListUrl(Context c) { return baseUrl(c) + PATH_STORE_CUSTOMER_LEDGER_LIST; }
    public static String storeCustomersListUrl(Context c) { return baseUrl(c) + PATH_STORE_CUSTOMERS_LIST; }
    public static String storeCustomerCollectPaymentUrl(Context c) { return baseUrl(c) + PATH_STORE_CUSTOMER_COLLECT_PAYMENT; }
    public static String storePaymentCollectionsUrl(Context c) { return baseUrl(c) + PATH_STORE_PAYMENT_COLLECTIONS; }

    /** Re-point a cloud URL to the local counter host, keeping path + query. */
    public static String resolve(Context c, String url) {
        if (isOfflineMode(c)) {
            String b = trimmedPref(c, BASE_URL_PREF);
            if (b != null) return b + pathAndQuery(url);
        }
        return url;
    }

    /** Re-point an image URL to the local counter host, keeping path + query. */
    public static String resolveImage(Context c, String url) {
        if (isOfflineMode(c)) {
            String b = trimmedPref(c, IMAGE_BASE_URL_PREF);
            if (b == null) b = trimmedPref(c, BASE_URL_PREF);
            if (b != null) return b + pathAndQuery(url);
        }
        return url;
    }

    public static String displayInvoiceId(Context context, Sale sale) {
        String raw = sale.getInvoiceId() == null ? "" : sale.getInvoiceId();
        raw = raw.trim();
        if ("Yes".equalsIgnoreCase(sale.getUploadyesno()) || raw.length() == 0) return raw;

        String prefix = "";
        try {
            prefix = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(Apputil.COUNTERNAME_PREF, "");
        } catch (Exception e) { e.printStackTrace(); }

        return prefix + "_" + raw;
    }

    private static String pathAndQuery(String url) {
        if (url == null) return "";
        int start = url.indexOf("://");
        start = start >= 0 ? start + 3 : 0;
        int slash = url.indexOf('/', start);
        return slash < 0 ? "" : url.substring(slash);
    }
}
