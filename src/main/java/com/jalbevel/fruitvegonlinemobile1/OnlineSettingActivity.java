/*
 * Settings screen whose four buttons each start one OnlineSyncManager operation through a shared
 * manager instance. If the user is not logged in, a toast says so, but the buttons are still
 * wired. Back returns to SellActivity and clears any activities above it.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalbevel.fruitvegonlinemobile1.sync.OnlineSyncManager;

public class OnlineSettingActivity extends PocketClinicalBaseActivity {
	private LinearLayout settingsLayout;
	private LinearLayout linlayuploadstock;
	private LinearLayout linlayprdreset, linlaysalesreset;
	private LinearLayout linlaycatreset;
	private Context con;
	private OnlineSyncManager syncManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// permitAll turns off StrictMode's main-thread checks for work started from this screen.
		StrictMode.setThreadPolicy(policy);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		settingsLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.onlinesettings, null);

		LinearLayout.LayoutParams mLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		settingsLayout.setLayoutParams(mLayout);
		con = OnlineSettingActivity.this;
		DaoService.getInstance(this);
		dataContainer.addView(settingsLayout);
		// One manager is created per screen and shared by every button listener.
		syncManager = new OnlineSyncManager(OnlineSettingActivity.this);
		linlayprdreset = (LinearLayout) settingsLayout
				.findViewById(R.id.linlayprdreset);
		linlaysalesreset = (LinearLayout) settingsLayout
				.findViewById(R.id.linlaysalesreset);
		linlaycatreset = (LinearLayout) settingsLayout
				.findViewById(R.id.linlaycatreset);
		linlayuploadstock = (LinearLayout) settingsLayout
				.findViewById(R.id.linlayuploadstock);
		// Only a warning is shown; wiring still happens below, whatever the login state.
		if (!OnlineSyncManager.isLoggedIn(con)) {
			Toast.makeText(con,"You do not Login. Please Login first then all function working.",
							Toast.LENGTH_LONG).show();

		}

		// Each button passes its operation code on to confirmAndRun.
		wireOperation(linlayprdreset, OnlineSyncManager.OP_UPDATE_ALL);
		wireOperation(linlaysalesreset, OnlineSyncManager.OP_UPDATE_NEW);
		wireOperation(linlaycatreset, OnlineSyncManager.OP_UPDATE_PRICE);

		wireOperation(linlayuploadstock, OnlineSyncManager.OP_UPLOAD_STOCK);

	}

	/**
	 * operation is final so that the anonymous listener can capture it; each layout keeps the code
	 * it was given.
	 */
	private void wireOperation(LinearLayout layout, final int operation) {
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				syncManager.confirmAndRun(operation);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent intmain = new Intent(OnlineSettingActivity.this,
				SellActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, an existing SellActivity in the task has the activities
		// above it removed and gets onNewIntent instead of being recreated.
		intmain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intmain);

	}

}
