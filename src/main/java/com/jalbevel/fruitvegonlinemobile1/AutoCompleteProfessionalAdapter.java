package com.jalbevel.fruitvegonlinemobile1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalbevel.fruitvegonlinemobile1.model.Customer;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteProfessionalAdapter extends ArrayAdapter<Customer> {

    private Context context;
    private int layoutResourceId;
    public static List<Customer> dataList;
    public List<Customer> dataListAllItems;

    public String getItemNameAtPosition(int position){
        return dataList.get(position).getCustMobilenew();
    }

    public AutoCompleteProfessionalAdapter(Context context, int resource, List<Customer> storeData) {
        super(context, resource, storeData);
        this.context = context;
        layoutResourceId = resource;
        dataList = storeData;
    }

    /**
     * Returns the row view for the customer at the given position.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        try{
            if(row == null) {
                row = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
            }
            // Retrieving the object from the list(dataList) for the purpose of view
            //  assignment
            Customer customer = dataList.get(position);

            AppCompatTextView mCustomerMobile = (AppCompatTextView) row.findViewById(R.id.tvUserMobile);
            AppCompatTextView mCustomerId = (AppCompatTextView) row.findViewById(R.id.tvCustId);
            AppCompatTextView mCustomerName = (AppCompatTextView) row.findViewById(R.id.tvUCustName);
            AppCompatTextView mCustomerDisc = (AppCompatTextView) row.findViewById(R.id.tvUCustDiscount);

            // Assigning the retrieved object to the view using reference
            mCustomerMobile.setText(customer.getCustMobilenew());
            mCustomerId.setText(customer.getCUSTOMERIdnew());
            mCustomerName.setText(customer.getCustNamenew());
            mCustomerDisc.setText(customer.getCUSTOMERDiscountnew()+"%");

        }catch(NullPointerException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Return the size of the list
     * @return
     */
    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * Return the customer at the given position of the filtered list, the one its row shows
     */
    @Override
    public Customer getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Return the mobile number of the customer at the given position
     * @param i
     * @return
     */
    public String getRoleName(int i){
        return dataList.get(i).getCustMobilenew();
    }

    /**
     *
     * @return
     */
    @Override
    public Filter getFilter() {
        return listFilter;
    }

    /**
     * Custom filter for auto-complete-text-view
     *
     * Matches the typed prefix against the customer's mobile number, name
     * and id, irrespective of case.
     */
    public class ListFilter extends Filter
    {
        private Object lock=new Object();
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results=new FilterResults();
            // Cache a copy of the data list
            if(dataListAllItems==null)
            {
                synchronized (lock)
                {
                    dataListAllItems=new ArrayList<Customer>( dataList);
                }
            }

            if(constraint==null || constraint.length()==0)
            {
                synchronized (lock)
                {
                    results.values=dataListAllItems;
                    results.count=dataListAllItems.size();
                }
            }
            else
            {
                // Match filter against filter data list
                // Case of the text typed by the user is changed to
                //   lower case
                String prefixString=constraint.toString().toLowerCase();
                ArrayList<Customer> filterList=new ArrayList<Customer>();

                for (Customer customer: dataListAllItems)
                {
                    if ((customer.getCustMobilenew().toLowerCase().startsWith(prefixString)) || (customer.getCustNamenew().toLowerCase().startsWith(prefixString)) || (customer.getCUSTOMERIdnew().toLowerCase().startsWith(prefixString)))
                    {
                        filterList.add(customer);
                    }
                }

                results.values = filterList;
                results.count = filterList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults r)
        {
            if(r.values!=null)
            {
                dataList = (ArrayList<Customer>)r.values;
            }
            else
            {
                dataList = null;
            }
            if(r.count>0)
            {
                notifyDataSetChanged();
            }
            else
            {
                notifyDataSetInvalidated();
            }
        }
    }

    private ListFilter listFilter = new ListFilter();
}
