/*
 * Lists every stored purchase and lets the user export the list as a CSV, text or Excel file in a
 * report folder on external storage, then share it. onCreate builds the view, attaches the export
 * listener, then loads all purchases through DaoService into purchaseList. That one list feeds
 * both the row adapter and the export methods. The export click offers three file types: CSV and
 * Text both go through generateCsvFile, and Excel goes through generateExcelFile, which passes its
 * rows to exportToExcel. Each row's button opens a full-screen dialog listing that purchase's
 * products through PurchaseDetailAdapter, and Back goes on to PurchaseActivity.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.Purchase;
import com.jalbevel.fruitvegonlinemobile1.model.PurchaseProduct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class PurchaseReport extends PocketClinicalBaseActivity {

	private LinearLayout purchaseLayout;
	private Button btnexportpurchase;
	private ListView lvsbcpurchase;
	private Context cont;
	/**
	 * Starts as an empty list, so the export handler's size check has a list to read before
	 * loading. onCreate replaces the reference rather than filling this list, and the adapter is
	 * built from the replacement.
	 */
	private List<Purchase> purchaseList=new ArrayList<Purchase>();
	private PurchaseListAdapter purchaseAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Permits every operation on the main thread, so the DAO reads below and the file writes
		// in the export handlers run on the UI thread without StrictMode penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		
		// The layout is inflated with a null parent, so it carries no parent layout params; the
		// MATCH_PARENT params set next make it fill dataContainer.
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		purchaseLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.purchasereport, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		purchaseLayout.setLayoutParams(layoutParams);
		dataContainer.addView(purchaseLayout);

		cont = PurchaseReport.this;
		DaoService.getInstance(this);
		
		btnexportpurchase = (Button) purchaseLayout.findViewById(R.id.btnexportvendor);
		// Only attaches the click listener. The handler reads purchaseList at click time, so it
		// exports the list loaded further down in this method.
		exportPurchaseCSV(btnexportpurchase);
		
		lvsbcpurchase = (ListView) purchaseLayout.findViewById(R.id.lvsbcvendor);				
		
		// The total row count becomes the maximum-record value of the ExtraParams, so the find
		// call that follows asks for as many purchases as exist.
		long maxrow = (Long) DaoService.getInstance(cont).executeService("Purchase", "count", new Purchase(), null);
    	
    	
    	ExtraParams exparams = new ExtraParams();

    	
    	exparams.setMaxrecord(maxrow);
    	
    	
    	// Unchecked cast of the DAO result; the export handler and the adapter both use this list
    	// from here on.
    	purchaseList = (List<Purchase>) DaoService.getInstance(cont).executeService("Purchase", "find", new Purchase(),exparams);
		
    	purchaseAdapter=new PurchaseListAdapter(cont, purchaseList);
    	
		lvsbcpurchase.setAdapter(purchaseAdapter);
		purchaseAdapter.notifyDataSetChanged();
	}
	
	

	/**
	 * Despite the name, this only installs the click listener, and the listener serves all three
	 * export formats; nothing is written until the user picks a type.
	 */
	private void exportPurchaseCSV(Button myBtn) {
		myBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				// External storage must be mounted before any folder is created; otherwise only
				// the "not available" dialog appears.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					
					// With no purchases loaded, no folders are created and the user sees a "no
					// records" dialog instead of the type picker.
					if(purchaseList.size()>0)
					{
					
					final CharSequence[] fileTypes = { "CSV","Excel","Text"};
					String baseDir = android.os.Environment.getExternalStorageDirectory().toString();
					File filed = new File(baseDir + "/FruitVegPOS");
					// mkdir creates one level at a time, so the parent folder is made first and
					// the report folder second; an already existing folder is left as it is.
					filed.mkdir();
					String baseDirectory = android.os.Environment.getExternalStorageDirectory().toString() + "/FruitVegPOS";
					File fileDir = new File(baseDirectory + "/ReportFolder");
					fileDir.mkdir();
					// Holds the folder path, not a file name: each case appends a fixed name, so
					// every export of a type overwrites the previous file of that type.
					final String filename = baseDirectory + "/ReportFolder";
					AlertDialog.Builder alert = new AlertDialog.Builder(cont);

					alert.setTitle("Select File Type");
					
					alert.setItems(fileTypes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// which is the index into fileTypes: 0 is CSV, 1 is Excel and
									// 2 is Text.
									switch (which) {
									case 0:
									{
										generateCsvFile(filename
												+ "/purchasecsv.csv");
									}	break;
									case 1:
									{

										try {
											generateExcelFile(filename
													+ "/purchaseexcel.xls");
										} catch (HPSFException e) {
											e.printStackTrace();
											Toast.makeText(PurchaseReport.this, "File not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
										}

									}break;
									// Text reuses the CSV writer, so the .txt file has the same
									// comma-separated content as the .csv file.
									case 2:
									{
										generateCsvFile(filename
												+ "/purchasetxt.txt");
									}break;
									}
								}
							});
					AlertDialog alertm = alert.create();
					alertm.show();
					
					}else
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(cont);
						alert.setTitle("Sorry!!!");
						alert.setMessage("There is no any records to export!!!");
						alert.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						
						alert.show();
					}
					
				} else {
					
					AlertDialog.Builder alert = new AlertDialog.Builder(cont);

					alert.setTitle("Sorry!!!");
					alert.setMessage("External Memory card is not available for usage.");
					alert.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {  
								// Empty handler; the AlertDialog closes itself when one of its
								// buttons is pressed.
								public void onClick(DialogInterface dialog, int whichButton) {
				 
								}
							});
					
					
					alert.show();
					
					
				}

			}
		});

	}
	
	/**
	 * Turns each purchase into one row of four strings in the same column order as the header
	 * list, then writes the sheet through exportToExcel.
	 */
	protected void generateExcelFile(String fileName) throws HPSFException {


		ArrayList entries= new ArrayList();
		ArrayList headerEntry = new ArrayList();

		int size=purchaseList.size();

		File exportFile = new File(fileName);

		headerEntry.add("Purchase Date");
		headerEntry.add("Purchase Bill-ID");
		headerEntry.add("Purchase Total");
		headerEntry.add("Vendor Name");

				
		
		// Formats with the device's default locale and time zone, with minutes as the finest unit;
		// the CSV writer and both adapters use the same pattern.
		SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm");
		
		
		
			for(int i=0;i<size;i++)
				{	
					Purchase purchase=purchaseList.get(i);
					
							ArrayList rowEntry= new ArrayList();
							// Every value is turned into a String with +"" because exportToExcel
							// casts each cell value to String.
							rowEntry.add(sdf.format(purchase.getPaymentDatep())+"");
							rowEntry.add(purchase.getBillidp()+"");
							rowEntry.add(purchase.getGrandTotalp()+"");
							// Unlike the CSV path, the vendor name goes in unescaped, because each
							// value fills its own cell.
							rowEntry.add(purchase.getVendorForeignp().getVendNamenew()+"");
							entries.add(rowEntry);
				}
			

		
		
		
		// The sheet is always named "Test".
		exportToExcel("Test", headerEntry, entries, exportFile);
	}

	/**
	 * Row 0 gets the centered headings, and each inner list in rowEntry becomes the next row, with
	 * cells filled left to right in list order; every element must be a String or the casts below
	 * throw ClassCastException.
	 */
	private void exportToExcel(String sheetName,
		ArrayList headerEntry, ArrayList rowEntry, File outputFile) throws HPSFException {
		// New Workbook
		HSSFWorkbook wb = new HSSFWorkbook();
		
		HSSFCell c = null;

		// New Sheet
		HSSFSheet sheet1 = null;
		sheet1 = wb.createSheet(sheetName);

		// Generate column headings
		HSSFRow row = sheet1.createRow(0);

		// Style for heading
		HSSFCellStyle hstyle = wb.createCellStyle();
		hstyle.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER);

		int headerindex = 0;
		for (Object aHeaderEntry : headerEntry) {
			// Column index is cast to short; with four columns it stays far below the short limit.
			c = row.createCell((short) headerindex);
			c.setCellStyle(hstyle);
			
			c.setCellValue((String) aHeaderEntry);
			headerindex++;
		}

		int rowindex = 1;

		for (Object aRowEntry : rowEntry) {
			row = sheet1.createRow(rowindex);
			ArrayList innerRowEntry = (ArrayList) aRowEntry;
			int cellindex = 0;
			for (Object anInnerRowEntry : innerRowEntry) {

				c = row.createCell((short) cellindex);

				c.setCellValue((String) anInnerRowEntry);
				cellindex++;

			}

			rowindex++;
		}
		// Repeats the name already given in createSheet, so sheet 0 keeps sheetName.
		wb.setSheetName(0, sheetName);

		FileOutputStream fileOutputStream = null;

		try {
			fileOutputStream = new FileOutputStream(outputFile);
			try {
				wb.write(fileOutputStream);
			} finally {
				// The finally block closes the stream even when write fails; the IOException then
				// propagates to the catch below and is rethrown as HPSFException.
				fileOutputStream.close();
			}
			// Reached only after a successful write.
			AlertDialog.Builder alert = new AlertDialog.Builder(cont);
			alert.setTitle("File Save...");
			alert.setMessage("File is saved at:-\n"+ "/mnt/sdcard/FruitVegPOS/ReportFolder/purchaseexcel.xls");
			alert.setPositiveButton("Close",new DialogInterface.OnClickListener() { 
				
						public void onClick(final DialogInterface dialog,int which) {
							dialog.dismiss();

						}
					});
			alert.setNegativeButton("Share",new DialogInterface.OnClickListener() 
			{  
				public void onClick(DialogInterface dialog,int whichButton)
				{
					if (outputFile.exists()) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputFile));
						intent.setType("text/*");
						startActivity(Intent.createChooser(intent, "Share Report via")); // String param is just chooser title
					}
					
					dialog.dismiss();
					
				}
			});
			alert.show();
			
    	}catch (IOException e) {
			throw new HPSFException(e.getMessage());
		}
	}

	/**
	 * Writes a header line and one comma-separated line per purchase, overwriting any file already
	 * at the path. The save dialog appears only after a successful write; an IOException is
	 * shown in a toast.
	 */
	protected void generateCsvFile(String sFileName) {
		
		
		try {
			
			
			// The size is read once before writing; rows are taken by index from the current
			// purchaseList.
			int size=purchaseList.size();
			
			
			
			final File gpxfile = new File(sFileName);
			// FileWriter without an append flag truncates any existing file, and
			// try-with-resources closes it even when an append throws.
			try (FileWriter writer = new FileWriter(sFileName)) {
				writer.append("Purchase Date");
				writer.append(',');
				writer.append("Purchase Bill-ID");
				writer.append(',');
				writer.append("Purchase Total");
				writer.append(',');
				writer.append("Vendor Name");
				writer.append('\n');

				SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm");
			
				for(int i=0;i<size;i++)
				{	
					Purchase purchase=purchaseList.get(i);
						
					// The date pattern contains no comma, and the bill id and total are plain
					// toString values, so only the vendor name goes through VendorReport.csvField
					// before it is written.
					writer.append(sdf.format(purchase.getPaymentDatep())+"");
					writer.append(',');
					writer.append(purchase.getBillidp()+"");
					writer.append(',');
					writer.append(purchase.getGrandTotalp()+"");
					writer.append(',');
					writer.append(VendorReport.csvField(purchase.getVendorForeignp().getVendNamenew()));
					writer.append('\n');	
						
				}
			
						
				writer.flush();
			}

			

			
			// Reached only if the whole write succeeded; the message shows the exact path passed
			// in.
			AlertDialog.Builder alert = new AlertDialog.Builder(cont);
    		alert.setTitle("File Save...");
    		alert.setMessage("File is saved at:-\n" + sFileName);

    		alert.setPositiveButton("Close",new DialogInterface.OnClickListener() 
    		{
    
    			public void onClick(DialogInterface dialog,int which) 
    			{ 

    			dialog.dismiss();

				}
            });
	      
            
            alert.setNegativeButton("Share",new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {

					// gpxfile is captured so the Share button can check the file still exists
					// before sending its file URI.
					if (gpxfile.exists()) {
						
						
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gpxfile));
						intent.setType("text/*");
						startActivity(Intent.createChooser(intent, "Share Report via")); // String param is just chooser title
					}
					
					dialog.dismiss();

				}
			});
	        alert.show();
			
			
			
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(PurchaseReport.this, "File not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Finishing and then starting PurchaseActivity makes Back always land on a fresh
	 * PurchaseActivity, whatever was below this screen.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
		startActivity(new Intent(PurchaseReport.this,PurchaseActivity.class));
	}
	
	/**
	 * Holds the same list reference it was given, so getCount and getView read purchaseList as
	 * loaded in onCreate.
	 */
	class PurchaseListAdapter extends BaseAdapter{

		List<Purchase> purchases;
		Context context;
		LayoutInflater inflater;
		
		public PurchaseListAdapter(Context ct,
				List<Purchase> purchases) {
			
			context=ct;
			this.purchases=purchases;
			
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			
			return purchases.size();
		}

		@Override
		public Object getItem(int location) {
			
			return purchases.get(location);
		}

		@Override
		public long getItemId(int position) {
			
			// The position doubles as the row id, so ids are not stable across list changes.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
					
			// A new row is inflated on every call and the recycled view argument is ignored, so
			// each bind also attaches a fresh click listener.
			View convertView=inflater.inflate(R.layout.purchasehorizontallist, null);
			
			TextView txtdate=(TextView) convertView.findViewById(R.id.textView111);
			
			TextView txtbillid=(TextView) convertView.findViewById(R.id.textView222);
			
			TextView txttot=(TextView) convertView.findViewById(R.id.textView333);
			
			TextView txtvendname=(TextView) convertView.findViewById(R.id.textView444);
			
			Button btnprdetail=(Button) convertView.findViewById(R.id.btnprevprd);
			
			// Final so the detail button's listener below can capture the purchase for this row.
			final Purchase purchase=purchases.get(position);
			
			SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm");
			
			txtdate.setText(sdf.format(purchase.getPaymentDatep())+"");
			
			txtbillid.setText(purchase.getBillidp()+"");
			
			txttot.setText(purchase.getGrandTotalp()+"");
			
			txtvendname.setText(purchase.getVendorForeignp().getVendNamenew()+"");

			btnprdetail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// open item detail popup with product list.
					List<StockBeanPurchaseItemDetail> detaillist=new ArrayList<StockBeanPurchaseItemDetail>();
					
					// Copies each product of the purchase into a StockBeanPurchaseItemDetail, one
					// list entry per product, in collection order.
					for(PurchaseProduct pitem:purchase.getPurchaseProductCollection())
					{
						StockBeanPurchaseItemDetail objsbpdetail=new StockBeanPurchaseItemDetail();
						objsbpdetail.setSbItemId(pitem.getPpitmidd());
					
						objsbpdetail.setSbItemshortName(pitem.getPitemName());
					
						objsbpdetail.setCategoryName(pitem.getPcatForeign().getCategoryName());
					
						objsbpdetail.setSbItemQty(pitem.getPitemQty());
						
						objsbpdetail.setSbbaseunit(pitem.getPitmbaseunt());
					
						objsbpdetail.setSbItemPrice(pitem.getPitemPrice());
					
						objsbpdetail.setSbItemTotalPrice(pitem.getPitemTtlPrice());
					
						detaillist.add(objsbpdetail);
					}
					
					// A purchase with no products gets a toast instead of an empty dialog.
					if(detaillist.size()<=0)
					{
						Toast.makeText(PurchaseReport.this,"There is no any products in this Purchase.",Toast.LENGTH_SHORT).show();
					}else
					{
						// open product detail popup
						final Dialog dialog = new Dialog(PurchaseReport.this);
						dialog.getWindow();
						// requestWindowFeature has to run before setContentView, or the framework
						// throws.
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.purchasedetailsreport);
										
						// Setting MATCH_PARENT on the window after setContentView makes the detail
						// dialog fill the screen.
						dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						
						TextView txtpurheadertitle=(TextView) dialog.findViewById(R.id.textpurchasetitle);
						
						ListView lvsbcpurdetail = (ListView) dialog.findViewById(R.id.lvsbcpurdetail);
								
						dialog.setCancelable(true);
						
						
						SimpleDateFormat sdf1=new SimpleDateFormat("dd/MM/yyyy HH:mm");
						
						// Title line reads date, bill id and vendor name joined by " - ", then the
						// grand total on a second line.
						txtpurheadertitle.setText(sdf1.format(purchase.getPaymentDatep())+" - "+purchase.getBillidp()+" - "+purchase.getVendorForeignp().getVendNamenew()+"\nGrand Total = "+purchase.getGrandTotalp());
						PurchaseDetailAdapter  adapter = new PurchaseDetailAdapter(PurchaseReport.this,detaillist);
						lvsbcpurdetail.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						dialog.show();
					}
				}
			});
			
					
			return convertView;
		}
		
		
	}


	/**
	 * Read-only adapter over the detail beans built in the row click; it binds seven fields per
	 * product row.
	 */
	class PurchaseDetailAdapter extends BaseAdapter{

		List<StockBeanPurchaseItemDetail> details;
		Context context;
		LayoutInflater inflater;
		
		public PurchaseDetailAdapter(Context ct,
				List<StockBeanPurchaseItemDetail> details) {
			
			context=ct;
			this.details=details;
			
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			
			return details.size();
		}

		@Override
		public Object getItem(int location) {
			
			return details.get(location);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			
			
			// Like the purchase adapter, this inflates a new row on every call and does not reuse
			// the recycled view.
			View convertView=inflater.inflate(R.layout.purchasedetailshorizontallist, null);
			
			TextView txtitmid=(TextView) convertView.findViewById(R.id.textView111);
			
			TextView txtitmname=(TextView) convertView.findViewById(R.id.textView222);
			
			TextView txtcatname=(TextView) convertView.findViewById(R.id.textView333);
			
			TextView txtitmqty=(TextView) convertView.findViewById(R.id.textView444);
			
			TextView txtunitname=(TextView) convertView.findViewById(R.id.textView555);
			
			TextView txtitmpr=(TextView) convertView.findViewById(R.id.textView666);
			
			TextView txtitmtotpr=(TextView) convertView.findViewById(R.id.textView777);
					
		
			
			final StockBeanPurchaseItemDetail item=details.get(position);
			
			
			// Concatenating with "" turns each value, including primitives, into text; a null
			// value shows as the word null.
			txtitmid.setText(item.getSbItemId()+"");
			
			txtitmname.setText(item.getSbItemshortName()+"");
			
			txtcatname.setText(item.getCategoryName()+"");
			
			txtitmqty.setText(item.getSbItemQty()+"");
			
			txtunitname.setText(item.getSbbaseunit()+"");
			
			txtitmpr.setText(item.getSbItemPrice()+"");
			
			txtitmtotpr.setText(item.getSbItemTotalPrice()+"");

			
			return convertView;
		}
		
		
	}

}
