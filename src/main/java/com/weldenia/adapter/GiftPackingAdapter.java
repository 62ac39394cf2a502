/*
 * Binds a list of gift wrap results to RecyclerView rows that show each price after a currency
 * symbol, and reports a tapped row to an ItemSelecedListener by its adapter position. The list is
 * held by reference, so changes the caller makes appear after a notify call.
 */
package com.weldenia.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.beans.getgiftitems.GetGiftPackingItemsBeanResult;
import com.weldenia.listeners.ItemSelecedListener;

import java.util.ArrayList;

/**
 * Lists the gift wraps with their prices. Tapping a wrap hands its position to the listener.
 */
public class GiftPackingAdapter extends RecyclerView.Adapter<GiftPackingAdapter.ViewHolder> {
    /**
     * The caller's list itself, not a copy; getItemCount reads its size directly, so it must not
     * be null.
     */
    ArrayList<GetGiftPackingItemsBeanResult> arrayList;
    Activity mActivity;
    /**
     * May be null; taps are then ignored.
     */
    private ItemSelecedListener mItemSelecedListener;

    public GiftPackingAdapter(Activity activity, ArrayList<GetGiftPackingItemsBeanResult> giftPackingList, ItemSelecedListener itemSelecedListener) {
        arrayList = giftPackingList;
        mActivity = activity;
        mItemSelecedListener = itemSelecedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_gift_packing, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The price text is appended as it is, so a price of 120 shows as the symbol followed by
        // 120.
        viewHolder.mPrice.setText(mActivity.getString(R.string.label_rupeessymbol) + arrayList.get(position).getPrice());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            mPrice = (TextView) itemView.findViewById(R.id.adapter_gift_packing_price);
            // Each holder sets its listener once, at creation, so rebinding never adds more
            // listeners.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reflects moves made since binding, and it returns NO_POSITION
            // while the holder is being removed or the layout is not yet updated, which is why
            // that case is skipped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mItemSelecedListener != null) {
                mItemSelecedListener.onItemSelected(position);
            }
        }
    }
}
