/*
 * Feeds a list with one row per name, pairing names.get(i) with amounts[i]. Column 0 goes to the
 * subtotal view, 1 to tax, 2 to discount and 3 to grand total, each shown as
 * SalesByMonth.currsymbol followed by SalesByMonth.formatter output. Each getView call also sets
 * the visibility of SalesByMonth's static subtotal and tax header views, so those headers follow
 * the showSubTotal and showTaxTotal flags. Row views are reused through a ViewHolder kept in the
 * tag.
 */
package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class CategoryListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Indexed [row][column]. It needs a row for every name and at least four columns, since
     * getView reads columns 0 to 3.
     */
    private double[][] amounts;
    List<String> names;
    boolean showSubTotal, showTaxTotal;

    public CategoryListAdapter(Context context, List<String> names, double[][] amounts, boolean showSubTotal, boolean showTaxTotal) {
        inflater = LayoutInflater.from(context);
        this.amounts = amounts;
        this.names = names;
        this.showSubTotal = showSubTotal;
        this.showTaxTotal = showTaxTotal;
    }

    /**
     * The row count comes from names, not from amounts.
     */
    public int getCount() {
        return names.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.categoryhorizontallist, null);

            holder = new ViewHolder();

            holder.textName = (TextView) convertView.findViewById(R.id.textView111);

            holder.textDiscount = (TextView) convertView.findViewById(R.id.textView222);

            holder.textSubTotal = (TextView) convertView.findViewById(R.id.textView333);

            holder.textTaxTotal = (TextView) convertView.findViewById(R.id.textView444);

            holder.textGrandTotal = (TextView) convertView.findViewById(R.id.textView555);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both optional columns are hidden first, so a recycled view that showed them is reset
        // when a flag is false. The flags below then turn them back on.
        SalesByMonth.textviewtaxttl.setVisibility(View.INVISIBLE);
        SalesByMonth.textviewsubttl.setVisibility(View.INVISIBLE);
        holder.textTaxTotal.setVisibility(View.INVISIBLE);
        holder.textSubTotal.setVisibility(View.INVISIBLE);

        if (showTaxTotal) {
            holder.textTaxTotal.setVisibility(View.VISIBLE);
            SalesByMonth.textviewtaxttl.setVisibility(View.VISIBLE);
        }
        if (showSubTotal) {
            holder.textSubTotal.setVisibility(View.VISIBLE);
            SalesByMonth.textviewsubttl.setVisibility(View.VISIBLE);
        }

        // The "" + concatenation turns a null name into the text "null".
        holder.textName.setText("" + names.get(position));
        // Amounts are written even into hidden views. For example, amounts[i][2] = 15.5 shows
        // currsymbol followed by the formatter's text for 15.5.
        holder.textDiscount.setText(SalesByMonth.currsymbol + SalesByMonth.formatter.format(amounts[position][2]));
        holder.textTaxTotal.setText(SalesByMonth.currsymbol + SalesByMonth.formatter.format(amounts[position][1]));
        holder.textSubTotal.setText(SalesByMonth.currsymbol + SalesByMonth.formatter.format(amounts[position][0]));
        holder.textGrandTotal.setText(SalesByMonth.currsymbol + SalesByMonth.formatter.format(amounts[position][3]));

        return convertView;
    }
    static class ViewHolder {
        TextView textName, textDiscount, textSubTotal, textTaxTotal, textGrandTotal;
    }
}
