/*
 * Adapter for the current sale rows. Each row offers a discount dialog, a delete button and a
 * quantity editor. It shares static state with SellActivity: cont for dialogs and preferences,
 * sbsid as the item being bound or edited, formatter, the adapters, sbsidlist, and the refresh
 * methods called after each change. Discount and quantity edits rewrite the item's price, total
 * and tax in place, then ask SellActivity to redraw and recompute.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * Rows for the current sale, with per-row discount, delete and quantity edit. data is the
 * caller's list itself.
 */
class PrdSellListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<StockBeanSellItemDetail> data;

	public PrdSellListAdapter(Context context, List<StockBeanSellItemDetail> data) 
	{	inflater = LayoutInflater.from( context);
        this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final ViewHolder viewHolder;
		if( convertView == null )
		{
			// The layout is chosen only when a new row view is inflated, from the LAYOUT
			// preference "1" to "4". Null or any other value falls back to currentsellprdlist, and
			// recycled views keep the layout they were built with.
			String layoutselect=SharedPref.getString(SellActivity.cont, SharedPref.LAYOUT);
			if(layoutselect!=null && layoutselect.equalsIgnoreCase("1"))
				convertView = inflater.inflate( R.layout.currentsellprdlist, null );
			else if(layoutselect!=null && layoutselect.equalsIgnoreCase("2"))
				convertView = inflater.inflate( R.layout.currentsellprdlist1, null );
			else if(layoutselect!=null && layoutselect.equalsIgnoreCase("3"))
				convertView = inflater.inflate( R.layout.currentsellprdlist2, null );
			else if(layoutselect!=null && layoutselect.equalsIgnoreCase("4"))
				convertView = inflater.inflate( R.layout.currentsellprdlist3, null );
			else
				convertView = inflater.inflate( R.layout.currentsellprdlist, null );
			
			viewHolder = new ViewHolder();
			
			viewHolder.buttonslsdiscbtn = (Button)convertView.findViewById(R.id.buttonslsdiscbtn);
			viewHolder.textslsitemname = (TextView)convertView.findViewById(R.id.textslsitemname);
			viewHolder.textslssingleprice = (TextView)convertView.findViewById(R.id.textslssingleprice);
			viewHolder.textslsqty = (TextView)convertView.findViewById(R.id.textslsqty);
			viewHolder.textslstotalprice = (TextView)convertView.findViewById(R.id.textslstotalprice);
			viewHolder.text1 = (TextView)convertView.findViewById(R.id.text1);
			viewHolder.text2 = (TextView)convertView.findViewById(R.id.text2);
			viewHolder.text3 = (TextView)convertView.findViewById(R.id.text3);
			viewHolder.buttonslsdelete = (Button)convertView.findViewById(R.id.buttonslsdelete);
			viewHolder.linlayeditqty = (LinearLayout)convertView.findViewById(R.id.linlayeditqty);
					
			convertView.setTag( viewHolder );
		}
		else 
			viewHolder = (ViewHolder) convertView.getTag();
		
		SellActivity.sbsid = data.get(position);
		// rowItem keeps this row's own object, because SellActivity.sbsid is overwritten each time
		// another row is bound.
		final StockBeanSellItemDetail rowItem = SellActivity.sbsid;
		
		// These values are snapshots from bind time. The discount math below uses them, not any
		// value changed after the row was drawn.
		final double pricemain=SellActivity.sbsid.getPricemain();
		final double price=SellActivity.sbsid.getSbItemPrice();
		final double qtyttl=SellActivity.sbsid.getSbItemQty();
		final double subttlprc=SellActivity.sbsid.getSbItemTotalPrice();
		final double tax=SellActivity.sbsid.getSbItemTax();
		final String shnm= SellActivity.sbsid.getSbItemshortName();
		
		viewHolder.textslsitemname.setText(""+SellActivity.sbsid.getSbItemshortName());
		viewHolder.textslssingleprice.setText(""+SellActivity.formatter.format(SellActivity.sbsid.getSbItemPrice()));
		viewHolder.textslsqty.setText(""+SellActivity.sbsid.getSbItemQty());
		viewHolder.textslstotalprice.setText(""+SellActivity.formatter.format(SellActivity.sbsid.getSbItemTotalPrice()));
		
		viewHolder.buttonslsdiscbtn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				final Dialog viewDialog = new Dialog(SellActivity.cont);
				viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
				viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater =(LayoutInflater)SellActivity.cont.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.discountonitemdialog, null);
				viewDialog.setContentView(layout);
			    viewDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			    viewDialog.show();
			    final RadioButton radiodiscpercent = (RadioButton)layout.findViewById(R.id.radiodiscpercent);
			    final RadioButton radiodiscamount = (RadioButton)layout.findViewById(R.id.radiodiscamount);
			    final RadioButton radiodiscprice = (RadioButton)layout.findViewById(R.id.radiodiscprice);
			    final EditText editTextdisc = (EditText)layout.findViewById(R.id.editTextdisc);
			    TextView infoText = (TextView)layout.findViewById(R.id.txtinfodiscount);
			    Button okButton = (Button)layout.findViewById(R.id.btnok);
			    Button cancelButton = (Button)layout.findViewById(R.id.btncancel);
			    
			    editTextdisc.setText("");
			    // Shows the raw doubles without the formatter, for example "Original Price = 5.0".
			    infoText.setText("Original Price = "+pricemain+"\nLast Changable Price = "+price);
		     	okButton.setOnClickListener(new View.OnClickListener()
			    {
					@Override
					public void onClick(View v) 
					{
						String dis= editTextdisc.getText().toString().trim();
						if(dis.length()>0)
						{
							double diamt;
							try {
								diamt= Double.parseDouble(dis);
							} catch (NumberFormatException e) {
								Toast.makeText(SellActivity.cont,"You Enter Invalid Formate!!!",Toast.LENGTH_LONG).show();
								return;
							}
							double priceitem;
							// Percent mode: disamt is floor(subttlprc*diamt)/100. With a line
							// total of 25.00 and 10, that is floor(250)/100 = 2.50, and with a
							// quantity of 5 the unit price becomes 22.50/5 = 4.50. The floor drops
							// fractions of a cent: 33.33 at 7 gives floor(233.31)/100 = 2.33.
							if (radiodiscpercent.isChecked())
							{
								// Entries over 100 are rejected with a toast and the dialog stays
								// open.
								if(diamt<=100)
								{
									double disamt=Math.floor(subttlprc*diamt)/100.0;
						    		priceitem=(subttlprc-disamt)/qtyttl;
								}
								else
								{
									Toast.makeText(SellActivity.cont,"Discount can not be > 100 %.",Toast.LENGTH_LONG).show();
									return;
								}
							}
							else if (radiodiscamount.isChecked())
				    		{
								// Amount mode subtracts a flat sum from the line total: 25.00
								// minus 5 over a quantity of 5 gives 4.00 each.
								double disamt= diamt;
					    		priceitem=(subttlprc-disamt)/qtyttl;
				    		}
							else
							{
								// the entered value is taken as the new unit price
								priceitem=diamt;
							}
							System.out.println("changableprice==="+priceitem);
							// tax is a percentage of the new line total: 5 on 22.50 gives
							// floor(112.5)/100 = 1.12.
							double st= qtyttl*priceitem;
							double taxamt = Math.floor(tax*st)/100.0;
							
							// Every row whose short name matches, ignoring case, gets this row's
							// quantity, price, total and tax, not only the row tapped.
							for(int i=0; i<data.size();i++)
							{
								if(shnm.equalsIgnoreCase(data.get(i).getSbItemshortName()))
								{
									data.get(i).setSbItemQty(qtyttl);
									data.get(i).setSbItemTotalPrice(st);
									data.get(i).setSbItemPrice(priceitem);
									data.get(i).setPricemain(pricemain);
									data.get(i).setSbItemTaxTotal(taxamt);
								}
							}
			    			// The dialog closes first. The list adapter, totals, quick keys and
			    			// quick-add adapter are then refreshed so they all show the new
			    			// values.
			    			viewDialog.dismiss();
			    			SellActivity.adapterprdsell.notifyDataSetChanged();
							SellActivity.refreshTotal();
							SellActivity.viewQuickKeys();
							SellActivity.quickadd.notifyDataSetChanged();
						}
						else
						{
							Toast.makeText(SellActivity.cont,"Field can not be blank.",Toast.LENGTH_LONG).show();
						}
					}
			    });
		     	cancelButton.setOnClickListener(new View.OnClickListener()
			    {	@Override
					public void onClick(View v) {
			    		viewDialog.dismiss();
					}
			    });
			}
		});
		
		viewHolder.buttonslsdelete.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Same index-based removal as the purchase list: position comes from the last
				// bind, and notifyDataSetChanged rebinds the rows with their new positions.
				data.remove(position);
				notifyDataSetChanged();
				if(data.isEmpty())
				{
					data.clear();
					// Once the adapter's list is empty, SellActivity.sbsidlist is cleared too.
					SellActivity.sbsidlist.clear();
				}
				SellActivity.refreshTotal();
				SellActivity.viewQuickKeys();
			}
		});
		
		viewHolder.linlayeditqty.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Reads the quantity as shown, for example "2.0" from a double. The editor opens
				// only when that value is above zero.
				final String str = viewHolder.textslsqty.getText().toString().trim();
				if(Double.parseDouble(str) >0 )
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(SellActivity.cont);
					builder.setTitle("Edit Item Quantity");
					final EditText input = new EditText(SellActivity.cont);
					builder.setView(input);
					input.setSelectAllOnFocus(true);
					// Brings up a numeric keyboard that allows a decimal point.
					input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					input.setText(""+str);
					builder.setPositiveButton("Save", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// edit the item of this row, not the last one bound
							SellActivity.sbsid = rowItem;
							String str = input.getText().toString().trim();
							double price=SellActivity.sbsid.getSbItemPrice();
							
							double qty=0;
							if(str.length()>0)
							{
								try
								{
									// If parsing fails after the toast, qty stays 0, so the
									// zero-quantity branch below also runs.
									qty = Double.parseDouble(str);
								}
								catch (Exception e) 
								{
									Toast.makeText(SellActivity.cont, "You Enter Invalid Formate!!!",Toast.LENGTH_LONG).show();
								}
								
								if( qty>0.0 )
								{
									// A quantity of 3 at 4.50 gives 13.50. Tax at 5 is
									// floor(67.5)/100 = 0.67.
									double ttl = qty*price;
									
									double taxp=SellActivity.sbsid.getSbItemTax();
									double taxamt = Math.floor(ttl*taxp)/100.0;
									  
									if( qty >0)
										SellActivity.sbsid.setSbItemQty(qty);
									
									SellActivity.sbsid.setSbItemTotalPrice(ttl);
									SellActivity.sbsid.setSbItemTaxTotal(taxamt);
									
									// The item is already updated in place, so the refresh calls
									// read the new quantity, total and tax.
									SellActivity.refreshTotal();
									SellActivity.loadListview();
									SellActivity.viewQuickKeys();
								}
								else
								{
									// A zero quantity is not allowed here; the row has to be
									// removed with its delete button.
									Toast.makeText(SellActivity.cont, "Qantity can not be 0. You have to clear Item for 0 Qantity. Press X button to clear.",Toast.LENGTH_LONG).show();
								}
							}
							else
							{
								Toast.makeText(SellActivity.cont, "Qantity Field can not be blank.",Toast.LENGTH_LONG).show();
							}
							
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
						}
					});
					builder.show(); 
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views, including the discount button that only the sale rows have.
	 */
	static class ViewHolder 
	{
		public Button   buttonslsdiscbtn;
		public TextView textslsitemname;
		public TextView textslssingleprice;
		public TextView textslsqty;
		public TextView textslstotalprice;
		public TextView text1;
		public TextView text2;
		public TextView text3;
		public Button   buttonslsdelete;
		public LinearLayout linlayeditqty;
	}
}
