/*
 * Shows checkout offers in a RecyclerView as an offer name and a "Use Coupon:  " label. Tapping
 * the coupon label strips that prefix and writes the bare code into the EditText supplied by the
 * caller. Description and validity are filled in but kept hidden.
 */
package com.weldenia.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.beans.getofferitems.GetOfferItemsBeanResult;

import java.util.ArrayList;

public class CheckoutOfferAdapter extends RecyclerView.Adapter<CheckoutOfferAdapter.ViewHolder> {
    ArrayList<GetOfferItemsBeanResult> arrayList;
    Activity mActivity;
    private EditText mApplyCodeEditText;

    public CheckoutOfferAdapter(Activity activity, ArrayList<GetOfferItemsBeanResult> offerList, EditText applyCodeEditText) {
        arrayList = offerList;
        mActivity = activity;
        mApplyCodeEditText = applyCodeEditText;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_offer_new, viewGroup, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        try {
            viewHolder.mOfferName.setText(arrayList.get(position).getOfferName());
            viewHolder.mOfferDesc.setText(arrayList.get(position).getOfferDescription());
            // The prefix "Use Coupon:  " is exactly 13 characters (two trailing spaces); the click
            // handler depends on that length to cut it off.
            viewHolder.mCouponCode.setText("Use Coupon:  " + arrayList.get(position).getOfferCoupon());
            viewHolder.mValidity.setText("Valid till: " + arrayList.get(position).getOfferToDate());
            // Description and validity stay hidden although their text is set.
            viewHolder.mOfferDesc.setVisibility(View.GONE);
            viewHolder.mValidity.setVisibility(View.GONE);
            viewHolder.mCouponCode.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.discount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mOfferName, mOfferDesc, mCouponCode, mValidity;

        public ViewHolder(View itemView) {
            super(itemView);
            mOfferName = (TextView) itemView.findViewById(R.id.adapter_offer_text_name);
            mOfferDesc = (TextView) itemView.findViewById(R.id.adapter_offer_text_description);
            mCouponCode = (TextView) itemView.findViewById(R.id.adapter_offer_text_couponcode);
            mValidity = (TextView) itemView.findViewById(R.id.adapter_offer_text_validity);
            // Only the coupon label responds to taps, not the whole row.
            mCouponCode.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            TextView couponCode = (TextView) v;
            // e.g. "Use Coupon:  SAVE10" becomes "SAVE10"; changing the prefix in onBindViewHolder
            // without changing this offset would cut the code wrongly.
            String couponText = couponCode.getText().toString();
            // Strip the "Use Coupon:  " prefix to get the bare code
            couponText = couponText.substring(13, couponText.length());
            // With no EditText supplied the tap does nothing.
            if (mApplyCodeEditText != null) {
                mApplyCodeEditText.setText(couponText);
            }
        }
    }


}
