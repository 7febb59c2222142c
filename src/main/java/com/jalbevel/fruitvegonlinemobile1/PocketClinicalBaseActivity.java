/*
 * Base screen for the app's activities. It sets the baseactivity content view, looks up the title,
 * data and main containers, and builds the menu popup helper. Subclasses call super.onCreate first
 * and then add their own content into dataContainer. Each onClick* handler prepares the shared
 * MainMenuPopupList.mpopup through a menuPopupList call, then shows it below the tapped view.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class PocketClinicalBaseActivity extends AppCompatActivity
{
	protected LayoutInflater layoutInflater;
	public Context context;
	protected LinearLayout titleContainer;
	protected RelativeLayout dataContainer;
	protected LinearLayout mainContainer;
	private MainMenuPopupList menuPopupList;
	public DisplayMetrics dm;
	 protected float density;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.baseactivity);
		// context has to be set before getAllViews, which passes it to the MainMenuPopupList
		// constructor.
		context = this;
		getAllViews();
	}

	public void getAllViews() 
	{
		titleContainer=(LinearLayout)findViewById(R.id.titleContainer);
		dataContainer=(RelativeLayout)findViewById(R.id.dataContainer);
		mainContainer=(LinearLayout)findViewById(R.id.mainContainer);
		// Makes dataContainer fill its parent in both directions, so subclass content gets the
		// full area.
		LinearLayout.LayoutParams lop=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		dataContainer.setLayoutParams(lop);

		// Display scale factor, for example 2.0 on an xhdpi screen, kept for subclasses to convert
		// dp to pixels.
		density=getApplicationContext().getResources().getDisplayMetrics().density;
		menuPopupList=new MainMenuPopupList( context );
	}

	public void onClickSell(View view) 
	{
		// The show call must come second, after this call has prepared the static popup. It
		// anchors the popup under the view with a 1-pixel vertical offset.
		menuPopupList.showselllogin();
		MainMenuPopupList.mpopup.showAsDropDown(view,0,1);
	}
	public void onClickStock(View view) 
	{
		menuPopupList.showStock();
		MainMenuPopupList.mpopup.showAsDropDown(view,0,1);
	}
	public void onClickProducts(View view) 
	{
		menuPopupList.showpopupprd();
		MainMenuPopupList.mpopup.showAsDropDown(view,0,1);
	}
	public void onClickHistory(View view) 
	{
		menuPopupList.showpopuphistory();
		MainMenuPopupList.mpopup.showAsDropDown(view,0,1);
	}
	public void onClickPurchase(View view) 
	{
		menuPopupList.showPurchase();
		MainMenuPopupList.mpopup.showAsDropDown(view,0,1);
	}
}
