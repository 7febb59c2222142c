/*
 * Lets the user enter a new product and store it through DaoService, with dialogs that add or
 * rename the base units and categories offered in its two spinners. onCreate inflates the form
 * into the inherited dataContainer and attaches a click listener to each button. onStart then
 * fills both spinners from storage, so the lists are rebuilt each time the screen comes to the
 * front. Image choice goes through ImagePickerManager, whose callback writes the chosen path into
 * the image field that save reads back. The bsunit and catgry fields are shared by the save, add
 * and edit handlers, and each handler overwrites them before use.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.BaseUnit;
import com.jalbevel.fruitvegonlinemobile1.model.Category;
import com.jalbevel.fruitvegonlinemobile1.model.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements ImagePickerCallback so that a picked image, a cancelled pick or a pick error comes
 * back through the three callback methods below.
 */
public class ProductSetting extends PocketClinicalBaseActivity implements ImagePickerCallback {

    /**
     * Two fixed decimals with US symbols, so the decimal separator is always '.' and
     * Double.parseDouble can read the output back: 3.456 formats as "3.46", and 12 formats as
     * "12.00", which parses to 12.0.
     */
    public static NumberFormat formatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private LinearLayout prdSetting;
    private Context cont;

    private Spinner spinbaseunit, spincategory;

    private EditText edtshortname, edttaxrate, edtlongname, edtprice, edtbase;

    private CheckBox checkBoxeditprice;
    private Button btnbrowseimage, btnaddbaseunit, btnaddcategory, btneditbaseunit, btneditcategory, btnsave, btncancel;
    private ArrayAdapter<String> adapterbaseunit, adaptercategory;
    /**
     * Holds the picked image path or URI as text; save reads this field back and requires it to be
     * non-empty.
     */
    private EditText edtuploadimage;
    /**
     * Replaced with a fresh Product on every save click, so values from a rejected attempt never
     * carry into the next one.
     */
    protected Product newProduct;
    /**
     * Shared by save, addCategory and editCategory; each sets it before use, and the edit dialog's
     * confirm button renames whatever object the edit click stored here.
     */
    private Category catgry;
    /**
     * Shared in the same way by save, addBaseUnit and editBaseUnit.
     */
    private BaseUnit bsunit;

    private RadioButton radioButtonServer1, radioButtonServer2, radioButtonServer3;
    /**
     * Created in onCreate with this activity as both host and callback receiver.
     */
    private ImagePickerManager imagePickerManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // permitAll lifts the thread policy checks, so the DaoService calls that these handlers
        // make on the main thread are not flagged as disk or network access.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Initialize activity result launcher for image picker
        imagePickerManager = new ImagePickerManager(this, this);

