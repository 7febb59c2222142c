/*
 * Shows the Ladger records for one product, picked by an id and a name stored in the default
 * shared preferences, in a list, and lets the user export that same list as a CSV, Excel (.xls
 * through Apache POI) or text file under FruitVegPOS/ReportFolder on external storage. onCreate
 * loads the list once through DaoService and hands it to the inner adapter. The export click
 * handler, both file generators and the adapter all read the shared ladgerList field, so a file
 * holds the rows that were loaded for the screen. After a successful write, a dialog offers to
 * share the file through an ACTION_SEND chooser, and Back opens OpeningStockActivity.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.Ladger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class LadgerReportActivity extends PocketClinicalBaseActivity{
	private LinearLayout btnexportladger;
	private LinearLayout ladgerLayout;
	private ListView lvsbcladger;
	private Context cont;
	private LadgerListAdapter ladgerAdapter;
	/**
	 * Starts empty and is replaced in onCreate by the find result. The adapter keeps this same
	 * list object, and the export code reads the field when a button is tapped.
	 */
	private List<Ladger> ladgerList = new ArrayList<Ladger>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll turns off StrictMode's main-thread checks, so the DAO queries below and the
		// file writes run from click handlers on the UI thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// layoutInflater and dataContainer are inherited from the base activity; the report layout
		// is placed inside that container rather than set as the content view.
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ladgerLayout = (LinearLayout) layoutInflater.inflate(R.layout.ladgerreport, null);
		
		LinearLayout.LayoutParams mLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		ladgerLayout.setLayoutParams(mLayout);
		dataContainer.addView(ladgerLayout);
		
		cont = LadgerReportActivity.this;
		DaoService.getInstance(this);

		btnexportladger = (LinearLayout) ladgerLayout.findViewById(R.id.btnexportladger);
		
		// Only the click listener is attached here; it reads ladgerList when tapped, so loading
		// the list afterwards is fine.
		exportLadgerCSV(btnexportladger);
		
		lvsbcladger = (ListView) ladgerLayout.findViewById(R.id.lvsbcladger);
		
		SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(this);

		// If the preferences were never written, the query uses id 0 and the name "-".
		int mypcid = sp2.getInt(Apputil.PREF_PRDID_LADGER, 0);
		String mypcname = sp2.getString(Apputil.PREF_PRDNM_LADGER, "-");
		// The row count comes from a blank Ladger query and is set as the maximum record value for
		// the find below.
		long count = ((Long) DaoService.getInstance(cont).executeService("Ladger", "count", new Ladger(),null)).longValue();
		ExtraParams exparams = new ExtraParams();
		exparams.setMaxrecord(count);
		
		Ladger query = new Ladger();
		query.setLadgerprid(mypcid);
		query.setLadgerprname(mypcname);

		// The query carries the product id and name read from preferences.
		ladgerList = (List<Ladger>) DaoService.getInstance(cont).executeService("Ladger", "find", query, exparams);

		ladgerAdapter = new LadgerListAdapter(cont, ladgerList);

		lvsbcladger.setAdapter(ladgerAdapter);
		ladgerAdapter.notifyDataSetChanged();
	}
	/**
	 * Attaches the export handler. A tap checks three things in turn: that storage is mounted,
	 * that the list is not empty, and then it creates the folders and offers the three file types.
	 */
	private void exportLadgerCSV(LinearLayout btnexportladger) {
		btnexportladger.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)){ 
					
					// With an empty list, only the "no records" dialog appears and no folders or
					// files are created.
					if (ladgerList.size() > 0) {
						String[] fileTypes = { "CSV","Excel","Text" };
						
						String path1 = Environment
								.getExternalStorageDirectory().toString();

						File folder = new File(path1 + "/FruitVegPOS");
						// The return value is ignored, so an existing folder is fine. This must
						// run before the ReportFolder mkdir, because mkdir creates only one
						// missing level.
						folder.mkdir();

						String path = Environment
								.getExternalStorageDirectory().toString()
								+ "/FruitVegPOS";
						
						File f = new File(path + "/ReportFolder");
						f.mkdir();

						AlertDialog.Builder build = new AlertDialog.Builder(
								cont);
						build.setTitle("Select File Type");
						build.setItems(fileTypes, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The index follows the order of fileTypes: 0 is CSV, 1 is Excel and 2
								// is Text. Text reuses the CSV writer, so the .txt file also holds
								// comma-separated rows.
								switch (which) {
								case 0:
									generateCsvFile(path
											+ "/ReportFolder/ladgercsv.csv");
									break;
								case 1:
									try {
										generateExcelFile(path
												+ "/ReportFolder/ladgerexcel.xls");
									} catch (HPSFException e) {
										e.printStackTrace();
										Toast.makeText(cont, "File not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
									}
									break;
								
								case 2:
									generateCsvFile(path
											+ "/ReportFolder/ladgertxt.txt");
									break;
									
								}

							}
						});
						AlertDialog alert = build.create();
						alert.show();

					} else {

						AlertDialog.Builder build = new AlertDialog.Builder(
								cont);
						build.setTitle("Sorry!!!");
						build.setMessage("There is no any records to export!!!");
						build.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();

									}
								});
						build.show();
					}

				}else{
					
					// When external storage is not mounted, nothing is written; the OK listener is
					// empty and the dialog simply dismisses.
					AlertDialog.Builder build = new AlertDialog.Builder(cont);
					build.setTitle("Sorry!!!");
					build.setMessage("External Memory card is not available for usage.");
					build.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					build.show();
				}
				
			}
		});
	}
	/**
	 * Builds nine header labels and one row of strings per record, in the same column order as the
	 * CSV writer. Each value is joined to "", so a null field becomes the text "null".
	 */
	protected void generateExcelFile(String absolutePath) throws HPSFException {
		ArrayList al = new ArrayList();
		ArrayList arlhd = new ArrayList();
		
		int len = ladgerList.size();
		File file = new File(absolutePath);
		arlhd.add("Product Name");
		arlhd.add("Date");
		arlhd.add("Type");
		arlhd.add("Doc No");
		arlhd.add("Qty(+)");
		arlhd.add("Qty(-)");
		arlhd.add("Unit");
		arlhd.add("Opening Balance");
		arlhd.add("Closing Balance");

		// This is the same pattern as the CSV writer and the list rows, so dates read alike on
		// screen and in every file.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		for (int i = 0; i < len; i++) {
			Ladger ladger = ladgerList.get(i);
			ArrayList rowData = new ArrayList();
			rowData.add(""+ladger.getLadgerprname());
			rowData.add(""+sdf.format(ladger.getLadgerDate()));
			rowData.add(""+ladger.getLadgertype());
			rowData.add(""+ladger.getDocno());
			rowData.add(""+ladger.getQtyplus());
			rowData.add(""+ladger.getQtyminus());
			rowData.add(""+ladger.getLbaseunitForeign().getBaseUnitName());
			rowData.add(""+ladger.getLdopenbal());
			rowData.add(""+ladger.getLdclosebal());
			al.add(rowData);

		}
		// The sheet is named "Test"; the file argument decides where the workbook is written.
		exportToExcel("Test", arlhd, al, file);
	}
	/**
	 * Writes the header into row 0 and each inner list into the rows from 1 onward, every cell as
	 * a string. For three records, rows 0 to 3 are filled. An IOException while writing reaches
	 * the caller as an HPSFException.
	 */
	private void exportToExcel(String sheetName, ArrayList head, ArrayList al,final File f) throws HPSFException {

		final HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(sheetName);
		HSSFRow rowhead = sheet.createRow(0);
		short k = 0;
		
		// One style object is created and applied to every header cell; data cells keep the
		// default style.
		HSSFCellStyle style = wb.createCellStyle();
		style.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER);
		
		for (Iterator iterator = head.iterator(); iterator.hasNext();) {
			HSSFCell cell = rowhead.createCell(k);
			
			cell.setCellStyle(style);
			
			cell.setCellValue((String) iterator.next());
			k++;
		}
		int p = 1;
		for (Iterator iterator = al.iterator(); iterator.hasNext();) {
			HSSFRow row = sheet.createRow(p);
			short col = 0;
			ArrayList alr = (ArrayList) iterator.next();
			for (Iterator iterp = alr.iterator(); iterp.hasNext();) {
				HSSFCell cell = row.createCell(col);
				
				cell.setCellValue((String) iterp.next());
				col++;
			}
			p++;
		}
		wb.setSheetName(0, sheetName);
		try {
			// try-with-resources closes the stream before the dialog opens, so the file is
			// complete when Share is tapped.
			try (FileOutputStream fileOut = new FileOutputStream(f)) {
				wb.write(fileOut);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(cont);
			builder.setTitle("File Save...");
			builder.setMessage("File is saved at:-\n/mnt/sdcard/FruitVegPOS/ReportFolder/ladgerexcel.xls");
			builder.setPositiveButton("Close",new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

			builder.setNegativeButton("Share",new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									if (f.exists()) {

										Intent intentSh = new Intent(Intent.ACTION_SEND);
										intentSh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intentSh.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(f));
										intentSh.setType("text/*");
										startActivity(Intent.createChooser(intentSh,"Share Report via"));

									}
									dialog.dismiss();
								}
							});

			builder.show();
		} catch (IOException e) {
			// The IOException is rethrown as HPSFException, which the caller catches and shows.
			throw new HPSFException(e.getMessage());
		}
		
	}


	/**
	 * Writes the header line and one line per record. Fields are separated by ',' and lines end
	 * with '\n', with no quoting. FileWriter(String) replaces any existing file of that name.
	 */
	protected void generateCsvFile(String sFileName) {
		try {
			int len = ladgerList.size();
			// This File object is kept for the Share handler's existence check; writing goes
			// through the name directly.
			File file = new File(sFileName);
			try (FileWriter writer = new FileWriter(sFileName)) {

				writer.append("Product Name");
				writer.append(',');

				writer.append("Date");
				writer.append(',');
			
				writer.append("Type");
				writer.append(',');
			
				writer.append("Doc No");
				writer.append(',');

				writer.append("Qty(+)");
				writer.append(',');
			
				writer.append("Qty(-)");
				writer.append(',');
			
				writer.append("Unit");
				writer.append(',');

				writer.append("Opening Balance");
				writer.append(',');

				writer.append("Closing Balance");
				writer.append('\n');

				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				// Each line holds nine fields, matching the nine header labels above.
				for (int i = 0; i < len; i++) {
					Ladger ladger = ladgerList.get(i);
					writer.append(""+ladger.getLadgerprname());
					writer.append(',');
					writer.append(""+sdf.format(ladger.getLadgerDate()));
					writer.append(',');
					writer.append(""+ladger.getLadgertype());
					writer.append(',');
					writer.append(""+ladger.getDocno());
					writer.append(',');
				
					// Quantities are written as they are, zero included, unlike the list rows,
					// which leave non-positive quantities blank.
					writer.append(""+ladger.getQtyplus());
					writer.append(',');
					writer.append(""+ladger.getQtyminus());
					writer.append(',');
				
					writer.append(""+ladger.getLbaseunitForeign().getBaseUnitName());
					writer.append(',');
					writer.append(""+ladger.getLdopenbal());
					writer.append(',');
					writer.append(""+ladger.getLdclosebal());
					writer.append('\n');
				}
				writer.flush();
			}
			// The dialog appears only after the writer has been closed; an IOException skips it
			// and goes to the catch block.
			AlertDialog.Builder builder = new AlertDialog.Builder(cont);
			builder.setTitle("File Save...");
			builder.setMessage("File is saved at:-\n" + sFileName);
			builder.setPositiveButton("Close",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});

			builder.setNegativeButton("Share",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					if (file.exists()) {

						Intent intentSh = new Intent(Intent.ACTION_SEND);
						intentSh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentSh.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
						intentSh.setType("text/*");
						startActivity(Intent.createChooser(intentSh,"Share Report via"));

					}
					dialog.dismiss();
				}
			});

			builder.show();
		} catch (IOException e) {
			// On an IO failure the trace is logged, a toast says so and no save dialog appears.
			e.printStackTrace();
			Toast.makeText(cont, "File not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * After the default back handling and finish(), this starts OpeningStockActivity with no
	 * flags, so a new instance is placed on top of whatever remains in the task.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent intmain = new Intent(LadgerReportActivity.this,OpeningStockActivity.class);
		startActivity(intmain);
	}
	
	
	/**
	 * Shows one row per Ladger in the list it is given. The item id is the list position, not a
	 * record id.
	 */
	class LadgerListAdapter extends BaseAdapter {
		Context context;
		List<Ladger> ladgers;
		LayoutInflater inflater;

		public LadgerListAdapter(Context context,
				List<Ladger> ladgers) {
			this.context = context;
			this.ladgers = ladgers;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return ladgers.size();

		}

		@Override
		public Object getItem(int position) {
			return ladgers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not used.
			View v = inflater.inflate(R.layout.ladgerhorizontallist, null);

			// The ids textView111 to textView888 take, in order, the date, type, doc no, qty(+),
			// qty(-), unit, opening balance and closing balance. The product name is not shown in
			// the rows.
			TextView txtdt = (TextView) v.findViewById(R.id.textView111);
			TextView txttype = (TextView) v.findViewById(R.id.textView222);
			TextView txtdocno = (TextView) v.findViewById(R.id.textView333);
			TextView txtqtyp = (TextView) v.findViewById(R.id.textView444);
			TextView txtqtym = (TextView) v.findViewById(R.id.textView555);
			TextView txtunit = (TextView) v.findViewById(R.id.textView666);
			TextView txtopbal = (TextView) v.findViewById(R.id.textView777);
			TextView txtCLOSEBAL = (TextView) v.findViewById(R.id.textView888);

			Ladger listItem = ladgers.get(position);

			// quantities are shown only when positive
			if(listItem.getQtyplus()>0){
				
				txtqtyp.setText("" + listItem.getQtyplus());
			}else{
				txtqtyp.setText("");
			}
			
			if(listItem.getQtyminus()>0){
				
				txtqtym.setText("" + listItem.getQtyminus());
			}else{
				txtqtym.setText("");
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			txtdt.setText(""+sdf.format(listItem.getLadgerDate()));
			
			txttype.setText(""+listItem.getLadgertype());
			txtdocno.setText(""+listItem.getDocno());
			// As in the exports, the unit name is read through getLbaseunitForeign() for each row.
			txtunit.setText(""+listItem.getLbaseunitForeign().getBaseUnitName());
			
			txtopbal.setText(""+listItem.getLdopenbal());
			txtCLOSEBAL.setText(""+listItem.getLdclosebal());
			
			return v;
		}

	}

}
