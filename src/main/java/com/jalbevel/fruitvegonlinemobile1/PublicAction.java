package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;

/**
 * Hooks UsbActivity runs around an HPRT print job. HPRTPrinterHelper prints text in the platform encoding and needs
 * no set-up or clean-up, so the hooks only name the encoding.
 */
public class PublicAction {
	private Context context;

	public PublicAction(Context context) {
		this.context = context;
	}

	public String LanguageEncode() {
		return java.nio.charset.Charset.defaultCharset().name();
	}

	public void BeforePrintAction() {
	}

	public void AfterPrintAction() {
	}
}
