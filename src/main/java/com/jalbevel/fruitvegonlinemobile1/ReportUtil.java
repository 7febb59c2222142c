/*
 * Static helpers the report screens call. dateField turns an EditText into a date picker, and
 * salesBetween parses two such fields and asks DaoService for the sales between them. export
 * writes a given header and rows to a CSV, Excel or text file and hands it to saved for sharing,
 * while rowsAdapter shows the same rows in a list. dateField and salesBetween share one date text
 * format, so a field filled by one can be parsed by the other. message, confirm and
 * orientationToggle are small dialog and button helpers.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.model.Sale;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.HorizontalAlignment;

/**
 * The steps the report screens share, as SalesByDate does them: the date fields and their
 * pickers, the sales of a date range, and the export to FruitVegPOS/ReportFolder.
 */
class ReportUtil {
	// The field text is "5 Mar, 2024", the form SalesByDate writes and parses.
	static final SimpleDateFormat DATE_TEXT = new SimpleDateFormat("d MMM, yyyy", Locale.ENGLISH);

	/** Shows today in the field and lets a touch pick another day. */
	static void dateField(final EditText field) {
		field.setText(DATE_TEXT.format(new Date()));
		field.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger lifting opens a picker, so one touch opens one dialog; returning
				// false lets the field still handle the touch.
				if (event.getAction() != MotionEvent.ACTION_UP) return false;
				Calendar cal = Calendar.getInstance();
				try {
					// Text that does not parse leaves the calendar at today.
					cal.setTime(DATE_TEXT.parse(field.getText().toString().trim()));
				} catch (ParseException e) {
				}
				new DatePickerDialog(field.getContext(), new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						Calendar c = Calendar.getInstance();
						// DatePicker months count from 0, as Calendar's do, so the month passes
						// through unchanged; only the date part is formatted.
						c.set(year, month, day);
						field.setText(DATE_TEXT.format(c.getTime()));
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
				return false;
			}
		});
	}

	/**
	 * The sales from the start of the first field's day to the end of the second's, or null after
	 * an "Invalid date selection." toast.
	 */
	static List<Sale> salesBetween(Context cont, EditText from, EditText to) {
		// Adds a time to each side's text, e.g. "5 Mar, 2024" to "6 Mar, 2024" becomes 5 Mar
		// 00:00:00 through 6 Mar 23:59:59. Locale.ENGLISH makes month abbreviations parse the same
		// in any device language.
		SimpleDateFormat sdf = new SimpleDateFormat("d MMM, yyyy HH:mm:ss", Locale.ENGLISH);
		try {
			return salesBetween(cont, sdf.parse(from.getText().toString().trim() + " 00:00:00"),
					sdf.parse(to.getText().toString().trim() + " 23:59:59"));
		} catch (ParseException e) {
			Toast.makeText(cont, "Invalid date selection.", Toast.LENGTH_LONG).show();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	static List<Sale> salesBetween(Context cont, Date from, Date to) {
		// The total sale count is the record limit, so the date query is not cut short by it.
		long noofrecs = (Long) DaoService.getInstance(cont).executeService("Sale", "count", new Sale(), null);
		ExtraParams exp = new ExtraParams();
		exp.setMaxrecord(noofrecs);
		exp.setStdt(from);
		exp.setEddt(to);
		Sale sale = new Sale();
		// The probe also carries the start date as its payment date; the range itself travels in
		// exp.
		sale.setPaymentDate(from);
		return (List<Sale>) DaoService.getInstance(cont).executeService("Sale", "salebydate", sale, exp);
	}

	/**
	 * Asks for CSV, Excel or Text and writes the rows under the header to
	 * ReportFolder/name{csv.csv,excel.xls,txt.txt}; the text file is the CSV under another name.
	 */
	static void export(final Context cont, final String name, final String[] head, final List<String[]> rows) {
		// Nothing is written, and a Sorry dialog explains why, when external storage is not
		// mounted or there are no rows.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			message(cont, "External Memory card is not available for usage.");
			return;
		}
		if (rows.isEmpty()) {
			message(cont, "There is no any records to export!!!");
			return;
		}
		final File folder = new File(Environment.getExternalStorageDirectory() + "/FruitVegPOS/ReportFolder");
		// Creates FruitVegPOS/ReportFolder and any missing parent; if it already exists nothing
		// changes.
		folder.mkdirs();
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setTitle("Select File Type");
		builder.setItems(new CharSequence[]{"CSV", "Excel", "Text"}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The chosen index picks the suffix, e.g. name "Sales" with Excel gives
				// Salesexcel.xls.
				File file = new File(folder, name + (item == 0 ? "csv.csv" : item == 1 ? "excel.xls" : "txt.txt"));
				try {
					if (item == 1) {
						HSSFWorkbook workbook = new HSSFWorkbook();
						// One sheet, with the header in row 0 centred and the rows from row 1 on,
						// every cell as text.
						HSSFSheet sheet = workbook.createSheet("Test");
						HSSFCellStyle cs = workbook.createCellStyle();
						cs.setAlignment(HorizontalAlignment.CENTER);
						HSSFRow row0 = sheet.createRow(0);
						for (int i = 0; i < head.length; i++) {
							row0.createCell(i).setCellValue(head[i]);
							row0.getCell(i).setCellStyle(cs);
						}
						for (int r = 0; r < rows.size(); r++) {
							// Row r of the list goes to sheet row r + 1, under the header.
							HSSFRow row = sheet.createRow(r + 1);
							for (int i = 0; i < rows.get(r).length; i++) {
								row.createCell(i).setCellValue(rows.get(r)[i]);
							}
						}
						FileOutputStream fos = new FileOutputStream(file);
						workbook.write(fos);
						fos.close();
					} else {
						// CSV and Text share this branch: values joined by commas, one line per
						// row.
						FileWriter writer = new FileWriter(file);
						writer.append(TextUtils.join(",", head)).append('\n');
						for (String[] row : rows) {
							writer.append(TextUtils.join(",", row)).append('\n');
						}
						writer.close();
					}
					saved(cont, file);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(cont, "File not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
		builder.create().show();
	}

	/** The "File Save..." dialog, whose Share sends the file on. */
	static void saved(final Context cont, final File file) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setTitle("File Save...");
		builder.setMessage("File is saved at:-\n" + file.getPath());
		builder.setPositiveButton("Close", null);
		builder.setNegativeButton("Share", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (file.exists()) {
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					// FLAG_ACTIVITY_NEW_TASK lets the chooser start even when cont is not an
					// activity.
					emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					emailIntent.setType("text/*");
					cont.startActivity(Intent.createChooser(emailIntent, "Share Report via"));
				}
			}
		});
		builder.show();
	}

	static void message(Context cont, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setTitle("Sorry!!!");
		builder.setMessage(text);
		builder.setPositiveButton("Ok", null);
		builder.show();
	}

	/** A confirmation dialog that runs the job on its positive button. */
	static void confirm(Context cont, String title, String text, String positive, final Runnable job) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The job runs only from the positive button; Cancel just closes the dialog.
				job.run();
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}

	/** The report-view button: even clicks turn the screen to landscape, odd ones back to portrait. */
	static void orientationToggle(final Activity screen, final ImageButton reportview) {
		reportview.setOnClickListener(new View.OnClickListener() {
			// The count lives in this listener, so each button keeps its own; it starts at 0, so
			// the first click goes to landscape.
			int checkView = 0;

			public void onClick(View v) {
				if(checkView%2==0){
					screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					reportview.setImageResource(R.drawable.reportm);
				}else{
					screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					reportview.setImageResource(R.drawable.reportt);
				}
				checkView++;
			}
		});
	}

	/** A list of report rows, each String[] written into textView111, textView222 ... of the row layout. */
	static BaseAdapter rowsAdapter(final Context cont, final int layout, final List<String[]> rows) {
		return new BaseAdapter() {
			public int getCount() {
				return rows.size();
			}

			public Object getItem(int position) {
				return rows.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Views are recycled; every cell is overwritten below, so no text from an
					// older row remains.
					convertView = LayoutInflater.from(cont).inflate(layout, null);
				}
				// Each row must hold at least six strings; the seventh and later are not shown.
				int[] cells = {R.id.textView111, R.id.textView222, R.id.textView333, R.id.textView444, R.id.textView555, R.id.textView666};
				for (int i = 0; i < cells.length; i++) {
					((TextView) convertView.findViewById(cells[i])).setText(rows.get(position)[i]);
				}
				return convertView;
			}
		};
	}
}
