/*
 * Shows per-day sales totals for a chosen date range and exports them as CSV, Excel or text. Two
 * date pickers fill the from and to fields. The update button parses those fields, queries the
 * sales in that range and groups them by day into the prc table. The list adapter shows prc, and
 * the export handlers write the same table, adding the currency symbol read in onCreate. onCreate
 * sets both fields to today and clicks update once, so the screen opens with today's figures.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.AppSetting;
import com.jalbevel.fruitvegonlinemobile1.model.BaseEntity;
import com.jalbevel.fruitvegonlinemobile1.model.Sale;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class SalesByDate extends PocketClinicalBaseActivity{
	private Context cont;
	private EditText edtdatefromday,edtdatetoday;
	private Button btnupdtday,btnexportsalesbydate;
	private LinearLayout salesByDate;
	/**
	 * Locale.US symbols and the ungrouped "#0.00" pattern give strings such as "1234.50", with a
	 * dot and no thousands separator. That is why the grouping loop can read totals back with
	 * Double.parseDouble, and why CSV fields contain no stray commas.
	 */
	static NumberFormat formatter = new DecimalFormat ("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog: 0 opens the from-date picker and
	 * 1 opens the to-date picker.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	/**
	 * Last from-date chosen, with the month 0-based so it can index arrMonth; these values seed
	 * the from-date picker.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Last to-date chosen, kept the same way for the second picker.
	 */
	private int mYear1;
	private int mMonth1;
	private int mDay1;
	ImageButton reportview;
	/**
	 * Counts clicks on reportview; an even value means the next click goes to landscape and an odd
	 * value means portrait.
	 */
	int checkView=0;
	protected List<Sale> bydaylist;
	/**
	 * One row per calendar day in the range. Column 0 is the date as dd/MM/yyyy. Columns 1–6 hold
	 * cash, UPI and credit amount/count pairs, then subtotal (7), tax (8), grand total (9), total
	 * count (10) and discount (11). A day with no sales shows "-" in every column. The table
	 * starts with zero rows, so export refuses until a load has run.
	 */
	protected String[][] prc=new String[0][12];
	private ListView listview;
	protected ByDateListAdapter adapterbydate;
	/**
	 * Currency symbol put in front of amount cells in exports, set from the settings record in
	 * onCreate.
	 */
	static String cursymbl="";
	/**
	 * Builds the "d Mon, yyyy" text in the date fields; these must stay English abbreviations
	 * because updateByDate parses them with Locale.ENGLISH.
	 */
	private String arrMonth[]={"Jan","Feb","Mar","Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Permits every operation on the main thread, where the click handlers below run their
		// database queries and file writes.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		salesByDate = (LinearLayout) layoutInflater.inflate(R.layout.salesbydate, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		  LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		salesByDate.setLayoutParams(layoutParams);
		// Adds the inflated layout to dataContainer, which comes from the base activity.
		dataContainer.addView(salesByDate);
		cont = this;
		DaoService dao = DaoService.getInstance(this);
		edtdatefromday = (EditText) salesByDate.findViewById(R.id.edtdatefromday);
		edtdatetoday = (EditText) salesByDate.findViewById(R.id.edtdatetoday);
		btnupdtday = (Button) salesByDate.findViewById(R.id.btnupdtday);
		// This only attaches the listener and does not run it, so looking up listview on the next
		// line is still early enough for the performClick at the end of onCreate.
		updateByDate(btnupdtday);
		listview = (ListView) salesByDate.findViewById(R.id.lvsalesbydatedisplist);
		btnexportsalesbydate = (Button) salesByDate.findViewById(R.id.btnexportsalesbydate);
		exportSalesByDateCSV(btnexportsalesbydate); 
		
		// From and to both start at today, so the first load covers a single day.
		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		
		mYear1 = cal.get(Calendar.YEAR);
		mMonth1 = cal.get(Calendar.MONTH);
		mDay1 = cal.get(Calendar.DAY_OF_MONTH);
		
		// For day 5 and month index 2 this gives "5 Mar, " followed by the year.
		edtdatefromday.setText(new StringBuilder().append(mDay).append(" ").append(arrMonth[mMonth]).append(", ").append(mYear));
		edtdatetoday.setText(new StringBuilder().append(mDay).append(" ").append(arrMonth[mMonth]).append(", ").append(mYear));
		
		// onTouch returns false, so the EditText still handles the touch normally after the picker
		// is asked for.
		edtdatefromday.setOnTouchListener(new View.OnTouchListener() {
		  public boolean onTouch(View v, MotionEvent event) {
		    showDialog(DATE_DIALOG_ID);
		    return false;  
		  }});
		
		edtdatetoday.setOnTouchListener(new View.OnTouchListener() {
		  public boolean onTouch(View v, MotionEvent event) {
		    showDialog(DATE_DIALOG_ID1);
		    return false;  
		  }});
		
		
		 // Reads the settings record with id 1; its currency is the prefix used by addAmountCell
		 // and writeAmountCell.
		 AppSetting appSetting = (AppSetting) dao.executeService("AppSetting", "get", new BaseEntity(1L), null);
  		 cursymbl = appSetting.getCurrency()+"";

		reportview = (ImageButton) salesByDate.findViewById(R.id.reportview);
  		reportview.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				// The parity of checkView alternates the orientation: the first click goes to
  				// landscape, the second to portrait, and so on, with the icon swapped to match.
  				if(checkView%2==0){		 
  					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
  					reportview.setImageResource(R.drawable.reportm);
  				}else{
  					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  					reportview.setImageResource(R.drawable.reportt);
  				}
  				checkView++;	
  			}
  		});
  		// Runs the update handler once with today's dates so the list is filled on opening; it
  		// must come after the field texts are set above.
  		btnupdtday.performClick();
	}
	
	/**
	 * Attaches the export handler. When external storage is mounted and prc has rows, it makes
	 * sure FruitVegPOS/ReportFolder exists and asks which of the three formats to write.
	 */
	private void exportSalesByDateCSV(Button button){
		button.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) { 
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// prc has rows once a load produced at least one day; a from-date later than the
			// to-date gives zero rows and lands in the else branch.
			if(prc.length>0){
			       		final CharSequence[] items={"CSV", "Excel", "Text"};
			    	    	File folder1 = new File(Environment.getExternalStorageDirectory()+"" + "/FruitVegPOS");
			    			// mkdir creates only one level, so the parent is made before
			    			// ReportFolder; a false result when a folder already exists is
			    			// ignored.
			    			folder1.mkdir();
			    	    	final String storPath = Environment.getExternalStorageDirectory().toString() +"/FruitVegPOS";
			    	    	File folder = new File(storPath+"/ReportFolder");
			    			folder.mkdir();
			    			AlertDialog.Builder builder = new AlertDialog.Builder(cont);
			    	    	builder.setTitle("Select File Type");
			    	    	builder.setItems(items, new DialogInterface.OnClickListener() {
			    	    	    public void onClick(DialogInterface dialog, int item) {
			    	    	    	switch (item) {
									case 0:
										 	generateCsvFile(storPath+"/ReportFolder/salestotalbydatecsv.csv");
										 	break;
									
									case 1:
										 
											// An IOException from writing arrives wrapped in
											// HPSFException and is only printed here, so no dialog
											// appears on failure.
											try {
												 generateExcelFile(storPath+"/ReportFolder/salestotalbydateexcel.xls");
											} catch (HPSFException e) {
												e.printStackTrace();
											}
											 
										break;
										
									// Text output uses the same comma-separated writer as CSV;
									// only the file name differs.
									case 2:
										 	generateCsvFile(storPath+"/ReportFolder/salestotalbydatetxt.txt");
										 	break;
										
									}					
									
			    	    	   }
			    	    	});
			    	    	AlertDialog alert = builder.create();
			    	    	alert.show();
					 
			       	
			} 
			else{
				AlertDialog.Builder builder = new AlertDialog.Builder(cont);
			    builder.setTitle("Sorry!!!");
			    builder.setMessage("There is no any records to export!!!");
			    builder.setPositiveButton("Ok",	new DialogInterface.OnClickListener() {
			   	                      public void onClick(DialogInterface dialog,int which) {
			   	                    	  dialog.dismiss(); 
		   	                      }
			    });
			    builder.show();
			}
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(cont);
			    builder.setTitle("Sorry!!!");
			    builder.setMessage("External Memory card is not available for usage.");
			    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	
		            }
		        });
			    builder.show();
			    
			}
				
		}
		
	  });
	}
	
	/**
	 * Builds the 12 header titles and one 12-string list per prc row, then passes both to
	 * exportToExcel. Date and count columns are copied unchanged; amount columns go through
	 * addAmountCell.
	 */
	protected void generateExcelFile(String fileName) throws HPSFException {
	 	ArrayList arrList=new ArrayList();
		ArrayList arrHead=new ArrayList();
	 	int arrayLength = prc.length;
	 	File file = new File(fileName); 
	 	 arrHead.add("Date");
	 	 arrHead.add("Cash");
	 	 arrHead.add("Cash Invoice Count");
	 	 arrHead.add("UPI");
	 	 arrHead.add("UPI Invoice Count");
	 	 arrHead.add("Credit");
	 	 arrHead.add("Credit Invoice Count");
	 	 arrHead.add("Sub Total");
	 	 arrHead.add("Tax Total");
	 	 arrHead.add("Grand Total");
	 	 arrHead.add("Total Invoice Count");
	 	 arrHead.add("Discount Total");
			 
		    for (int i = 0; i < arrayLength; i++) {
		    	ArrayList arrRowT=new ArrayList();
		    	 
                arrRowT.add((prc[i][0])+""); 
                
                addAmountCell(arrRowT ,prc[i][1]);
                
                arrRowT.add((prc[i][2])+""); 
                
                addAmountCell(arrRowT ,prc[i][3]);
                
                arrRowT.add((prc[i][4])+""); 
                
                addAmountCell(arrRowT ,prc[i][5]);
                
                arrRowT.add((prc[i][6])+""); 
                
                addAmountCell(arrRowT ,prc[i][7]);
                
                addAmountCell(arrRowT , prc[i][8]);
                
                addAmountCell(arrRowT , prc[i][9]);
                
                
                arrRowT.add((prc[i][10])+""); 
                
                addAmountCell(arrRowT , prc[i][11]);
	 	         
			     arrList.add(arrRowT);
			   
		    }
			exportToExcel("Test", arrHead, arrList, file);
		 
	}

	/**
	 * "-" (a day without sales) stays as it is; any other value gets the currency symbol, so
	 * "12.50" with symbol "$" becomes "$12.50". Every cell is therefore stored as text, not as a
	 * number.
	 */
	private void addAmountCell(ArrayList arrList, String cellValue) {
		if(cellValue.equalsIgnoreCase("-"))
        arrList.add(cellValue+"");
		else
		arrList.add(cursymbl+""+(cellValue)); 	
	}
	
	/**
	 * Writes a one-sheet workbook: row 0 holds the titles in a centred style and row n holds the
	 * n-th inner list. It then shows a saved dialog offering Share.
	 */
	private void exportToExcel(String sheetName,ArrayList titleRow,ArrayList arrList,File outputFile) throws HPSFException  {
		
		final File finalOutputFile = outputFile;
		// Create a instance of the HSSFWorkbook
		final HSSFWorkbook workbook = new HSSFWorkbook();
  
		// Create a new sheet in the Workbook
		HSSFSheet sheet1 = workbook.createSheet(sheetName);
  
		// Create a instance of the HSSFRow
		HSSFRow row0 = sheet1.createRow(0);
		HSSFCellStyle cs=workbook.createCellStyle();
		cs.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER); 	   
		int i = 0;
		// Insert value into the first row
		for (Iterator<?> it = titleRow.iterator(); it.hasNext();) {
			// The column index is cast to short; twelve columns are well within that range.
			HSSFCell cell = row0.createCell((short)i);
			cell.setCellStyle(cs);
			cell.setCellValue((String) it.next());
			i++;
		}
		// Insert values other than first row
		int rowNo = 1;
		 ArrayList temp;
		// Each element must be an ArrayList of Strings, otherwise the casts here and below throw.
		for (Object arrListFromList : arrList) {
			HSSFRow row = sheet1.createRow(rowNo);
			 temp = (ArrayList)arrListFromList;
			i = 0;
			for (Iterator<?> it = temp.iterator(); it.hasNext();) {
				HSSFCell cell = row.createCell((short)i);
				cell.setCellValue((String) it.next());
				i++;
			}
			rowNo++;
		}
		workbook.setSheetName(0, sheetName);
		// The success dialog appears only after the workbook is written and the stream closed; an
		// IOException skips it and is rethrown as HPSFException.
		try {
			FileOutputStream fos = new FileOutputStream(finalOutputFile);
			workbook.write(fos);
			fos.close();
  
			AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		    builder.setTitle("File Save...");
		    builder.setMessage("File is saved at:-\n" + finalOutputFile.getPath());

		    builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.dismiss();
	                }
	            });
					    builder.setNegativeButton("Share", new DialogInterface.OnClickListener() {
					          
					        	
			                    public void onClick(DialogInterface dialog, int which) {

			                    	
        						   // Share sends the file through ACTION_SEND with a chooser; if
        						   // the file is missing, nothing is sent and the dialog just
        						   // closes.
        						   if(finalOutputFile.exists()){
       								 
       								Intent emailIntent = new Intent(Intent.ACTION_SEND);
       								emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       								emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,Uri.fromFile(finalOutputFile));
       								emailIntent.setType("text/*");
       								startActivity(Intent.createChooser(emailIntent,"Share Report via"));
       								 
       								
       								}
       								 dialog.dismiss();
			                 }
			             });
					    builder.show();
		} catch (IOException e) {
			throw new HPSFException(e.getMessage());
		}
	}

	/**
	 * Writes one header line and one line per prc row, with fields joined by commas and no
	 * quoting. That works because dates use slashes and amounts have no grouping commas. On an
	 * IOException the trace is printed and no dialog is shown.
	 */
	protected void generateCsvFile(String sFileName) {
		int arrayLength = prc.length; 
		File gpxfile = new File(sFileName);
		try {
		    FileWriter writer = new FileWriter(sFileName); 
		    writer.append("Date");
		    writer.append(',');
		    writer.append("Cash");
		    writer.append(',');
		    writer.append("Cash Invoice Count");
		    writer.append(',');
		    writer.append("UPI");
		    writer.append(',');
		    writer.append("UPI Invoice Count");
		    writer.append(',');
		    writer.append("Credit");
		    writer.append(',');
		    writer.append("Credit Invoice Count");
		    writer.append(',');
		    writer.append("Sub Total");
		    writer.append(',');
		    writer.append("Tax Total");
		    writer.append(',');
		    writer.append("Grand Total");
		    writer.append(',');
		    writer.append("Total Invoice Count");
		    writer.append(',');
		    writer.append("Discount Total");
		    // Column order matches the prc layout and the Excel header list.
		    writer.append('\n'); 
		    for (int i = 0; i < arrayLength; i++) {
		    	
		         writer.append(prc[i][0]);
		         writer.append(',');
			     
		         writeAmountCell(writer,prc[i][1]);
		         writer.append(',');
		     
		         writer.append(prc[i][2]);
		         writer.append(',');
			     
		         writeAmountCell(writer,prc[i][3]);
		         writer.append(',');
		     
		         writer.append(prc[i][4]);
		         writer.append(',');
			     
		         writeAmountCell(writer,prc[i][5]);
		         writer.append(',');
		     
		         writer.append(prc[i][6]);
		         writer.append(',');
			      
		         writeAmountCell(writer,prc[i][7]);
		         writer.append(',');
			     
		         writeAmountCell(writer,prc[i][8]);
		         writer.append(',');    
		    
		         writeAmountCell(writer,prc[i][9]);
		         writer.append(',');
		         
		         writer.append(prc[i][10]);
		         writer.append(',');
			     
		         writeAmountCell(writer,prc[i][11]);
		        
			     writer.append('\n');    
		    }
		    writer.flush();
		    writer.close();
		     
		    AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		    builder.setTitle("File Save...");
		    builder.setMessage("File is saved at:-\n"
		            + sFileName);

		    builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.dismiss();
	                }
	            });

					    builder.setNegativeButton("Share", new DialogInterface.OnClickListener() {
					          
					        	
			                    public void onClick(DialogInterface dialog, int which) {

			                    	 
 						       if(gpxfile.exists()){
        								 
        						   Intent emailIntent = new Intent(Intent.ACTION_SEND);
        						   emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        						   emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,Uri.fromFile(gpxfile));
        					       emailIntent.setType("text/*");
	       						   startActivity(Intent.createChooser(emailIntent,"Share Report via"));
 	       								
       								}
       								dialog.dismiss();
 			                 }
			             });
					    builder.show();
		} catch (IOException e) {
		       e.printStackTrace();       
		} 
	}
	
	/**
	 * Same "-" rule as addAmountCell, but written straight to the stream.
	 */
	private void writeAmountCell(FileWriter writer,String cellValue)throws IOException{
		if(cellValue.equalsIgnoreCase("-"))
		writer.append(cellValue+"");
	    else
		writer.append(cursymbl+""+(cellValue)); 	
		
		}

	/**
	 * Attaches the report loader. It parses both fields into a day range and fetches the sales for
	 * it. It then builds one prc row per day, adds each sale into its day's columns and shows the
	 * table in the list.
	 */
	private void updateByDate(Button button) {
		button.setOnClickListener(new View.OnClickListener() {
			 
			// Hold the parsed range between steps of onClick and are reset to null at the start of
			// each click.
			private Date fromDate;
			private Date toDate;
			private String convertedDate1;
			private String convertedDate2;
		
			
			public void onClick(View v) {
				fromDate    = null;
				toDate    = null;
				
				// Locale.ENGLISH matches the arrMonth abbreviations; numeric parsing also accepts
				// the one-digit day written by the pickers.
				SimpleDateFormat sdf1  = new SimpleDateFormat("dd MMM, yyyy HH:mm:ss", Locale.ENGLISH);
				
				// The from day starts at 00:00:00 and the to day ends at 23:59:00, so the day list
				// below includes both end days.
				String fromText = edtdatefromday.getText().toString().trim()+" 00:00:00";
				String toText = edtdatetoday.getText().toString().trim()+" 23:59:00";
				
				
				// The appended time adds 9 characters, so this passes only when each trimmed field
				// has at least 2 characters; an empty field gives length 9 and nothing is loaded.
				if(fromText.length()>10 && toText.length()>10) {
					// Uses the total number of Sale records as the record maximum passed to the
					// query.
					long noofrecs = (Long) DaoService.getInstance(cont).executeService("Sale","count",new Sale(),null);
					ExtraParams exp = new ExtraParams();
					exp.setMaxrecord(noofrecs);
				
					try {
						Date frmdt  = sdf1.parse(fromText);
						Date tomdt  = sdf1.parse(toText);
						
						// Both patterns use the default time zone and whole seconds, so this
						// reformat and reparse yields the same instants as frmdt and tomdt.
						SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						convertedDate1 = fromUser.format(frmdt);
						convertedDate2 = fromUser.format(tomdt);
						fromDate = fromUser.parse(convertedDate1);
						toDate = fromUser.parse(convertedDate2);
					    exp.setStdt(fromDate);
					    exp.setEddt(toDate);
						
						
					} catch (ParseException e) {
						// On a parse failure the toast is shown and prc and the list stay as they
						// were.
						e.printStackTrace();
						Toast.makeText(cont,"Invalid date selection.",Toast.LENGTH_LONG).show();
						return;
					}
					
					
					
				   	Sale sale = new Sale();
			   	sale.setPaymentDate(fromDate);
		
					
			   	// The query gets the from-date on the Sale object and the full range in exp.
			   	bydaylist = (List<Sale>) DaoService.getInstance(cont).executeService("Sale","salebydate",sale,exp);
			   	// The day list alone decides the rows; a returned sale whose date is not in it is
			   	// skipped.
			   	List<String> dateList = obtenerFechasDiariasIntervalo(fromDate, toDate);
			   	
			   	int g = dateList.size();
			   	int h = bydaylist.size();
			   	
			   	prc=new String[g][12];
			   	Sale sl;
			   	String checkDate;
			   	 
			   	
			   	
			   	SimpleDateFormat sdsale = new SimpleDateFormat("dd/MM/yyyy");
				// Every column starts as "-", so days without sales show only dashes.
				for(int k=0;k<g;k++){
					prc[k][0] = dateList.get(k);
					 for(int cc=1;cc<=11;cc++) {
					 	prc[k][cc] = "-";
					 }
			    }
				
			    for(int i=0;i<h;i++) {
			    	sl = bydaylist.get(i);
			    	
			    	String payMethod = sl.getPaymentMethod();
			    	String salesDate = sdsale.format(sl.getPaymentDate());
			    	int boolUpi = 0;
			    	int boolCredit = 0;
			    	
			    	// The method is matched ignoring case; anything other than upi or credit,
			    	// including null, counts as cash.
			    	if (null!=payMethod && payMethod.equalsIgnoreCase("upi")) {
			    		boolUpi=1; 
			    	}
			    	if (null!=payMethod && payMethod.equalsIgnoreCase("credit")) {
			    		boolCredit=1; 
			    	}
			    	
			    	for(int k=0;k<g;k++){
			    		checkDate=prc[k][0];
			    		// Each sale is compared with every day row until its dd/MM/yyyy date
			    		// matches.
			    		if(checkDate.equalsIgnoreCase(salesDate)) {
			    			// The first sale of a day turns its dashes into zeros: "0" for counts
			    			// (2, 4, 6, 10) and "0.00" for amounts, so the parsing below succeeds.
			    			// Unused columns on that day then show zeros, not dashes.
			    			for(int cc=1;cc<=11;cc++) {
			    		    	if(prc[k][cc].equalsIgnoreCase("-")) {
			    		    		if(cc==2||cc==4||cc==6||cc==10) {
			    		    			prc[k][cc]="0";
			    		    		} else {
			    		    			prc[k][cc]="0.00";
			    		    		}
			    		    	}
			    		    }
			    			
			    			// Running totals are read back from the formatted strings and rounded
			    			// to two decimals again after each sale. Example: cash sales of 12.50
			    			// and 7.25 on one day leave column 1 at "12.50" and column 2 at "1"
			    			// after the first sale. After the second they are "19.75" and "2",
			    			// column 10 is "2", and UPI stays "0.00"/"0".
			    			Double cashSum = Double.parseDouble(prc[k][1]) + ((boolUpi==0 && boolCredit==0)?sl.getGrandTotal():0);
			    			Integer cashCount = Integer.parseInt(prc[k][2]) + ((boolUpi==0 && boolCredit==0)?1:0);
			    			
			    			Double upiSum = Double.parseDouble(prc[k][3]) + ((boolUpi==1)?sl.getGrandTotal():0);
			    			Integer upiCount = Integer.parseInt(prc[k][4]) + ((boolUpi==1)?1:0);
			    			
			    			Double creditSum = Double.parseDouble(prc[k][5]) + ((boolCredit==1)?sl.getGrandTotal():0);
			    			Integer creditCount = Integer.parseInt(prc[k][6]) + ((boolCredit==1)?1:0);
			    			
			    			Double subTotalSum = Double.parseDouble(prc[k][7]) + sl.getSubTotal(); 
			    			Double taxTotalSum = Double.parseDouble(prc[k][8]) + sl.getTaxTotal(); 
			    			Double grandTotalSum = Double.parseDouble(prc[k][9]) + sl.getGrandTotal(); 
			    			Integer totalCount = Integer.parseInt(prc[k][10]) + 1;
			    			Double discTotalSum = Double.parseDouble(prc[k][11]) + sl.getDiscountTotal();
			    			
			    			prc[k][1] = formatter.format(cashSum);
			    			prc[k][2] = cashCount+"";
			    			prc[k][3] = formatter.format(upiSum);
			    			prc[k][4] = upiCount+"";
			    			prc[k][5] = formatter.format(creditSum);
			    			prc[k][6] = creditCount+"";
			    			prc[k][7] = formatter.format(subTotalSum);
			    			prc[k][8] = formatter.format(taxTotalSum);
			    			prc[k][9] = formatter.format(grandTotalSum);
			    			prc[k][10] = totalCount+"" ;
			    			prc[k][11] = formatter.format(discTotalSum);
			    			
			    		}			    		
			    	 }
			    }
				 // A new adapter is built on each load so the list shows the rebuilt prc array.
				 adapterbydate = new ByDateListAdapter(cont,prc);
				 listview.setAdapter(adapterbydate);
				 adapterbydate.notifyDataSetChanged();
			   
			}
		}});
	}
	
	/**
	 * Returns dd/MM/yyyy strings starting at fechaInicial's day and stepping one day while that
	 * time is still before fechaFinal; a null argument gives an empty list. From the 3rd at 00:00
	 * to the 5th at 23:59 it yields the 3rd, 4th and 5th; an end before the start gives none.
	 */
	public static List<String> obtenerFechasDiariasIntervalo(Date fechaInicial,Date fechaFinal) {
	    List<String> fechas = new ArrayList<String>();
	    if(fechaFinal==null || fechaInicial==null) return fechas;
	   
	   
	    SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
	    Calendar calendario = Calendar.getInstance();
	   
	    calendario.setTime(fechaInicial);
	   
	    while(calendario.getTime().before(fechaFinal)) {
	        Date fechaActual = calendario.getTime();
	        String diaActual = formateador.format(fechaActual);
	        fechas.add(diaActual);
	        // Adding Calendar.DATE moves forward one calendar day and keeps the time of day.
	        calendario.add(Calendar.DATE, 1);
	    }
	   
	    return fechas;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent intent = new Intent(this, SellActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		startActivity(intent);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(cont, mDateSetListener, mYear, mMonth, mDay);
		case DATE_DIALOG_ID1:
			return new DatePickerDialog(cont, mDateSetListener1, mYear1, mMonth1, mDay1);
		}
		// Any other id has no dialog.
		return null;
	}
	
	 
	/**
	 * Stores the picked from-date and writes it in the "d Mon, yyyy" form the loader parses; the
	 * list changes only when the update button is pressed.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			
			edtdatefromday.setText(new StringBuilder().append(mDay).append(" ").append(arrMonth[mMonth]).append(", ").append(mYear));
		}
	};
	
	/**
	 * Same as the from-date listener, but for the to-date field and its fields.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear1 = year;
			mMonth1 = monthOfYear;
			mDay1 = dayOfMonth;
			
			edtdatetoday.setText(new StringBuilder().append(mDay1).append(" ").append(arrMonth[mMonth1]).append(", ").append(mYear1));
		}
	};
}
