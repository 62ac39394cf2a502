/*
 * Shows an array of strings as single-text rows and reports the position of a tapped row to the
 * listener given at construction. Rows are recycled through a holder stored in the view's tag.
 * Every bind sets the text and attaches a new click listener, so the position a view reports
 * always matches the row it currently shows. The listener receives only the index, never the
 * string itself.
 */
package com.weldenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.listeners.ItemSelecedListener;
import com.weldenia.utils.JDUtilityFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ReOrderAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mList;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * Package-visible and reassigned on each getView call, so it holds only the last bound row's
     * holder.
     */
    ViewHolder viewHolder;
    private ItemSelecedListener itemSelecedListener;


    /**
     * rows is kept by reference and its length is the item count, so a null array fails in
     * getCount.
     */
    public ReOrderAdapter(Context context, String[] rows, ItemSelecedListener itemSelecedListener) {
        mContext = context;
        mList = rows;
        this.itemSelecedListener = itemSelecedListener;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = JDUtilityFunctions.getImageLoader(context);
        imageOptions = JDUtilityFunctions
                .getDisplayImageOptionsInstance();

    }

    @Override
    public int getCount() {
        return mList.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change if the array order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it; the list view adds the row itself.
            convertView = mInflater.inflate(R.layout.item_reorder, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtvwReorder = (TextView) convertView.findViewById(R.id.txtvwReorder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txtvwReorder.setText(mList[position]);
        // A fresh listener captures this call's position; for example, a view that first showed
        // row 0 and is reused for row 7 reports 7 once rebound.
        viewHolder.txtvwReorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemSelecedListener.onItemSelected(position);
            }
        });
        return convertView;

    }

    public class ViewHolder {
        TextView txtvwReorder;

    }
}
