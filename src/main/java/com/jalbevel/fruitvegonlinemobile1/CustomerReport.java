/*
 * Shows every stored customer in a list and lets the user edit a row, upload a row to a remote
 * service, set a stored prefix, and export the list as CSV, text or Excel files on external
 * storage. onCreate gets the customer count and then the full customer set through DaoService,
 * binds it to the inner adapter and wires the buttons. The export routines and the adapter's first
 * data set both come from the shared customerList field. Export asks for a format in a dialog and
 * calls generateCsvFile or generateExcelFile; generateExcelFile builds string rows, and
 * exportToExcel writes them as a one-sheet workbook. Edits are saved through DaoService, after
 * which the list is queried and bound again. Uploads run an HTTP GET on a worker thread and report
 * back through a main-thread Handler that marks the row as uploaded.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.Customer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * The layout is added to the base activity's dataContainer rather than set as the content view, so
 * the base activity's own screen frame stays around it.
 */
public class CustomerReport extends PocketClinicalBaseActivity {
    private TextView tv_cid;
    private ListView lvsbccustomer;
    private Button btnexportcustomer;
    private LinearLayout customerLayout;
    private Context cont;
    /**
     * Starts empty and is replaced by the query result in onCreate and after each edit. The export
     * listener reads this field when it is clicked, not when it is attached, so it always exports
     * the latest list.
     */
    private List<Customer> customerList = new ArrayList<Customer>();

    private CustomerListAdapter customerAdapter;

    ImageButton reportview;
    /**
     * Counts taps on the orientation button; only its parity matters.
     */
    int checkView = 0;
    private String TAG = "CustomerReport";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lifts every StrictMode thread check for the main thread, so the synchronous DaoService
        // queries below, and any other disk or network work on this thread, are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // layoutInflater and dataContainer are not declared in this class, so they are fields
        // inherited from PocketClinicalBaseActivity.
        layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        customerLayout = (LinearLayout) layoutInflater.inflate(R.layout.customerreport, null);
        LinearLayout.LayoutParams LayoutParameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        customerLayout.setLayoutParams(LayoutParameters);
        dataContainer.addView(customerLayout);

        cont = CustomerReport.this;

        DaoService.getInstance(CustomerReport.this);

        btnexportcustomer = (Button) customerLayout.findViewById(R.id.btnexportcustomer);
        // Only attaches the click listener; no file is written until the button is pressed.
        // Attaching it before customerList is loaded is fine, because the listener reads the field
        // at click time.
        exportCustomerCSV(btnexportcustomer);
        lvsbccustomer = (ListView) customerLayout.findViewById(R.id.lvsbccustomer);
        tv_cid = (TextView) customerLayout.findViewById(R.id.tv_cid);

        // executeService returns an Object, and the cast unboxes it as a long. This count becomes
        // the maximum record count for the find below, so the limit equals the number of stored
        // rows.
        long count = (long) DaoService.getInstance(cont).executeService("Customer", "count", new Customer(), null);
        ExtraParams extraParams = new ExtraParams();
        extraParams.setMaxrecord(count);
        // The returned list is stored in customerList and handed unchanged to the adapter, so both
        // refer to the same list object.
        customerList = (List<Customer>) DaoService.getInstance(cont).executeService("Customer", "find",
                new Customer(), extraParams);
        customerAdapter = new CustomerListAdapter(cont, customerList);
        lvsbccustomer.setAdapter(customerAdapter);
        customerAdapter.notifyDataSetChanged();

