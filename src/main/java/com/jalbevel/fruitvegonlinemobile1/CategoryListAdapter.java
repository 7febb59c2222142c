package com.jalbevel.fruitvegonlinemobile1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class CategoryListAdapter extends BaseAdapter {
    private LayoutInflater inflater1;
    private double[][] prc1;
    List<String> cat;
    boolean cb111, cb222;

    public CategoryListAdapter(Context a, List<String> abc, double[][] pp, boolean cbb111, boolean cbb222) {
        inflater1 = LayoutInflater.from(a);
        prc1 = pp;
        cat = abc;
        cb111 = cbb111;
        cb222 = cbb222;
    }

    public int getCount() {
        return cat.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater1.inflate(R.layout.categoryhorizontallist, null);

            holder = new ViewHolder();

            holder.bt1 = (TextView) convertView.findViewById(R.id.textView111);

            holder.bt2 = (TextView) convertView.findViewById(R.id.textView222);

            holder.bt3 = (TextView) convertView.findViewById(R.id.textView333);

            holder.bt4 = (TextView) convertView.findViewById(R.id.textView444);

            holder.bt5 = (TextView) convertView.findViewById(R.id.textView555);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SalesByMonth.textviewtaxttl.setVisibility(View.INVISIBLE);
        SalesByMonth.textviewsubttl.setVisibility(View.INVISIBLE);
        holder.bt4.setVisibility(View.INVISIBLE);
        holder.bt3.setVisibility(View.INVISIBLE);

        if (cb222) {
            holder.bt4.setVisibility(View.VISIBLE);
            SalesByMonth.textviewtaxttl.setVisibility(View.VISIBLE);
        }
        if (cb111) {
            holder.bt3.setVisibility(View.VISIBLE);
            SalesByMonth.textviewsubttl.setVisibility(View.VISIBLE);
        }

        holder.bt1.setText("" + cat.get(position));
        holder.bt2.setText(SalesByMonth.currsymbol + SalesByMonth.formatter.format(prc1[position][2]));
        holder.bt4.setText(SalesByMonth.currsymbol + SalesByMonth.formatter.format(prc1[position][1]));
        holder.bt3.setText(SalesByMonth.currsymbol + SalesByMonth.formatter.format(prc1[position][0]));
        holder.bt5.setText(SalesByMonth.currsymbol + SalesByMonth.formatter.format(prc1[position][3]));

        return convertView;
    }
    static class ViewHolder {
        TextView bt1, bt2, bt3, bt4, bt5;
    }
}
