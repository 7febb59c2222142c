/*
 * Prints a text receipt through Android's print framework. The file named by the Intent's data URI
 * is read whole and shown as escaped preformatted HTML in a WebView, and the print dialog opens
 * once the page has loaded. A read failure shows a toast and closes the screen.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.Activity;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.InputStream;
import java.util.Scanner;

/**
 * "Cloud Print": hands the receipt file (Intent data, title in extra "title") to Android's printing, which
 * offers the cloud and network printers installed on the device.
 */
public class GooglePrintActivity extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_dialog);
		webView = (WebView) findViewById(R.id.webview);
		final String title = getIntent().getStringExtra("title");
		String text;
		try (InputStream in = getContentResolver().openInputStream(getIntent().getData());
			 Scanner scanner = new Scanner(in).useDelimiter("\\A")) {
			text = scanner.hasNext() ? scanner.next() : "";
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.operation_fail), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The print adapter is created only after the page has finished loading, as
				// WebView printing requires.
				PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
				printManager.print(title, view.createPrintDocumentAdapter(title), new PrintAttributes.Builder().build());
			}
		});
		// Escaping and the pre element keep the receipt's spacing and line breaks, and stop
		// characters such as < from being read as markup.
		webView.loadDataWithBaseURL(null, "<pre>" + TextUtils.htmlEncode(text) + "</pre>", "text/html", "UTF-8", null);
	}
}
