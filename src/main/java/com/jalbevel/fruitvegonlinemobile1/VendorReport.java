/*
 * Shows every stored vendor in a list and exports the same vendors to external storage as a CSV
 * file, a text file with identical CSV content, or an Excel workbook built with Apache POI.
 * onCreate inflates the screen, attaches the export button, then counts the vendors through
 * DaoService and fetches that many into vendorList, which both the list adapter and every export
 * method read. An export click checks that storage is mounted and that the list is non-empty,
 * creates the report folders, and asks for a file type. Each generator writes its file and then
 * opens a dialog offering Close or Share through an ACTION_SEND chooser. Pressing back returns to
 * SellActivity.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.Vendor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class VendorReport extends PocketClinicalBaseActivity
{
	/**
	 * Root of the inflated vendorreport layout, holding the list view and the export button.
	 */
	private LinearLayout vendorLayout;

	/**
	 * The activity itself, kept for building dialogs, toasts and DAO calls inside the anonymous
	 * listeners.
	 */
	private Context cont;
	private ListView lvsbcvendor;
	private Button btnexportvendor;

	/**
	 * Starts empty and is replaced in onCreate by the list DaoService returns; the export click
	 * tests its size to decide whether there is anything to write.
	 */
	private List<Vendor> vendorList = new ArrayList<Vendor>();
	private VendorListAdapter vendorAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll removes StrictMode checks on this thread, so the DAO queries below and the
		// file writes in the click handlers run on the UI thread without StrictMode penalties.
		StrictMode.ThreadPolicy policy= new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout params are set by hand before adding it to the
		// container.
		vendorLayout = (LinearLayout) layoutInflater.inflate(R.layout.vendorreport, null);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		vendorLayout.setLayoutParams(params);

		// dataContainer is the content area inherited from the base activity.
		dataContainer.addView(vendorLayout);

		cont = this;
		DaoService.getInstance(this);

		btnexportvendor = (Button) vendorLayout.findViewById(R.id.btnexportvendor);
		// The listener reads vendorList at click time, so it sees the list loaded further down
		// even though it is attached first.
		exportVendorCSV(btnexportvendor);
		
		lvsbcvendor = (ListView) vendorLayout.findViewById(R.id.lvsbcvendor);

		// Vendor count
		long vendorCount = (Long) DaoService.getInstance(cont).executeService("Vendor", "count", new Vendor(), null);
		ExtraParams exparams = new ExtraParams();
		exparams.setMaxrecord(vendorCount);
		vendorList = (List<Vendor>) DaoService.getInstance(cont).executeService("Vendor", "find", new Vendor(), exparams);
		vendorAdapter = new VendorListAdapter(cont, vendorList);
		// The adapter wraps the same list object that the export methods later iterate.
		lvsbcvendor.setAdapter(vendorAdapter);
		vendorAdapter.notifyDataSetChanged();



	}
	/**
	 * Only attaches the click listener; the storage check, folder creation and file-type choice
	 * all run when the button is pressed.
	 */
	private void exportVendorCSV(Button button) {
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Exporting needs the storage state to be exactly MEDIA_MOUNTED; otherwise an
				// explanatory dialog is shown instead.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					//	sd card mounted 

					if(vendorList.size()>0)
					{
						final CharSequence fileTypes[] = new CharSequence[] {"CSV","Excel","Text"};

						String root = Environment.getExternalStorageDirectory().toString();
						final File myDir = new File(root+"/FruitVegPOS");
						// mkdir creates a single level, so the FruitVegPOS folder must exist
						// before ReportFolder is made inside it; a false result for an existing
						// folder is ignored.
						myDir.mkdir();

						final String dirForFile = Environment.getExternalStorageDirectory().toString()+"/FruitVegPOS";

						File SubDir = new File(dirForFile+"/ReportFolder");
						SubDir.mkdir();


						AlertDialog.Builder builder = new AlertDialog.Builder(cont);
						builder.setTitle("Select File Type");
						// The index of the tapped item selects the branch below: 0 is CSV, 1 is
						// Excel, 2 is Text.
						builder.setItems(fileTypes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									//	CSV Methods 
									generateCsvFile(dirForFile+"/ReportFolder/vendorcsv.csv");

									break;
								// If writing fails, the IOException arrives wrapped in
								// HPSFException and is shown in a toast, and no save dialog appears.
								case 1: 
									//	Excel Methods 
									try {
										// File names are fixed, so each export overwrites the
										// previous file of the same type.
										generateExcelFile(dirForFile+"/ReportFolder/vendorexcel.xls");
									} catch (HPSFException e) {
										e.printStackTrace();
										Toast.makeText(cont, "File not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
									}
									break;
								// The text option reuses the CSV writer, so the .txt file holds
								// comma-separated lines.
								case 2:
									//	Text Methods 
									generateCsvFile(dirForFile+"/ReportFolder/vendortxt.txt");
									break;
								default:
									break;
								}

							}
						});
						builder.create().show();
					}
					else
					{
						//	if no any records are available 

						AlertDialog.Builder ab = new AlertDialog.Builder(cont); 
						ab.setTitle("Sorry!!!"); 
						ab.setMessage("There is no any records to export!!!");
						ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						ab.show(); 
					}
				}
				else
				{
					//	if no any external memory card 
					AlertDialog.Builder ab = new AlertDialog.Builder(cont); 
					ab.setTitle("Sorry!!!"); 
					ab.setMessage("External Memory card is not available for usage.");
					// The empty handler still closes the dialog, because AlertDialog buttons
					// dismiss it by default.
					ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

					ab.show(); 
				}
			}
		});

	}
	// ---------------- Vendor Excel Generate methods start--------------------->>>>
	protected void generateExcelFile(String path) throws HPSFException{
		// Builds a list of four header titles and one four-string row per vendor, in list order,
		// then passes both to exportToExcel with the sheet name Test.
		ArrayList arList=null;
		ArrayList al=null;
		int si= vendorList.size();

		File thefile=new File(path);

		al = new ArrayList();        

		ArrayList headerList = new ArrayList();
		headerList.add("Vendor ID");
		headerList.add("Vendor Name");
		headerList.add("Vendor Mobile No");
		headerList.add("Vendor Address");

		for (int i = 0; i <si; i++)
		{
			Vendor vendor = vendorList.get(i);
			arList = new ArrayList();
			// Prefixing with "" turns the id into a String and a null field into the text "null".
			// exportToExcel casts every cell value to String, so this is required.
			arList.add(""+vendor.getId());
			arList.add(""+vendor.getVendNamenew());
			arList.add(""+vendor.getVendMobilenew());
			arList.add(""+vendor.getVendaddressnew());
			al.add(arList);

		}

		//call the method to save the data to excel sheet    
		exportToExcel("Test", headerList, al, thefile);  
	}
	/**
	 * Writes headerData as row 0 with centered cells and each inner list of listSheetData as a
	 * following row, saves the workbook to file and then shows the save dialog; any IOException is
	 * rethrown as HPSFException carrying only its message.
	 */
	private void exportToExcel(String sSheetName, ArrayList headerData, ArrayList listSheetData, File file) throws HPSFException{    
		// Create a new workbook    
		HSSFWorkbook workbook = new HSSFWorkbook();    
		// Create a new sheet in the workbook    
		HSSFSheet sheet = workbook.createSheet(sSheetName);    
		// Header row    
		HSSFRow row = sheet.createRow(0);    

		// This centered style is applied only to header cells; data cells keep the default style.
		HSSFCellStyle cellStyle = workbook.createCellStyle();    
		cellStyle.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER); 

		//Write the header cells with the centered style    
		Iterator hdrIterator = headerData.iterator();    
		// Header cells fill columns from 0 upward, so the four titles land in columns 0 to 3.
		short cellIndex = 0;    

		while(hdrIterator.hasNext())    
		{    
			//create a new cell with the index    
			HSSFCell hssfCell = row.createCell(cellIndex);    
			hssfCell.setCellStyle(cellStyle);    
			//set the corresponding value to cell    
			hssfCell.setCellValue((String)hdrIterator.next());    
			//increment cellIndex    
			cellIndex++;    
		}    

		//Data rows start right below the header    
		int rowIndex = 1;    
		Iterator iterator = listSheetData.iterator();    

		while(iterator.hasNext())    
		{    
			ArrayList rowData = (ArrayList)iterator.next();    

			// Post-increment gives the first vendor row 1 right under the header; with three
			// vendors the rows are 1, 2 and 3.
			HSSFRow dataRow = sheet.createRow(rowIndex++);   

			Iterator dataIterator = rowData.iterator();    
			short dataCellIndex = 0;    

			while(dataIterator.hasNext())    
			{    
				dataRow.createCell(dataCellIndex).setCellValue((String)dataIterator.next());    
				dataCellIndex++;    
			}    
		}    

		workbook.setSheetName(0, sSheetName);    

		try {    
			// Save the workbook    
			try (FileOutputStream fos = new FileOutputStream(file)) {
				// The stream is closed by try-with-resources before the dialog opens, so a shared
				// file is complete.
				workbook.write(fos);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(cont);
			builder.setTitle("File Save...");
			builder.setMessage("File is saved at:-\n"+"/mnt/sdcard/FruitVegPOS/ReportFolder/vendorexcel.xls");
			builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("Share", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// If the file is missing, the dialog simply closes without sharing.
					if (file.exists()) {
						Intent intentShareFile = new Intent(Intent.ACTION_SEND);

						// NEW_TASK lets the chooser start as its own task.
						intentShareFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

						intentShareFile.setType("text/*");

						startActivity(Intent.createChooser(intentShareFile, "Share Report via"));
					}
					dialog.dismiss();
				}
			});

			builder.show();
		} catch(IOException e) {    
			// Only the message is kept; the original exception and its stack trace are not
			// attached.
			throw new HPSFException(e.getMessage());    
		}    
	}
	// ---------------- Vendor Excel Generate methods End-------------------------------->>>>

	// --------------------Vendor CSV Generate methods start------------------------->>>>
	protected void generateCsvFile(String fileTxtPath){
		// One try covers both writing and the dialog, so an IOException skips the dialog and shows
		// a toast instead.
		try {
			int si= vendorList.size();

			File gpxfile = new File(fileTxtPath);
			// FileWriter replaces any existing file at this path rather than appending to it.
			try (FileWriter writer = new FileWriter(fileTxtPath)) {
				writer.append("Vendor ID");
				writer.append(',');
				writer.append("Vendor Name");
				writer.append(',');
				writer.append("Vendor Mobile No");
				writer.append(',');
				writer.append("Vendor Address");
				writer.append('\n');



				// Each vendor becomes one line of id,name,mobile,address, for example
				// 3,Ravi,98765,"12 Market Road, Pune".
				for (int i = 0; i <si; i++) {
					Vendor vendor = vendorList.get(i);

					// The id goes in unquoted, while the three text fields pass through csvField.
					writer.append(""+vendor.getId());
					writer.append(',');
					writer.append(csvField(vendor.getVendNamenew()));
					writer.append(',');
					writer.append(csvField(vendor.getVendMobilenew()));
					writer.append(',');
					writer.append(csvField(vendor.getVendaddressnew()));
					writer.append('\n');

				}
				// The explicit flush comes before try-with-resources closes the writer.
				writer.flush();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(cont);
			builder.setTitle("File Save...");
			// Unlike the Excel dialog, this message uses the path that was actually written.
			builder.setMessage("File is saved at:-\n"+fileTxtPath);
			builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("Share", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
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
			builder.show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(cont, "File not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/** A CSV field, quoted when it holds a comma, a quote or a line break. */
	static String csvField(Object value) {
		// Concatenating with "" turns null into the four letters null, which contain no special
		// character and so stay unquoted.
		String text = "" + value;
		// The (?s) flag lets the dot cross line breaks, so a value containing a newline anywhere
		// still matches. Inner quotes are doubled, e.g. say "hi" becomes "say ""hi""" with outer
		// quotes, and 12 Market Road, Pune becomes "12 Market Road, Pune".
		return text.matches("(?s).*[,\"\r\n].*") ? "\"" + text.replace("\"", "\"\"") + "\"" : text;
	}
	// --------------------Vendor CSV Generate methods End------------------------->>>>
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called explicitly so this report does not stay below SellActivity.
		finish();
		Intent intent = new Intent(VendorReport.this,SellActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a SellActivity already on the stack and removes the
		// activities above it instead of creating a new instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