        // layoutInflater and dataContainer are not declared here; they come from the base
        // activity, and the form is placed inside that container instead of being set as the
        // content view.
        layoutInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prdSetting = (LinearLayout) layoutInflater.inflate(
                R.layout.productsetting_layout, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        prdSetting.setLayoutParams(lp);
        dataContainer.addView(prdSetting);

        cont = ProductSetting.this;

        // The returned instance is discarded; every later use fetches it again through
        // getInstance(cont).
        DaoService.getInstance(this);

        spinbaseunit = (Spinner) prdSetting.findViewById(R.id.spinbaseunit);
        spincategory = (Spinner) prdSetting.findViewById(R.id.spincategory);

        edttaxrate = (EditText) prdSetting.findViewById(R.id.edttaxrate);
        edtshortname = (EditText) prdSetting.findViewById(R.id.edtshortname);
        edtlongname = (EditText) prdSetting.findViewById(R.id.edtlongname);
        radioButtonServer1 = (RadioButton) prdSetting.findViewById(R.id.radioButtonServer1);
        radioButtonServer2 = (RadioButton) prdSetting.findViewById(R.id.radioButtonServer2);
        radioButtonServer3 = prdSetting.findViewById(R.id.radioButtonServer3);


        checkBoxeditprice = (CheckBox) prdSetting
                .findViewById(R.id.checkBoxeditprice);
        edtuploadimage = (EditText) prdSetting.findViewById(R.id.edtuploadimage);
        edtprice = (EditText) prdSetting.findViewById(R.id.edtprice);
        edtbase = (EditText) prdSetting.findViewById(R.id.edtbase);

        btnaddbaseunit = (Button) prdSetting.findViewById(R.id.btnaddbaseunit);
        // The spinners are still empty at this point; onStart fills them after onCreate, and the
        // handlers read the spinner selection only when clicked.
        addBaseUnit(btnaddbaseunit);

        btneditbaseunit = (Button) prdSetting.findViewById(R.id.btneditbaseunit);
        editBaseUnit(btneditbaseunit);

        btnaddcategory = (Button) prdSetting.findViewById(R.id.btnaddcategory);
        addCategory(btnaddcategory);

        btneditcategory = (Button) prdSetting.findViewById(R.id.btneditcategory);
        editCategory(btneditcategory);

        btnbrowseimage = (Button) prdSetting.findViewById(R.id.btnbrowseimage);
        chooseImageFileButton(btnbrowseimage);

        btnsave = (Button) prdSetting.findViewById(R.id.btnsave);
        saveProduct(btnsave);

        btncancel = (Button) prdSetting.findViewById(R.id.btncancel);
        // finish only takes effect after this handler returns, so ProductMain is still started.
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(cont, ProductMain.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Clicking only starts the picker; the chosen path arrives later in onImageSelected.
     */
    private void chooseImageFileButton(Button btnOpenPhoto) {

        btnOpenPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result arrives in onImageSelected, not in onActivityResult.
                imagePickerManager.pickImage();
            }
        });
    }

    /**
     * A path from the media DATA column, or the content URI when none was found.
     */
    @Override
    public void onImageSelected(String imagePath) {
        // The text set here is what save stores as the product image; a value starting with
        // "content:" is a URI rather than a file path, which only changes the toast.
        edtuploadimage.setText(imagePath);
        Toast.makeText(cont, imagePath.startsWith("content:") ? "Image selected (URI format)"
                : "Image selected successfully", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onImageSelectionCancelled() {
        Toast.makeText(cont, "Image selection cancelled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onImageSelectionError(String errorMessage) {
        // Only logs; the image field keeps its previous value.
        Log.e("ProductSetting", "Image selection error: " + errorMessage);
    }

    @Override
    public void onBackPressed() {
        // The base class call already finishes this screen; ProductMain is then started
        // explicitly, as the cancel button does.
        super.onBackPressed();
        this.finish();
        Intent intent = new Intent(ProductSetting.this, ProductMain.class);
        startActivity(intent);
    }

    /**
     * Reads every field, marks invalid ones, looks up the selected unit and category, and inserts
     * the product only when the required text fields are filled.
     */
    private void saveProduct(Button btnsave) {

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built before validation; on a rejected save it is simply dropped at the next
                // click.
                newProduct = new Product();

                String prd_shortname = edtshortname.getText().toString().trim();
                String prd_longname = edtlongname.getText().toString().trim();
                String prdimage = edtuploadimage.getText().toString().trim();
                String prdprice = edtprice.getText().toString().trim();
                // Empty input counts as 0. Text that is not a number, such as a lone ".", is
                // marked on its field and nothing is saved.
                double doubleprice;
                try {
                    // An empty price becomes "0", so it parses to 0.0 and never blocks the save by
                    // itself.
                    doubleprice = Double.parseDouble(prdprice.length() > 0 ? prdprice : "0");
                } catch (NumberFormatException e) {
                    edtprice.setError("Enter a number");
                    return;
                }
                // Round trip through the formatter keeps two decimals: 4.999 becomes "5.00" and is
                // stored as 5.0.
                double doublepriceformate = Double.parseDouble(formatter.format(doubleprice));
                String prdbase = edtbase.getText().toString().trim();
                String taxrate = edttaxrate.getText().toString().trim();
                double doubletaxrate;
                try {
                    doubletaxrate = Double.parseDouble(taxrate.length() > 0 ? taxrate : "0");
                } catch (NumberFormatException e) {
                    edttaxrate.setError("Enter a number");
                    return;
                }
                // Same two-decimal rounding as the price: a tax rate of 7.125 is stored as 7.12
                // (the default half-even rounding at the tie).
                double doubletaxrateformate = Double.parseDouble(formatter.format(doubletaxrate));
                // The base unit spinner starts with a blank entry. Selecting it skips the lookup,
                // and the product gets no unit.
                bsunit = null;
                // No null check is needed here because loadBaseUnit always adds the blank entry,
                // so the adapter is never empty.
                String prd_baseunit = spinbaseunit.getSelectedItem().toString().trim();
                if (prd_baseunit.length() > 0) {
                    // The stored base unit count becomes the maximum record count for the find by
                    // name that follows.
                    long countbaseunit = (long) DaoService.getInstance(cont).executeService(
                            "BaseUnit", "count", new BaseUnit(), null);
                    ExtraParams ep = new ExtraParams();
                    ep.setMaxrecord(countbaseunit);
                    bsunit = new BaseUnit();
                    bsunit.setBaseUnitName(prd_baseunit);
                    @SuppressWarnings("unchecked")
                    List<BaseUnit> bsunits = (List<BaseUnit>) DaoService.getInstance(
                            cont).executeService("BaseUnit", "find", bsunit, ep);

                    // With no match, bsunit stays as the probe object that carries only the typed
                    // name.
                    if (bsunits.size() > 0) {
                        bsunit = bsunits.get(0);
                    }

                }

                // The category list has no blank entry, so whenever categories exist one of them
                // is selected; with none stored the product gets no category.
                catgry = null;
                // getSelectedItem returns null when no categories are stored, because that list
                // has no blank placeholder.
                String categoryName = spincategory.getSelectedItem() == null ? "" : spincategory.getSelectedItem().toString().trim();
                if (categoryName.length() > 0) {
                    long countcategory = (long) DaoService.getInstance(cont).executeService(
                            "Category", "count", new Category(), null);
                    ExtraParams ep = new ExtraParams();
                    ep.setMaxrecord(countcategory);
                    catgry = new Category();
                    catgry.setCategoryName(categoryName);
                    @SuppressWarnings("unchecked")
                    List<Category> categorylist = (List<Category>) DaoService.getInstance(cont)
                            .executeService("Category", "find", catgry, ep);

                    // As with the unit, an unmatched name leaves catgry as a probe holding only
                    // the name.
                    if (categorylist.size() > 0) {
                        catgry = categorylist.get(0);
                    }
                }
                // The radio choice maps to the stored weight mode: first or none gives "0", second
                // gives "1", third gives "2". The first, second and no-selection cases also write
                // the ONOFF preference through the static context kept in ProductMain; the third
                // leaves the preference unchanged.
                String weightAuto = "0";
                if (radioButtonServer1.isChecked()) {
                    SharedPrefrenceManager.setString((Activity) ProductMain.cont,
                            SharedPrefrenceManager.ONOFF, "OFF");
                } else if (radioButtonServer2.isChecked()) {
                    SharedPrefrenceManager.setString((Activity) ProductMain.cont,
                            SharedPrefrenceManager.ONOFF, "ON");
                    weightAuto = "1";
                } else if (radioButtonServer3.isChecked()) {
                    weightAuto = "2";
                } else {
                    SharedPrefrenceManager.setString((Activity) ProductMain.cont,
                            SharedPrefrenceManager.ONOFF, "OFF");
                }
                Log.e("JORDAN  ", "reqURL   " + weightAuto);
                // Stored as the literal "yes" or "no" rather than a boolean.
                String editprice = "";
                if (checkBoxeditprice.isChecked()) {
                    editprice = "yes";
                } else {
                    editprice = "no";
                }

                // The bitwise | evaluates every operand with no short-circuit. editprice,
                // weightAuto and the String.valueOf results are never empty, so only short name,
                // long name, image and base can fail this check.
                if (prd_shortname.isEmpty() | prd_longname.isEmpty()
                        | prdimage.isEmpty() | editprice.isEmpty() | weightAuto.isEmpty() |
                        String.valueOf(doublepriceformate).isEmpty() | String.valueOf(doubletaxrateformate).isEmpty() | prdbase.isEmpty()) {
                    if (prd_shortname.isEmpty()) {
                        edtshortname.setError("Field can't be empty");
                    }
                    if (prd_longname.isEmpty()) {
                        edtlongname.setError("Field can't be empty");
                    }
                    if (prdimage.isEmpty()) {
                        edtuploadimage.setError("Field can't be empty");
                    }
                    // Checks the raw, untrimmed text, so a price of only spaces gets no mark here
                    // yet is saved as 0; this mark and the tax one appear only when another
                    // required field is missing, since an empty price or tax alone never reaches
                    // this branch.
                    if (edtprice.getText().toString().isEmpty()) {
                        edtprice.setError("Field can't be empty");
                    }
                    if (edttaxrate.getText().toString().isEmpty()) {
                        edttaxrate.setError("Field can't be empty");
                    }
                    if (prdbase.isEmpty()) {
                        edtbase.setError("Field can't be empty");
                    }
                    // Shown once per rejected click, after the individual field errors have been
                    // set.
                    AlertDialog.Builder a_builder = new AlertDialog.Builder(cont);
                    a_builder.setTitle("Error").setMessage("Please enter every details")
                            .setNegativeButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                    a_builder.show();
                } else {
                    // The new id is the current product count plus one: with 7 products stored,
                    // both prdseq and idprd become 8. The long count is narrowed to int.
                    long maxRecord = (long) DaoService.getInstance(cont).executeService(
                            "Product", "count", new Product(), null);
                    maxRecord++;
                    newProduct.setPrdseq((int) maxRecord);
                    newProduct.setIdprd((int) maxRecord);
                    newProduct.setPrdShortName(prd_shortname);
                    newProduct.setPrdLongName(prd_longname);
                    newProduct.setPrdImage(prdimage);
                    newProduct.setPrdPriceEdit(editprice);
                    newProduct.setWeightAuto(weightAuto);
                    newProduct.setPrdRetailPrice(doublepriceformate);
                    newProduct.setPrdTaxRate(doubletaxrateformate);
                    newProduct.setBase(prdbase);
                    // Either a stored unit, the unmatched probe, or null when the blank entry was
                    // selected.
                    newProduct.setBaseUnitType(bsunit);
                    newProduct.setCategoryType(catgry);


                    // The toast is queued before the insert call runs.
                    Toast.makeText(cont, "Product Successfully Saved.",
                            Toast.LENGTH_LONG).show();
                    DaoService.getInstance(cont).executeService(
                            "Product", "insert", newProduct, null);
                    // Leaves the form only on this successful path; a rejected save keeps the user
                    // on the screen with the entered values.
                    finish();
                    Intent intent = new Intent(cont, ProductMain.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Renames the category selected in the spinner; with nothing selected the click does nothing.
     */
    private void editCategory(Button button) {

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String prd_categoryName = spincategory.getSelectedItem() == null ? "" : spincategory.getSelectedItem().toString().trim();
                System.out.println("prd_baseunit==" + prd_categoryName);

                // An empty name only happens when no categories exist, since this list has no
                // blank entry.
                if (prd_categoryName.length() > 0) {
                    long countcategory = (long) DaoService.getInstance(cont).executeService(
                            "Category", "count", new Category(), null);
                    ExtraParams ep = new ExtraParams();
                    ep.setMaxrecord(countcategory);
                    catgry = new Category();
                    catgry.setCategoryName(prd_categoryName);
                    @SuppressWarnings("unchecked")
                    List<Category> categorylist = (List<Category>) DaoService.getInstance(cont)
                            .executeService("Category", "find", catgry, ep);

                    // The found record is what the dialog's confirm button later updates; with no
                    // match the update goes out with the name-only probe.
                    if (categorylist.size() > 0) {
                        catgry = categorylist.get(0);
                    }


                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            cont);
                    alertDialog.setTitle("Edit Category");
                    final EditText input = new EditText(cont);
                    // The dialog opens prefilled with the current name, so confirming unchanged
                    // sends an update with the same name.
                    input.setText(prd_categoryName);
                    input.setHint("Category Name");
                    alertDialog.setView(input);
                    alertDialog.setPositiveButton("Edit Category",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String category = input.getText().toString().trim();
                                    // Input is trimmed first, so a name made only of spaces is
                                    // empty here and is rejected with a toast, without an update.
                                    if (category != null && category.length() > 0) {
                                        catgry.setCategoryName(category);
                                        DaoService.getInstance(cont).executeService("Category", "update", catgry, null);
                                        dialog.dismiss();
                                        // loadCategory builds a new adapter and assigns it to
                                        // adaptercategory, so the position lookup on the next line
                                        // must come after it to search the refreshed list.
                                        loadCategory(spincategory);
                                        spincategory.setSelection(adaptercategory.getPosition(category));
                                        Toast.makeText(cont, "Category Successful Edited.", Toast.LENGTH_LONG).show();
                                    } else {
                                        dialog.dismiss();
                                        Toast.makeText(cont, "Category not saved!!!\n--------------------- \nCategory Name Field is empty.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                    alertDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Opens a dialog for a new category name, inserts it, reloads the spinner and selects the new
     * entry.
     */
    private void addCategory(Button btnaddcategory) {
        btnaddcategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        cont);
                alertDialog.setTitle("Add New Category");
                final EditText input = new EditText(cont);
                input.setHint("Category Name");
                alertDialog.setView(input);
                alertDialog.setPositiveButton("Add Category",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A fresh object on each confirm, so an earlier lookup stored in
                                // catgry is not renamed by mistake.
                                catgry = new Category();
                                String catagory = input.getText().toString().trim();
                                if (catagory != null && catagory.length() > 0) {
                                    catgry.setCategoryName(catagory);
                                    // This handler does not check for an existing category with
                                    // the same name.
                                    DaoService.getInstance(cont).executeService("Category", "insert", catgry, null);
                                    dialog.dismiss();
                                    loadCategory(spincategory);
                                    // ArrayAdapter.getPosition returns the first matching
                                    // position, so with a repeated name the first entry of that
                                    // name is selected.
                                    spincategory.setSelection(adaptercategory.getPosition(catagory));
                                    Toast.makeText(cont, "Category Successful Added.", Toast.LENGTH_LONG).show();
                                } else {
                                    dialog.dismiss();
                                    Toast.makeText(cont, "Category not saved!!!\n--------------------- \nCategory Name Field is empty.", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                alertDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                alertDialog.show();
            }

        });
    }

    /**
     * Mirrors editCategory for base units; selecting the blank first entry makes the click do
     * nothing.
     */
    private void editBaseUnit(Button button) {

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Safe to call toString without a null check because the blank entry keeps the
                // adapter non-empty once loadBaseUnit has run.
                final String prd_baseunit = spinbaseunit.getSelectedItem().toString().trim();
                System.out.println("prd_baseunit==" + prd_baseunit);

                if (prd_baseunit.length() > 0) {
                    long countbaseunit = (long) DaoService.getInstance(cont).executeService(
                            "BaseUnit", "count", new BaseUnit(), null);
                    ExtraParams ep = new ExtraParams();
                    ep.setMaxrecord(countbaseunit);
                    bsunit = new BaseUnit();
                    bsunit.setBaseUnitName(prd_baseunit);
                    @SuppressWarnings("unchecked")
                    List<BaseUnit> bsunits = (List<BaseUnit>) DaoService.getInstance(
                            cont).executeService("BaseUnit", "find", bsunit, ep);

                    // As in editCategory, an unmatched name leaves the probe in bsunit for the
                    // later update.
                    if (bsunits.size() > 0) {
                        bsunit = bsunits.get(0);
                    }

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            cont);
                    alertDialog.setTitle("Edit BaseUnit");
                    final EditText input = new EditText(cont);
                    input.setText(prd_baseunit);
                    input.setHint("BaseUnit Name");
                    alertDialog.setView(input);

                    alertDialog.setPositiveButton("Edit BaseUnit",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String units = input.getText().toString().trim();
                                    // Whitespace-only input trims to empty and is rejected,
                                    // leaving the stored unit unchanged.
                                    if (units != null && units.length() > 0) {
                                        bsunit.setBaseUnitName(units);
                                        DaoService.getInstance(cont).executeService("BaseUnit", "update", bsunit, null);
                                        dialog.dismiss();
                                        // The reload replaces adapterbaseunit, which the following
                                        // getPosition then searches.
                                        loadBaseUnit(spinbaseunit);
                                        spinbaseunit.setSelection(adapterbaseunit.getPosition(units));
                                        Toast.makeText(cont, "BaseUnit Successful Edited.", Toast.LENGTH_LONG).show();
                                    } else {
                                        dialog.dismiss();
                                        Toast.makeText(cont, "BaseUnit not saved!!!\n--------------------- \nBaseUnit Name Field is empty.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                    alertDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Mirrors addCategory for base units: insert the trimmed name, reload, then select it.
     */
    private void addBaseUnit(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        cont);
                alertDialog.setTitle("Add New BaseUnit");
                final EditText input = new EditText(cont);
                input.setHint("BaseUnit Name");
                alertDialog.setView(input);
                alertDialog.setPositiveButton("Add BaseUnit",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A new object for each confirm, so an object found earlier by an
                                // edit click is left untouched.
                                bsunit = new BaseUnit();
                                String units = input.getText().toString().trim();
                                if (units != null && units.length() > 0) {
                                    bsunit.setBaseUnitName(units);
                                    DaoService.getInstance(cont).executeService("BaseUnit", "insert", bsunit, null);
                                    dialog.dismiss();
                                    loadBaseUnit(spinbaseunit);
                                    spinbaseunit.setSelection(adapterbaseunit.getPosition(units));
                                    Toast.makeText(cont, "BaseUnit Successful Added.", Toast.LENGTH_LONG).show();
                                } else {
                                    dialog.dismiss();
                                    Toast.makeText(cont, "BaseUnit not saved!!!\n--------------------- \nBaseUnit Name Field is empty.", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                alertDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                alertDialog.show();
            }

        });
    }

    /**
     * Runs after onCreate and again each time the screen returns to the foreground; setting new
     * adapters moves both spinners back to their first entry.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadBaseUnit(spinbaseunit);
        loadCategory(spincategory);
    }

    /**
     * Fetches every stored base unit, using the count as the record limit, and rebuilds the
     * spinner adapter.
     */
    private void loadBaseUnit(Spinner bunit) {
        long countbunit = (long) DaoService.getInstance(cont).executeService(
                "BaseUnit", "count", new BaseUnit(), null);
        ExtraParams ep = new ExtraParams();
        ep.setMaxrecord(countbunit);
        @SuppressWarnings("unchecked")
        List<BaseUnit> bunit_list = (List<BaseUnit>) DaoService.getInstance(
                cont).executeService("BaseUnit", "find", new BaseUnit(), ep);

        // Position 0 is always the blank entry, which save treats as no unit and edit ignores:
        // stored "kg" and "box" give ["", "kg", "box"].
        List<String> unitNames = new ArrayList<>();
        if (!unitNames.contains("")) {
            unitNames.add("");
        }
        for (BaseUnit unit : bunit_list) {
            unitNames.add(unit.getBaseUnitName());
        }
        // custom_spinner_list draws the closed spinner and customer_spinner draws each dropdown
        // row.
        adapterbaseunit = new ArrayAdapter<>(cont,
                R.layout.custom_spinner_list, unitNames);
        adapterbaseunit
                .setDropDownViewResource(R.layout.customer_spinner);
        bunit.setAdapter(adapterbaseunit);
    }

    /**
     * Same reload as loadBaseUnit but without a blank entry, so a category is always selected when
     * any exist.
     */
    private void loadCategory(Spinner category) {
        long countcategory = (long) DaoService.getInstance(cont).executeService(
                "Category", "count", new Category(), null);
        ExtraParams ep = new ExtraParams();
        ep.setMaxrecord(countcategory);

        @SuppressWarnings("unchecked")
        List<Category> category_list = (List<Category>) DaoService.getInstance(cont)
                .executeService("Category", "find", new Category(), ep);
        // With no stored categories this list stays empty, which is why save and editCategory
        // check getSelectedItem for null.
        List<String> spinner_categorydata = new ArrayList<>();
        for (Category cat : category_list) {
            spinner_categorydata.add(cat.getCategoryName());
        }

        // Reassigning adaptercategory here is what the add and edit dialogs rely on when they call
        // getPosition right after this method.
        adaptercategory = new ArrayAdapter<>(cont,
                R.layout.custom_spinner_list, spinner_categorydata);
        adaptercategory
                .setDropDownViewResource(R.layout.customer_spinner);
        category.setAdapter(adaptercategory);
    }
}
