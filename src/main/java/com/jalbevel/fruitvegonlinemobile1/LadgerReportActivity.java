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

/**
 * Shows the stock ledger for the product whose id and name are stored in default preferences, and
 * exports the loaded rows as CSV, Excel or text.
 */
public class LadgerReportActivity extends PocketClinicalBaseActivity{
	private LinearLayout btnexportladger;
	private LinearLayout ladgerLayout;
	private ListView lvsbcladger;
	private Context cont;
	private LadgerListAdapter adaptercategory;
	private List<Ladger> bydaylist55 = new ArrayList<Ladger>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lifts StrictMode thread checks so the DAO queries below can run on the main thread
		// without a policy violation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ladgerLayout = (LinearLayout) layoutInflater.inflate(R.layout.ladgerreport, null);
		
		LinearLayout.LayoutParams mLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		ladgerLayout.setLayoutParams(mLayout);
		// The report layout goes inside the base activity's dataContainer rather than becoming the
		// content view.
		dataContainer.addView(ladgerLayout);
		
		cont = LadgerReportActivity.this;
		DaoService.getInstance(this);

		btnexportladger = (LinearLayout) ladgerLayout.findViewById(R.id.btnexportladger);
		
		// This only sets the click listener; nothing is exported until the button is tapped.
		exportSaleByCatCSV(btnexportladger);
		
		lvsbcladger = (ListView) ladgerLayout.findViewById(R.id.lvsbcladger);
		
		SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(this);

		// When no product was chosen, the id falls back to 0 and the name to "-", and the find
		// runs with those values.
		int mypcid = sp2.getInt(Apputil.PREF_PRDID_LADGER, 0);
		String mypcname = sp2.getString(Apputil.PREF_PRDNM_LADGER, "-");
		// The total ledger row count is passed as the record limit, so the find is not capped
		// below the table size.
		long maximumidcat = ((Long) DaoService.getInstance(cont).executeService("Ladger", "count", new Ladger(),null)).longValue();
		ExtraParams extraidss = new ExtraParams();
		extraidss.setMaxrecord(maximumidcat);
		
		Ladger cativet = new Ladger();
		cativet.setLadgerprid(mypcid);
		cativet.setLadgerprname(mypcname);

		// The list is loaded once here, and the list view and all exports use it, so an export
		// matches what was shown at creation.
		bydaylist55 = (List<Ladger>) DaoService.getInstance(cont).executeService("Ladger", "find", cativet, extraidss);

		adaptercategory = new LadgerListAdapter(cont, bydaylist55);

