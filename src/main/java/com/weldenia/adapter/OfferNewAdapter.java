/*
 * Binds a list of offer results into rows that show the name, the description, a coupon line and a
 * validity line, reusing inflated rows through a holder kept in each row's tag. Every bind resets
 * the description to its collapsed state. Tapping the description switches it between 2 and 40
 * visible lines with a 200 ms animation. The open or closed state lives in the description view's
 * own tag, so nothing in the adapter tracks which rows are expanded. The list is held by
 * reference, so its size at each getCount call sets the number of rows.
 */
package com.weldenia.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.beans.getofferitems.GetOfferItemsBeanResult;

import java.util.ArrayList;

public class OfferNewAdapter extends BaseAdapter {
    private ArrayList<GetOfferItemsBeanResult> arrayList;
    private LayoutInflater mInflater;
    /**
     * Overwritten on every getView call, so it only ever points at the holder of the row bound
     * last; per-row data lives in each row's tag.
     */
    private ShopViewHolder viewHolder;


    public OfferNewAdapter(Context mContext, ArrayList<GetOfferItemsBeanResult> mArrayList) {
        this.arrayList = mArrayList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return arrayList.size();

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow list order rather than any offer identity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null root means the root layout params from the XML are not
            // applied; the list view supplies its own.
            convertView = mInflater.inflate(R.layout.adapter_offer_new, null);
            viewHolder = new ShopViewHolder();
            viewHolder.mOfferName = (TextView) convertView.findViewById(R.id.adapter_offer_text_name);
            viewHolder.mOfferDesc = (TextView) convertView.findViewById(R.id.adapter_offer_text_description);
            viewHolder.mCouponCode = (TextView) convertView.findViewById(R.id.adapter_offer_text_couponcode);
            viewHolder.mValidity = (TextView) convertView.findViewById(R.id.adapter_offer_text_validity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShopViewHolder) convertView.getTag();
        }
        viewHolder.mOfferName.setText(arrayList.get(position).getOfferName());
        viewHolder.mOfferDesc.setText(arrayList.get(position).getOfferDescription());
        // Both lines use string concatenation, so a null coupon or end date appears as the text
        // "null" after the label.
        viewHolder.mCouponCode.setText("Use Coupon:  " + arrayList.get(position).getOfferCoupon());
        viewHolder.mValidity.setText("Valid till: " + arrayList.get(position).getOfferToDate());
        // Tag 1 marks the description as collapsed. Every bind collapses it to 2 lines, whatever
        // maxLines the recycled view had, so that view and tag agree.
        viewHolder.mOfferDesc.setTag(1);
        viewHolder.mOfferDesc.setMaxLines(2);

        // Setting a listener on every bind replaces the one left on the recycled view from its
        // previous row.
        viewHolder.mOfferDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int expandedMaxLines=40;
                final int collapsedMaxLines=2;
                final int animationDuration=200;
                // getView always sets this tag before the listener can fire, so the value here is
                // 1 (collapsed) or 2 (expanded).
                final int linesState = (Integer) v.getTag();
                ObjectAnimator itemAnimation;
                if (linesState == 1) {
                    v.setTag(2);
                    // The animator calls setMaxLines on each frame, stepping from the view's
                    // current maxLines up to 40 over 200 ms.
                    itemAnimation = ObjectAnimator.ofInt(v, "maxLines", expandedMaxLines);
                    
                    itemAnimation.setDuration(animationDuration).start();
                } else {
                    v.setTag(1);
                    itemAnimation = ObjectAnimator.ofInt(v, "maxLines", collapsedMaxLines);
                    itemAnimation.setDuration(animationDuration).start();

                }

            }
        });
        return convertView;
    }

    public class ShopViewHolder {
        TextView mOfferName;
        TextView mOfferDesc;
        TextView mCouponCode;
        TextView mValidity;
    }

}
