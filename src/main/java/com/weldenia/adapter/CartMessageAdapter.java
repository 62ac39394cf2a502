/*
 * Lists cart entries as single text rows: the product name when isShortItemQuantity is true,
 * otherwise the product's vendor, with the message text view always hidden.
 */
package com.weldenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.database.bean.CartDaoBean;

import java.util.List;

public class CartMessageAdapter extends BaseAdapter {


    public class ViewHolder {
        TextView vendorName;
        TextView message;
    }

    /**
     * Holds whichever view getView last prepared; it is overwritten on each call.
     */
    private View view = null;
    private List<CartDaoBean> mCartList;
    private LayoutInflater mInflater;
    private boolean isShortItemQuantity;

    /**
     * Cart Message Adapter Constructor
     */
    public CartMessageAdapter(Context context, List<CartDaoBean> cartList, boolean isShortItemQuantity) {
        try {
            this.mCartList = cartList;
            this.isShortItemQuantity = isShortItemQuantity;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mCartList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        view = convertView;
        try {
            ViewHolder holder;
            if (view == null) {
                // Inflater used to create layout for the list adapter
                view = mInflater
                        .inflate(R.layout.adapter_show_vendor_item_list_row, null);
                holder = new ViewHolder();
                holder.vendorName = (TextView) view.
                        findViewById(R.id.adapter_show_vendor_item_list_row_text_vendorname);
                holder.message = (TextView) view.
                        findViewById(R.id.adapter_show_vendor_item_list_row_text_message);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if(isShortItemQuantity){
                holder.vendorName.setText(mCartList.get(position).getProductName());
            }else {
                holder.vendorName.setText(mCartList.get(position).getProductVendor());
            }
            // Hidden on every bind, including recycled rows.
            holder.message.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