		lvsbcladger.setAdapter(adaptercategory);
		adaptercategory.notifyDataSetChanged();
	}
	private void exportSaleByCatCSV(LinearLayout btnexportladger) {
		btnexportladger.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Exports need mounted external storage; otherwise only a message is shown.
				if(Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)){ 
					
					if (bydaylist55.size() > 0) {
						String[] pdf = { "CSV","Excel","Text" };
						
						String path1 = Environment
								.getExternalStorageDirectory().toString();

						File f3 = new File(path1 + "/FruitVegPOS");
						// mkdir creates one level at a time, so FruitVegPOS must exist before
						// ReportFolder. An existing folder is fine, because the result is ignored.
						f3.mkdir();

						String path = Environment
								.getExternalStorageDirectory().toString()
								+ "/FruitVegPOS";
						
						File f = new File(path + "/ReportFolder");
						f.mkdir();

						AlertDialog.Builder build = new AlertDialog.Builder(
								cont);
						build.setTitle("Select File Type");
						build.setItems(pdf, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dia, int on) {
								// The index follows the order of pdf: 0 is CSV, 1 is Excel and 2
								// is Text. Text reuses the CSV writer, so the .txt file also holds
								// comma-separated rows.
								switch (on) {
								case 0:
									generateCsvFile20(path
											+ "/ReportFolder/ladgercsv.csv");
									break;
								case 1:
									try {
										generateExcelFile20(path
												+ "/ReportFolder/ladgerexcel.xls");
									} catch (HPSFException e) {
										e.printStackTrace();
										Toast.makeText(cont, "File not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
									}
									break;
								
								case 2:
									generateCsvFile20(path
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
									public void onClick(DialogInterface dia,
											int aa) {

										dia.dismiss();

									}
								});
						build.show();
					}

				}else{
					
					AlertDialog.Builder build = new AlertDialog.Builder(cont);
					build.setTitle("Sorry!!!");
					build.setMessage("External Memory card is not available for usage.");
					build.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					build.show();
				}
				
			}
		});
	}
	/**
	 * Builds a header row and one all-string row per ledger entry, in the same nine-column order
	 * as the CSV export. Prefixing with "" turns a null field into the text "null".
	 */
	protected void generateExcelFile20(String absolutePath) throws HPSFException {
		ArrayList al = new ArrayList();
		ArrayList arlhd = new ArrayList();
		
		int len = bydaylist55.size();
		File f10 = new File(absolutePath);
		arlhd.add("Product Name");
		arlhd.add("Date");
		arlhd.add("Type");
		arlhd.add("Doc No");
		arlhd.add("Qty(+)");
		arlhd.add("Qty(-)");
		arlhd.add("Unit");
		arlhd.add("Opening Balance");
		arlhd.add("Closing Balance");

		// Same pattern as the list rows and the CSV: day/month/year with 24-hour time.
		SimpleDateFormat sdf11 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		for (int i = 0; i < len; i++) {
			Ladger invf1 = bydaylist55.get(i);
			ArrayList arl1 = new ArrayList();
			arl1.add(""+invf1.getLadgerprname());
			arl1.add(""+sdf11.format(invf1.getLadgerDate()));
			arl1.add(""+invf1.getLadgertype());
			arl1.add(""+invf1.getDocno());
			arl1.add(""+invf1.getQtyplus());
			arl1.add(""+invf1.getQtyminus());
			arl1.add(""+invf1.getLbaseunitForeign().getBaseUnitName());
			arl1.add(""+invf1.getLdopenbal());
			arl1.add(""+invf1.getLdclosebal());
			al.add(arl1);

		}
		exportToExcel20("Test", arlhd, al, f10);
	}
	/**
	 * Each inner list must hold only Strings, or the cast in the cell loop fails.
	 */
	private void exportToExcel20(String sheetName, ArrayList head, ArrayList al,final File f) throws HPSFException {

		final HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(sheetName);
		HSSFRow rowhead = sheet.createRow((short) 0);
		short k = 0;
		
		HSSFCellStyle style = wb.createCellStyle();
		style.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER);
		
		for (Iterator iterator = head.iterator(); iterator.hasNext();) {
			HSSFCell cell = rowhead.createCell((short) k);
			
			cell.setCellStyle(style);
			
			String string = (String) iterator.next();
			cell.setCellValue(string);
			k++;
		}
		// Data rows start at 1 because row 0 holds the centred headers.
		int p = 1;
		for (Iterator iterator = al.iterator(); iterator.hasNext();) {
			HSSFRow rowhead1 = sheet.createRow(p);
			short sh1 = 0;
			ArrayList alr = (ArrayList) iterator.next();
			for (Iterator iterp = alr.iterator(); iterp.hasNext();) {
				HSSFCell cel1 = rowhead1.createCell((short) sh1);
				
				String str = (String) iterp.next();
				cel1.setCellValue(str);
				sh1++;
			}
			p++;
		}
		wb.setSheetName(0, sheetName);
		try {
			// Any existing file at this path is overwritten.
			try (FileOutputStream fileOut = new FileOutputStream(f)) {
				wb.write(fileOut);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(cont);
			builder.setTitle("File Save...");
			builder.setMessage("File is saved at:-\n/mnt/sdcard/FruitVegPOS/ReportFolder/ladgerexcel.xls");
			builder.setPositiveButton("Close",new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									arg0.dismiss();
								}
							});

			builder.setNegativeButton("Share",new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int arg1) {

									// Sharing sends a file URI of the written report and is
									// skipped if the file no longer exists.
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
	 * Fields are written unquoted, so a value containing a comma or newline would break the
	 * nine-column layout.
	 */
	protected void generateCsvFile20(String sFileName) {
		try {
			int len = bydaylist55.size();
			File f1 = new File(sFileName);
			// FileWriter truncates any existing file at this path.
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

				SimpleDateFormat sdf12 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				for (int i = 0; i < len; i++) {
					Ladger invs1 = bydaylist55.get(i);
					writer.append(""+invs1.getLadgerprname());
					writer.append(',');
					writer.append(""+sdf12.format(invs1.getLadgerDate()));
					writer.append(',');
					writer.append(""+invs1.getLadgertype());
					writer.append(',');
					writer.append(""+invs1.getDocno());
					writer.append(',');
				
					writer.append(""+invs1.getQtyplus());
					writer.append(',');
					writer.append(""+invs1.getQtyminus());
					writer.append(',');
				
					writer.append(""+invs1.getLbaseunitForeign().getBaseUnitName());
					writer.append(',');
					writer.append(""+invs1.getLdopenbal());
					writer.append(',');
					writer.append(""+invs1.getLdclosebal());
					writer.append('\n');
				}
				writer.flush();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(cont);
			builder.setTitle("File Save...");
			builder.setMessage("File is saved at:-\n" + sFileName);
			builder.setPositiveButton("Close",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0,int arg1) {
					arg0.dismiss();
				}
			});

			builder.setNegativeButton("Share",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int arg1) {

					if (f1.exists()) {

						Intent intentSh = new Intent(Intent.ACTION_SEND);
						intentSh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentSh.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(f1));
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
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent intmain = new Intent(LadgerReportActivity.this,OpeningStockActivity.class);
		startActivity(intmain);
	}
	
	
	/**
	 * Inflates a fresh row on every call and ignores convertView, so no row state carries between
	 * positions.
	 */
	class LadgerListAdapter extends BaseAdapter {
		Context context;
		List<Ladger> dashboardDetailItems;
		LayoutInflater inflater;

		public LadgerListAdapter(Context context,
				List<Ladger> dashboardDetailItems) {
			this.context = context;
			this.dashboardDetailItems = dashboardDetailItems;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return dashboardDetailItems.size();

		}

		@Override
		public Object getItem(int position) {
			return dashboardDetailItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = inflater.inflate(R.layout.ladgerhorizontallist, null);

			TextView txtdt = (TextView) v.findViewById(R.id.textView111);
			TextView txttype = (TextView) v.findViewById(R.id.textView222);
			TextView txtdocno = (TextView) v.findViewById(R.id.textView333);
			TextView txtqtyp = (TextView) v.findViewById(R.id.textView444);
			TextView txtqtym = (TextView) v.findViewById(R.id.textView555);
			TextView txtunit = (TextView) v.findViewById(R.id.textView666);
			TextView txtopbal = (TextView) v.findViewById(R.id.textView777);
			TextView txtCLOSEBAL = (TextView) v.findViewById(R.id.textView888);

			// Positions come from the same list the activity exports, so list rows and file rows
			// line up.
			Ladger listItem = dashboardDetailItems.get(position);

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
			txtunit.setText(""+listItem.getLbaseunitForeign().getBaseUnitName());
			
			txtopbal.setText(""+listItem.getLdopenbal());
			txtCLOSEBAL.setText(""+listItem.getLdclosebal());
			
			return v;
		}

	}

}