        reportview = (ImageButton) customerLayout.findViewById(R.id.reportview);
        reportview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Even tap counts allow any orientation and show the reportm icon; odd counts lock
                // to portrait and show reportt. For example, the first tap (count 0) unlocks
                // rotation and the second tap (count 1) locks it back.
                if ((checkView % 2) == 0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    reportview.setImageResource(R.drawable.reportm);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    reportview.setImageResource(R.drawable.reportt);
                }
                checkView++;
            }
        });

        tv_cid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a dialog for editing the stored prefix; the dialog is rebuilt each time
                // the label is tapped.
                final Dialog dialogcid = new Dialog(CustomerReport.this);
                // The window is requested to be full width and as tall as its content.
                dialogcid.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialogcid.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View repupdate = layoutInflater.inflate(R.layout.ciddialog, null);
                dialogcid.setContentView(repupdate);
                Window window = dialogcid.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                dialogcid.show();

                final EditText editTextdisc = dialogcid.findViewById(R.id.editTextdisc);
                Button btnok = dialogcid.findViewById(R.id.btnok);
                Button btncancel = dialogcid.findViewById(R.id.btncancel);

                try {
                    // Prefills the field with the saved prefix. Any exception from the preference
                    // read falls back to the fixed default shown in the catch.
                    editTextdisc.setText(SharedPrefrenceManager.getString(CustomerReport.this,
                            SharedPrefrenceManager.PREFIX));
                } catch (Exception e) {
                    editTextdisc.setText("BNRX00");
                }

                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogcid.dismiss();
                    }
                });

                btnok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The length is tested before trimming, so input made only of spaces
                        // passes this check and is saved as an empty string. Truly empty input
                        // keeps the dialog open and shows a toast.
                        if (editTextdisc.getText().length() <= 0) {
                            Toast.makeText(CustomerReport.this, "Enter Valid Prefix...", Toast.LENGTH_SHORT).show();
                        } else {
                            SharedPrefrenceManager.setString(CustomerReport.this, SharedPrefrenceManager.PREFIX,
                                    editTextdisc.getText().toString().trim());
                            dialogcid.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Despite the name, this method only registers the export button's click handler, which covers
     * all three formats and the two failure dialogs.
     */
    private void exportCustomerCSV(Button btnexportcustomer) {
        btnexportcustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export is offered only when external storage is mounted and there is at least
                // one customer; each case has its own notice dialog.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (customerList.size() > 0) {

                        final CharSequence[] items = {"CSV", "Excel", "Text"};
                        String str = Environment.getExternalStorageDirectory().toString();
                        File file = new File(str + "/FruitVegPOS");
                        // mkdir creates only one level, so the parent folder is created first and
                        // ReportFolder second. If a folder already exists, mkdir returns false and
                        // the flow simply continues.
                        file.mkdir();
                        String strCreateDir = Environment.getExternalStorageDirectory().toString() + "/FruitVegPOS";
                        File fnew = new File(strCreateDir + "/ReportFolder");
                        fnew.mkdir();
                        AlertDialog.Builder alertD = new AlertDialog.Builder(cont);
                        alertD.setTitle("Select File Type");
                        alertD.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The index matches the items array. CSV (0) and Text (2) both use
                                // the same comma-separated writer and differ only in file
                                // extension, while Excel (1) goes through the workbook path.
                                switch (which) {
                                    case 0:
                                        generateCsvFile(strCreateDir + "/ReportFolder/customercsv.csv");
                                        break;
                                    case 1:
                                        // generateExcelFile reports write failures as
                                        // HPSFException, so they end up here as a toast instead of
                                        // the success dialog.
                                        try {
                                            generateExcelFile(strCreateDir + "/ReportFolder/customerexcel.xls");
                                        } catch (HPSFException e) {
                                            e.printStackTrace();
                                            Toast.makeText(CustomerReport.this, "File not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                        break;
                                    case 2:
                                        generateCsvFile(strCreateDir + "/ReportFolder/customertxt.txt");
                                        break;
                                }
                            }
                        });
                        AlertDialog alert = alertD.create();
                        alert.show();
                    } else {

                        AlertDialog.Builder dialogupdate = new AlertDialog.Builder(cont);
                        dialogupdate.setTitle("Sorry!!!");
                        dialogupdate.setMessage("There is no any records to export!!!");
                        dialogupdate.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        dialogupdate.show();
                    }
                } else {
                    AlertDialog.Builder dialogupdate = new AlertDialog.Builder(cont);
                    dialogupdate.setTitle("Sorry!!!");
                    dialogupdate.setMessage("External Memory card is not available for usage.");
                    dialogupdate.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }

                            });
                    dialogupdate.show();
                }
            }

        });
    }

    /**
     * Turns each customer into a row of five strings in the same column order as the headers, then
     * hands everything to exportToExcel. Concatenating with an empty string turns a null field
     * into the text "null" instead of failing.
     */
    protected void generateExcelFile(String fileName) throws HPSFException {
        ArrayList titlelist = new ArrayList();
        ArrayList valuelist = new ArrayList();
        int size = customerList.size();
        File file = new File(fileName);

        titlelist.add("Customer ID");
        titlelist.add("Customer Name");
        titlelist.add("Customer Mobile No");
        titlelist.add("Area");
        titlelist.add("Pincode");

        for (int i = 0; i < size; i++) {
            Customer customer = customerList.get(i);
            ArrayList rowdata = new ArrayList();
            rowdata.add(customer.getId() + "");
            rowdata.add(customer.getCustNamenew() + "");
            rowdata.add(customer.getCustMobilenew() + "");
            rowdata.add(customer.getAreaNew() + "");
            rowdata.add(customer.getPincodeNew() + "");

            valuelist.add(rowdata);
        }
        // Every export uses the sheet name "Test"; the file name is set by the caller.
        exportToExcel("Test", titlelist, valuelist, file);
    }

    /**
     * Writes a single-sheet HSSF (.xls) workbook: row 0 holds the centred titles, and each entry
     * of valuelist becomes the next row starting at row 1. Each entry must be a list of Strings,
     * because every cell value is cast to String.
     */
    private void exportToExcel(String sheetName, ArrayList titlelist, ArrayList valuelist, final File file)
            throws HPSFException {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet(sheetName);

        HSSFRow rowC = sheet.createRow(0);
        HSSFCellStyle cellStyle = wb.createCellStyle();
        cellStyle.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER);
        // Column indexes are shorts, so column c of the title row matches column c of every data
        // row.
        for (short c = 0; c < titlelist.size(); c++) {
            HSSFCell cell = rowC.createCell(c);
            cell.setCellStyle(cellStyle);
            cell.setCellValue(titlelist.get(c).toString());
        }

        // Data starts at row 1 because row 0 holds the headers. With three customers, rows 1 to 3
        // are filled.
        int r = 1;
        Iterator iter = valuelist.iterator();
        while (iter.hasNext()) {
            ArrayList rowData = (ArrayList) iter.next();
            HSSFRow row = sheet.createRow(r++);
            short colNum = 0;
            Iterator cellIter = rowData.iterator();
            while (cellIter.hasNext()) {
                String value = (String) cellIter.next();
                HSSFCell cell = row.createCell(colNum++);
                cell.setCellValue(value);
            }
        }
        wb.setSheetName(0, sheetName);
        try {
            // The stream is closed by try-with-resources even if write throws; the success dialog
            // is shown only after a completed write.
            try (FileOutputStream fileOut = new FileOutputStream(file)) {
                wb.write(fileOut);
            }

            AlertDialog.Builder dialogupdate = new AlertDialog.Builder(cont);
            dialogupdate.setTitle("File Save...");
            dialogupdate.setMessage("File is saved at:-\n" + "/mnt/sdcard/FruitVegPOS/ReportFolder/customerexcel.xls");
            dialogupdate.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            dialogupdate.setNegativeButton("Share", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The share button checks that the file still exists and then opens a chooser
                    // for an ACTION_SEND intent that carries the file URI.
                    if (file.exists()) {
                        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                        intentShareFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        intentShareFile.setType("text/*");

                        startActivity(Intent.createChooser(intentShareFile, "Share Report via"));
                    }
                    dialog.dismiss();
                }
            });
            dialogupdate.show();

        } catch (IOException ex) {
            // IOException is wrapped in HPSFException with the same message, so callers only need
            // to catch the declared HPSFException.
            throw new HPSFException(ex.getMessage());
        }
    }

    /**
     * Writes a header line and one comma-separated line per customer, each ended by a newline.
     * Values are added as they are, with no quoting, and null fields become "null".
     */
    protected void generateCsvFile(String fileName) {
        try {
            int size = customerList.size();
            File gpxfile = new File(fileName);
            // FileWriter opened with just a path truncates any existing file, so each export
            // replaces the previous file of the same name. try-with-resources closes the writer
            // before the dialog is shown.
            try (FileWriter writer = new FileWriter(fileName)) {

                writer.append("Customer ID");
                writer.append(',');
                writer.append("Customer Name");
                writer.append(',');
                writer.append("Customer Mobile No");
                writer.append(',');
                writer.append("Area");
                writer.append(',');
                writer.append("Pincode");
                writer.append('\n');

                for (int r = 0; r < size; r++) {
                    Customer customer = customerList.get(r);
                    writer.append(customer.getId() + "");
                    writer.append(',');
                    writer.append(customer.getCustNamenew() + "");
                    writer.append(',');
                    writer.append(customer.getCustMobilenew() + "");
                    writer.append(',');
                    writer.append(customer.getAreaNew() + "");
                    writer.append(',');
                    writer.append(customer.getPincodeNew() + "");
                    writer.append('\n');
                }

                writer.flush();
            }

            // Reached only when writing and closing succeed; an IOException skips this dialog and
            // shows a toast with the error message.
            AlertDialog.Builder dialogupdate = new AlertDialog.Builder(cont);
            dialogupdate.setTitle("File Save...");
            dialogupdate.setMessage("File is saved at:-\n" + fileName);
            dialogupdate.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            dialogupdate.setNegativeButton("Share", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (gpxfile.exists()) {
                        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                        intentShareFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gpxfile));
                        intentShareFile.setType("text/*");

                        startActivity(Intent.createChooser(intentShareFile, "Share Report via"));
                    }
                    dialog.dismiss();
                }
            });
            dialogupdate.show();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(CustomerReport.this, "File not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity, so the extra finish call changes
        // nothing more. CLEAR_TOP with SINGLE_TOP brings an existing SellActivity to the front,
        // clears the activities above it and sends it the intent instead of creating a second
        // instance.
        super.onBackPressed();
        finish();
        Intent sale = new Intent(CustomerReport.this, SellActivity.class);
        sale.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(sale);

    }

    /**
     * Binds a customer list to rows of customerhorizontallist. It keeps the list reference it is
     * given, so clearing or changing that list changes what it shows after the next
     * notifyDataSetChanged.
     */
    class CustomerListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        List<Customer> customers;

        public CustomerListAdapter(Context context, List<Customer> customers) {
            this.context = context;
            this.customers = customers;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return customers.size();
        }

        @Override
        public Object getItem(int position) {
            return customers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // New rows inflate the layout and cache their views in a ViewHolder stored as the tag;
            // recycled rows reuse the tag and skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.customerhorizontallist, null);
                holder = new ViewHolder();

                holder.textView111 = (TextView) convertView.findViewById(R.id.textView111);
                holder.textView222 = (TextView) convertView.findViewById(R.id.textView222);
                holder.textView333 = (TextView) convertView.findViewById(R.id.textView333);
                holder.textView444 = (TextView) convertView.findViewById(R.id.textView444);
                holder.textView555 = (TextView) convertView.findViewById(R.id.textView555);
                holder.textView666 = (TextView) convertView.findViewById(R.id.textView666);
                holder.textView777 = (TextView) convertView.findViewById(R.id.textView777);
                holder.textView888 = (TextView) convertView.findViewById(R.id.textView888);
                holder.btnuploadcust = (Button) convertView.findViewById(R.id.btnuploadcust1);
                holder.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
                holder.rltvmain = (LinearLayout) convertView.findViewById(R.id.rltvmain);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // All listeners below are set again on every bind because rows are recycled. Each one
            // captures the customer at this position, so an old listener can never act on a
            // different customer.
            final Customer customer = customers.get(position);

            Log.e(TAG, "vmpMessage disocunt  " + customer.getCUSTOMERDiscountnew());

            holder.textView111.setText(customer.getId() + "");
            holder.textView222.setText(customer.getCustNamenew() + "");
            holder.textView333.setText(customer.getCustMobilenew() + "");
            holder.textView444.setText(customer.getAreaNew() + "");
            holder.textView555.setText(customer.getPincodeNew() + "");
            holder.textView666.setText(customer.getCUSTOMERDiscountnew() + " %");
            holder.textView777.setText(customer.getCUSTOMERIdnew() + "");

            // getCustupldNew must not be null here, because equalsIgnoreCase is called on it. Any
            // value other than "Yes" (ignoring case) shows "No" and keeps the upload button
            // visible.
            if (customer.getCustupldNew().equalsIgnoreCase("Yes")) {
                holder.textView888.setText("Yes");
                holder.btnuploadcust.setVisibility(View.GONE);
            } else {
                holder.textView888.setText("No");
                holder.btnuploadcust.setVisibility(View.VISIBLE);
            }

            holder.btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The edit dialog is prefilled from the bound customer. Saving builds a fresh
                    // Customer rather than changing the shown one, so the row changes only after
                    // the reload below.
                    final Dialog viewdialogEdit = new Dialog(cont);
                    viewdialogEdit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    viewdialogEdit.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater layoutInflater = (LayoutInflater) cont.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    View repupdate = layoutInflater.inflate(R.layout.dialog_edit, null);
                    viewdialogEdit.setContentView(repupdate);
                    viewdialogEdit.setCancelable(true);
                    Window window1 = viewdialogEdit.getWindow();
                    window1.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                    viewdialogEdit.show();
                    final EditText edtusername = viewdialogEdit.findViewById(R.id.edtusername);
                    final EditText edtusernumber = viewdialogEdit.findViewById(R.id.edtusernumber);
                    final EditText edtuserArea = viewdialogEdit.findViewById(R.id.edtuserArea);
                    final EditText edtuserPincode = viewdialogEdit.findViewById(R.id.edtuserPincode);
                    final EditText edtuserDiscount = viewdialogEdit.findViewById(R.id.edtuserDiscount);
                    final EditText edtusercustID = viewdialogEdit.findViewById(R.id.edtusercustID);
                    final Button btnok = viewdialogEdit.findViewById(R.id.btnloginok);
                    final Button btncancel = viewdialogEdit.findViewById(R.id.btnlogincancel);

                    edtusername.setText(customer.getCustNamenew());
                    edtusernumber.setText(customer.getCustMobilenew());
                    edtuserArea.setText(customer.getAreaNew());
                    edtuserPincode.setText(customer.getPincodeNew());
                    edtuserDiscount.setText(customer.getCUSTOMERDiscountnew());
                    edtusercustID.setText(customer.getCUSTOMERIdnew());

                    btnok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The id and the upload flag are copied from the original so the
                            // update targets the same record and keeps its upload state; every
                            // editable field is trimmed.
                            Customer customerupdate = new Customer();
                            customerupdate.setId(customer.getId());
                            customerupdate.setCustNamenew(edtusername.getText().toString().trim());
                            customerupdate.setCustMobilenew(edtusernumber.getText().toString().trim());
                            customerupdate.setAreaNew(edtuserArea.getText().toString().trim());
                            customerupdate.setPincodeNew(edtuserPincode.getText().toString().trim());
                            customerupdate.setCUSTOMERDiscountnew(edtuserDiscount.getText().toString().trim());
                            customerupdate.setCUSTOMERIdnew(edtusercustID.getText().toString().trim());
                            customerupdate.setCustupldNew(customer.getCustupldNew());

                            // If the update throws, the dialog closes with a failure toast and the
                            // return skips the reload, so the list still shows the old values.
                            try {
                                DaoService.getInstance(ProductMain.cont).executeService("Customer", "update", customerupdate, null);
                                Toast.makeText(CustomerReport.this, "Customer Information Updated Successfully...!!!", Toast.LENGTH_SHORT).show();

                                viewdialogEdit.dismiss();
                            } catch (Exception e) {
                                Toast.makeText(CustomerReport.this, "Customer Information  Not Updated, Please try again..!!!", Toast.LENGTH_SHORT).show();
                                viewdialogEdit.dismiss();
                                Log.e(TAG, "Exception  Update " + e);
                                return;
                            }

                            // Reload the customer list so the edited values show up
                            try {
                                DaoService.getInstance(cont);
                                // customerList is the same list this adapter holds, so clearing it
                                // empties the current adapter's data before it is replaced with a
                                // new adapter below.
                                customerList.clear();

                                // The export listener is attached again and the ListView looked up
                                // again before the list is queried anew with the same
                                // count-then-find steps as onCreate.
                                btnexportcustomer = (Button) customerLayout.findViewById(R.id.btnexportcustomer);
                                exportCustomerCSV(btnexportcustomer);
                                lvsbccustomer = (ListView) customerLayout.findViewById(R.id.lvsbccustomer);

                                long count = (long) DaoService.getInstance(cont).executeService("Customer", "count", new Customer(), null);
                                ExtraParams extraParams = new ExtraParams();
                                extraParams.setMaxrecord(count);
                                customerList = (List<Customer>) DaoService.getInstance(cont).executeService("Customer", "find",
                                        new Customer(), extraParams);

                                // A new adapter is created over the newly loaded list; the old
                                // adapter instance, which runs this code, is no longer attached to
                                // the ListView.
                                customerAdapter = new CustomerListAdapter(cont, customerList);
                                lvsbccustomer.setAdapter(customerAdapter);
                                customerAdapter.notifyDataSetChanged();

                            } catch (Exception e) {

                            }
                        }
                    });
                    btncancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewdialogEdit.dismiss();
                        }
                    });
                }
            });

            holder.btnuploadcust.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty company id preference means the user has not logged in, and the
                    // upload stops with a toast.
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(cont);
                    String cid = preferences.getString(Apputil.COMPANYID_PREF, "");

                    if (cid.length() <= 0) {
                        Toast.makeText(cont, "You do not Login. Please Login first then Customer will be Upload.",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // This is the same object held in the list, so marking it uploaded later
                        // also updates the row shown.
                        final Customer uploadCustomer = customers.get(position);

                        // The template is resolved first, and then each placeholder is replaced
                        // with the URL-encoded customer value. The mobile number fills both the
                        // mobileno and password parameters, because replaceAll replaces every
                        // <cmob>. The company id is inserted without encoding.
                        final String fnlurl = new String(Apputil.resolve(
                                cont,
                                "https://api.shop-backend.example/registercustomer?customer_name=<cname>&mobileno=<cmob>&email=NA&password=<cmob>&shipping_address=<carea>&city=<carea>&zipcode=<cpincode>&company_id=<cid>"))
                                .replaceAll("<cname>", URLEncoder.encode(uploadCustomer.getCustNamenew()))
                                .replaceAll("<cmob>", URLEncoder.encode(uploadCustomer.getCustMobilenew()))
                                .replaceAll("<carea>", URLEncoder.encode(uploadCustomer.getAreaNew()))
                                .replaceAll("<cpincode>", URLEncoder.encode(uploadCustomer.getPincodeNew()))
                                .replaceAll("<cid>", cid);

                        final ProgressDialog progressDialog = new ProgressDialog(cont);
                        progressDialog.setMessage("Please Wait...");
                        progressDialog.show();

                        // The GET runs off the main thread. The progress dialog stays up until the
                        // handler receives the message with what set to 2.
                        Thread thread = new Thread() {
                            String resp = "";

                            @Override
                            public void run() {
                                try {
                                    resp = CustomHttpClient.executeHttpGet(fnlurl);
                                    System.out.println("Response----" + resp);

                                } catch (Exception e) {
                                    // On any exception the response is set to an empty string, so
                                    // the handler shows an empty toast and does not mark the
                                    // customer as uploaded.
                                    resp = "";
                                    e.printStackTrace();
                                }
                                // A message is always sent, whether the request succeeded or
                                // failed, so the progress dialog is always dismissed.
                                Message msg = Message.obtain();
                                msg.what = 2;
                                Bundle bundle = new Bundle();
                                bundle.putString("text", "done");
                                msg.setData(bundle);
                                messageHandler.sendMessage(msg);
                            }

                            // This field initialiser runs while the Thread object is being built
                            // inside onClick, which runs on the main thread. The no-argument
                            // Handler therefore binds to the main looper, so handleMessage can
                            // safely touch the dialog, toast and adapter.
                            private Handler messageHandler = new Handler() {
                                @Override
                                public void handleMessage(android.os.Message msg) {
                                    super.handleMessage(msg);

                                    if (msg.what == 2) {
                                        progressDialog.dismiss();
                                        // Success is detected by a case-insensitive "success"
                                        // anywhere in the response body. Only then is the flag set
                                        // to "Yes" and saved, and notifyDataSetChanged rebinds the
                                        // row so it shows "Yes" and hides the upload button.
                                        if (resp.toLowerCase().contains("success")) {
                                            try {
                                                uploadCustomer.setCustupldNew("Yes");

                                                DaoService.getInstance(cont).executeService("Customer", "update", uploadCustomer, null);
                                                uploadCustomer.setCustupldNew("Yes");
                                                CustomerListAdapter.this.notifyDataSetChanged();
                                            } catch (Exception e) {
                                            }
                                        }
                                        // Every response, including an empty one after a failure,
                                        // is shown as a long toast.
                                        Toast.makeText(cont, resp, Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                        };
                        thread.start();
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the views of one row so that recycled rows do not repeat findViewById; the fields
         * are filled once when the row is inflated.
         */
        public class ViewHolder {
            public TextView textView111;
            public TextView textView222;
            public TextView textView333;
            public TextView textView444;
            public TextView textView555;
            public TextView textView666;
            public TextView textView777;
            public TextView textView888;
            public Button btnuploadcust;
            public Button btn_edit;
            public LinearLayout rltvmain;
        }
    }
}
