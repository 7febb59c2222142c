/*
 * Shows a sales collection report for a date range the user picks, with a grand summary followed
 * by one row per date. onCreate puts the layout into the screen and wires two date labels to
 * pickers that edit startCal and endCal. An apply button runs loadReport, which builds the request
 * URL from saved preferences and both dates and starts FetchReportTask. That task reads the
 * response body off the main thread and passes it to renderReport. renderReport parses the JSON
 * into a summary object and date rows for CollectionAdapter, which draws the summary first and
 * then the dates. The two Calendars and the two formatters are shared by the pickers, the request
 * and the list rows.
 */
package com.jalbevel.fruitvegonlinemobile1.stock;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbevel.fruitvegonlinemobile1.Apputil;
import com.jalbevel.fruitvegonlinemobile1.PocketClinicalBaseActivity;
import com.jalbevel.fruitvegonlinemobile1.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyCollectionReportActivity extends PocketClinicalBaseActivity
{
	/**
	 * View type codes returned by getItemViewType and checked in onCreateViewHolder; the summary
	 * type is used only for position 0, and only when a grand summary exists.
	 */
	private static final int VIEW_TYPE_SUMMARY = 0;
	private static final int VIEW_TYPE_DATE = 1;

	private Context con;
	private RecyclerView collectionContainer;
	private ProgressBar collectionProgress;
	private TextView collectionEmpty;
	private TextView startDateView;
	private TextView endDateView;

	private CollectionAdapter collectionAdapter;

	/**
	 * Both calendars start at the current moment, so the first request asks for a range whose
	 * start and end are today.
	 */
	private final Calendar startCal = Calendar.getInstance();
	private final Calendar endCal = Calendar.getInstance();

	/**
	 * apiFmt both writes dates into the request and parses dates from the response; the fixed
	 * English locale keeps the numeric form the same on every device, while dispFmt uses the
	 * device locale, so month abbreviations follow the device language.
	 */
	private final SimpleDateFormat apiFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	private final SimpleDateFormat dispFmt = new SimpleDateFormat("dd MMM yyyy");

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		con = this;

		// The adapter's onCreateViewHolder reuses this inflater, so it must be assigned before any
		// list row can be created.
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.activity_daily_collection, null);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		dataContainer.addView(layout);

		collectionContainer = layout.findViewById(R.id.collectionContainer);
		collectionContainer.setLayoutManager(new LinearLayoutManager(con));
		collectionAdapter = new CollectionAdapter();
		collectionContainer.setAdapter(collectionAdapter);
		collectionProgress = layout.findViewById(R.id.collectionProgress);
		collectionEmpty = layout.findViewById(R.id.collectionEmpty);
		startDateView = layout.findViewById(R.id.startDate);
		endDateView = layout.findViewById(R.id.endDate);
		TextView applyBtn = layout.findViewById(R.id.applyDates);

		// Fills both labels before any pick, so they show the initial dates.
		updateDateLabels();

		startDateView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// The picker only changes the shared calendar and its label; nothing is fetched
				// until apply is pressed.
				pickDate(startCal);
			}
		});

		endDateView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				pickDate(endCal);
			}
		});

		applyBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				loadReport();
			}
		});

		// First load, using the initial range of today to today.
		loadReport();
	}

	private void updateDateLabels()
	{
		startDateView.setText(dispFmt.format(startCal.getTime()));
		endDateView.setText(dispFmt.format(endCal.getTime()));
	}

	/**
	 * DatePickerDialog uses zero-based months just as Calendar.MONTH does, so values pass straight
	 * through; only year, month and day change, and the time of day that remains is ignored by
	 * apiFmt.
	 */
	private void pickDate(final Calendar cal)
	{
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{
			public void onDateSet(DatePicker view, int year, int month, int day)
			{
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, month);
				cal.set(Calendar.DAY_OF_MONTH, day);
				updateDateLabels();
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	@SuppressLint("StaticFieldLeak")
	private void loadReport()
	{
		// Missing preferences read as empty strings.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
		final String cid = prefs.getString(Apputil.COMPANYID_PREF, "");
		final String counter = prefs.getString(Apputil.CUSTID_PREF, "");
		final String token = prefs.getString(Apputil.TOKEN_PREF, "");

		// Company and customer ids are required, but the token may be empty; when an id is
		// missing, only a toast appears and the current list stays on screen.
		if (cid.length() == 0 || counter.length() == 0)
		{
			Toast.makeText(con, "Please login first to view the report.", Toast.LENGTH_LONG).show();
			return;
		}

		// Fills the placeholders of the URL template, for example <sdt> becomes the start date
		// written as yyyy-MM-dd.
		String url = Apputil.dailyCollectionUrl(con)
				.replace("<cid>", cid)
				.replace("<counter>", counter)
				.replace("<sdt>", apiFmt.format(startCal.getTime()))
				.replace("<edt>", apiFmt.format(endCal.getTime()));

		// Each call starts a new task; its onPostExecute runs back on the main thread and redraws
		// the list.
		new FetchReportTask(url, token).execute();
	}

	/**
	 * An inner class, so it reaches the activity's views and adapter; it returns the raw body as a
	 * string, which can be empty but is never null.
	 */
	@SuppressLint("StaticFieldLeak")
	private class FetchReportTask extends AsyncTask<Void, Void, String>
	{
		private final String url;
		private final String token;

		FetchReportTask(String url, String token)
		{
			this.url = url;
			this.token = token;
		}

		@Override
		protected void onPreExecute()
		{
			// Clears the list before the request, so rows from the previous range disappear while
			// loading.
			collectionProgress.setVisibility(View.VISIBLE);
			collectionEmpty.setVisibility(View.GONE);
			collectionAdapter.setData(null, null);
		}

		@Override
		protected String doInBackground(Void... params)
		{
			StringBuilder result = new StringBuilder();
			HttpURLConnection connection = null;
			try
			{
				Log.e("COLLECTION_API", "URL: " + url);
				connection = (HttpURLConnection) new URL(url).openConnection();
				// Connecting and reading each get up to sixty seconds.
				connection.setConnectTimeout(60 * 1000);
				connection.setReadTimeout(60 * 1000);
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Content-Type", "application/json");
				if (token != null && token.length() > 0)
				{
					connection.setRequestProperty("Authorization", "Bearer " + token);
				}

				int code = connection.getResponseCode();
				Log.e("COLLECTION_API", "HTTP status: " + code);
				// A 200 to 399 status reads the normal body; any other status reads the error
				// stream, so a server error body still reaches renderReport; if that stream is
				// null, the result stays empty.
				InputStream is = (code >= 200 && code < 400) ? connection.getInputStream() : connection.getErrorStream();
				if (is != null)
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					String line;
					while ((line = reader.readLine()) != null)
					{
						// Lines are joined without newlines, which leaves JSON content intact.
						result.append(line);
					}
					reader.close();
				}
			}
			catch (Exception e)
			{
				// Any failure keeps whatever was read before it, possibly nothing.
				e.printStackTrace();
				Log.e("COLLECTION_API", "request failed: " + e);
			}
			finally
			{
				if (connection != null)
				{
					// The connection is released in every case, including after an exception.
					connection.disconnect();
				}
			}
			Log.e("COLLECTION_API", "Response: " + result);
			return result.toString();
		}

		@Override
		protected void onPostExecute(String output)
		{
			collectionProgress.setVisibility(View.GONE);
			// An empty body means the request failed or the server sent no readable answer.
			if (output.length() == 0)
			{
				Toast.makeText(con, "Server error. Please try again.", Toast.LENGTH_LONG).show();
			}
			// Runs even for an empty body: parsing "" throws, the exception is caught, and the
			// empty-state label appears.
			renderReport(output);
		}
	}

	private void renderReport(String output)
	{
		// Missing keys give a null summary or no date rows instead of an error. If an array
		// element is not an object, the exception stops the loop, but the summary and rows already
		// collected are still shown.
		JSONObject grand = null;
		List<JSONObject> dateRows = new ArrayList<>();
		try
		{
			JSONObject root = new JSONObject(output);
			grand = root.optJSONObject("grand_summary");
			JSONArray arr = root.optJSONArray("date_wise_summary");
			if (arr != null)
			{
				for (int i = 0; i < arr.length(); i++)
				{
					dateRows.add(arr.getJSONObject(i));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		collectionAdapter.setData(grand, dateRows);
		// The empty label appears only when both the summary and the date rows are absent.
		collectionEmpty.setVisibility((grand == null && dateRows.isEmpty()) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Prefixes the currency text to the amount as given, for example "1500.50" becomes "Rs.
	 * 1500.50", and null or "" becomes "Rs. 0".
	 */
	private String money(String amount)
	{
		return "Rs. " + (amount == null || amount.length() == 0 ? "0" : amount);
	}

	/**
	 * Converts a yyyy-MM-dd value to the display form; any value that fails to parse, including
	 * "", is shown unchanged.
	 */
	private String formatDate(String apiDate)
	{
		try
		{
			Date date = apiFmt.parse(apiDate);
			return dispFmt.format(date);
		}
		catch (Exception e)
		{
			return apiDate;
		}
	}

	// Row 0 is the grand summary when one is present; the remaining rows are per-date summaries.
	private class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		/**
		 * The summary is optional and, when present, is shown as a single extra row in front of
		 * the date rows.
		 */
		private JSONObject grandSummary;
		private final List<JSONObject> dateRows = new ArrayList<>();

		/**
		 * Copies the rows into the adapter's own list, so later changes to the caller's list have
		 * no effect; null clears the list, and notifyDataSetChanged redraws every row.
		 */
		void setData(JSONObject grand, List<JSONObject> rows)
		{
			this.grandSummary = grand;
			this.dateRows.clear();
			if (rows != null)
			{
				this.dateRows.addAll(rows);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position)
		{
			// Only position 0 can be the summary, and only while grandSummary is set.
			return grandSummary != null && position == 0 ? VIEW_TYPE_SUMMARY : VIEW_TYPE_DATE;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			if (viewType == VIEW_TYPE_SUMMARY)
			{
				return new SummaryViewHolder(layoutInflater.inflate(R.layout.view_collection_summary, parent, false));
			}
			return new DateViewHolder(layoutInflater.inflate(R.layout.item_collection_date, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			if (holder instanceof SummaryViewHolder)
			{
				((SummaryViewHolder) holder).bind(grandSummary);
			}
			else
			{
				// Skips the summary row: with a summary, position 3 maps to dateRows index 2, and
				// without one, position 3 maps to index 3.
				int index = grandSummary != null ? position - 1 : position;
				((DateViewHolder) holder).bind(dateRows.get(index));
			}
		}

		@Override
		public int getItemCount()
		{
			// For example, a summary plus five dates gives six items.
			return (grandSummary != null ? 1 : 0) + dateRows.size();
		}

		class SummaryViewHolder extends RecyclerView.ViewHolder
		{
			TextView sumTotal;
			TextView sumCount;
			TextView sumCash;
			TextView sumCashCount;
			TextView sumUpi;
			TextView sumUpiCount;
			TextView sumCredit;
			TextView sumCreditCount;

			SummaryViewHolder(View itemView)
			{
				super(itemView);
				sumTotal = itemView.findViewById(R.id.sumTotal);
				sumCount = itemView.findViewById(R.id.sumCount);
				sumCash = itemView.findViewById(R.id.sumCash);
				sumCashCount = itemView.findViewById(R.id.sumCashCount);
				sumUpi = itemView.findViewById(R.id.sumUpi);
				sumUpiCount = itemView.findViewById(R.id.sumUpiCount);
				sumCredit = itemView.findViewById(R.id.sumCredit);
				sumCreditCount = itemView.findViewById(R.id.sumCreditCount);
			}

			void bind(JSONObject grand)
			{
				// Amounts are kept as strings and only prefixed, while counts default to 0; only
				// the summary shows the count of all invoices.
				sumTotal.setText(money(grand.optString("total_all_sale", "0")));
				sumCount.setText(grand.optInt("count_all_invoices", 0) + " invoices");
				sumCash.setText(money(grand.optString("total_cash_sale", "0")));
				sumCashCount.setText(grand.optInt("count_cash_invoices", 0) + " inv");
				sumUpi.setText(money(grand.optString("total_upi_sale", "0")));
				sumUpiCount.setText(grand.optInt("count_upi_invoices", 0) + " inv");
				sumCredit.setText(money(grand.optString("total_credit_sale", "0")));
				sumCreditCount.setText(grand.optInt("count_credit_invoices", 0) + " inv");
			}
		}

		class DateViewHolder extends RecyclerView.ViewHolder
		{
			TextView dcDate;
			TextView dcTotal;
			TextView dcCash;
			TextView dcCashCount;
			TextView dcUpi;
			TextView dcUpiCount;
			TextView dcCredit;
			TextView dcCreditCount;

			DateViewHolder(View itemView)
			{
				super(itemView);
				dcDate = itemView.findViewById(R.id.dcDate);
				dcTotal = itemView.findViewById(R.id.dcTotal);
				dcCash = itemView.findViewById(R.id.dcCash);
				dcCashCount = itemView.findViewById(R.id.dcCashCount);
				dcUpi = itemView.findViewById(R.id.dcUpi);
				dcUpiCount = itemView.findViewById(R.id.dcUpiCount);
				dcCredit = itemView.findViewById(R.id.dcCredit);
				dcCreditCount = itemView.findViewById(R.id.dcCreditCount);
			}

			void bind(JSONObject day)
			{
				// A missing date becomes "", which fails to parse, so the date label stays empty.
				dcDate.setText(formatDate(day.optString("date", "")));
				dcTotal.setText(money(day.optString("total_all_sale", "0")));
				dcCash.setText(money(day.optString("total_cash_sale", "0")));
				dcCashCount.setText(day.optInt("count_cash_invoices", 0) + " inv");
				dcUpi.setText(money(day.optString("total_upi_sale", "0")));
				dcUpiCount.setText(day.optInt("count_upi_invoices", 0) + " inv");
				dcCredit.setText(money(day.optString("total_credit_sale", "0")));
				dcCreditCount.setText(day.optInt("count_credit_invoices", 0) + " inv");
			}
		}
	}
}
