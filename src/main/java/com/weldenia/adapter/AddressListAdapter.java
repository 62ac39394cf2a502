/*
 * Renders AddressBean entries as numbered rows with alternating backgrounds, a default-address
 * radio button and a delete icon, and sends actions back to AddressListFragment. Picking a
 * non-default address calls changeDefaultAddress directly when the local cart table is empty, or
 * only after a confirmation dialog in checkItemsInCart when it holds products. Deleting always
 * goes through an OK/Cancel dialog: when the fragment reports a single address the dialog's
 * callbacks do nothing, otherwise OK calls removeAddress. update swaps in a new list and redraws.
 */
package com.weldenia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.beans.AddressBean;
import com.weldenia.database.CartDao;
import com.weldenia.database.bean.CartDaoBean;
import com.weldenia.fragment.AddressListFragment;
import com.weldenia.network.CallBackListener;
import com.weldenia.utils.JDUtilityFunctions;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter {

    /**
     * Reassigned on every getView call; the click listeners capture position, not this holder.
     */
    ViewHolder viewHolder;
    private Context mContext;
    private ArrayList<AddressBean> mList;
    private LayoutInflater mInflater;
    private AddressListFragment mFragmentObj;

    public AddressListAdapter(Context context, ArrayList<AddressBean> addressList,
                              AddressListFragment fragment) {

        this.mContext = context;
        this.mList = addressList;
        this.mFragmentObj = fragment;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show on
     * the next redraw.
     */
    public void update(ArrayList<AddressBean> addressList) {
        this.mList = addressList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns null, and getItemId returns 0, so code reading rows must go through the list by
     * position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_addresss, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.addressCounterTextView = (TextView)
                    view.findViewById(R.id.address_counter_text);
            viewHolder.addressTextView = (TextView) view.findViewById(R.id.address_text);
            viewHolder.defaultTextView = (TextView) view.findViewById(R.id.default_text);
            viewHolder.crossImageView = (ImageView) view.findViewById(R.id.cross_image);
            viewHolder.radioButton = (RadioButton) view.findViewById(R.id.default_radio);
            viewHolder.mTopLayout = (LinearLayout) view.findViewById(R.id.address_top_layout);
            JDUtilityFunctions.setTypefaceToTheTextView(mContext, viewHolder.addressCounterTextView,
                    viewHolder.addressTextView, viewHolder.defaultTextView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Index 0, the first row, is white and every odd index gets the tinted cell colour.
        if (position % 2 == 0) {
            viewHolder.mTopLayout.setBackgroundColor(Color.WHITE);
        } else {
            viewHolder.mTopLayout.setBackgroundColor(mContext.getResources().
                    getColor(R.color.shiiping_address_list_cell_bgcolor));
        }

        // Shows a one-based number, e.g. index 0 reads as the address label followed by " 1".
        viewHolder.addressCounterTextView.setText(mContext.getResources().getString(R.string.
                adapter_address) + " " + (position + 1));

        // The flag is a string compared case-insensitively with "true"; any other value, including
        // "", displays as not default.
        if (mList.get(position).isDefault().equalsIgnoreCase("true")) {
            viewHolder.defaultTextView.setText(mContext.getResources().getString(R.string.
                    adapter_active));
            viewHolder.radioButton.setChecked(true);
        } else {
            viewHolder.defaultTextView.setText(mContext.getResources().getString(R.string.
                    adapter_make_default));
            viewHolder.radioButton.setChecked(false);
        }

        // Newlines become spaces so the address reads as one line, joined as street, address,
        // city, state, zip, with ", landmark" appended only when landmark is non-empty.
        String address = mList.get(position).getAddress().replace("\n"," ");
        StringBuilder sb = new StringBuilder().append(mList.get(position).getStreet()).append(", ").
                append(address).append(", ").
                append(mList.get(position).getCity()).append(", ").
                append(mList.get(position).getState()).append(", ").
                append(mList.get(position).getZip());

        if (!mList.get(position).getLandmark().isEmpty()) {
            sb.append(", ").
                    append(mList.get(position).getLandmark());
        }
        viewHolder.addressTextView.setText(sb);
        // Rebound on every call so a recycled row acts on its current position.
        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((RadioButton) view).isChecked()) {
                    // Only a flag equal to "false" (any case) starts a change; other non-"true"
                    // values display as non-default but the tap does nothing.
                    if (mList.get(position).isDefault().equalsIgnoreCase("false")) {

                        CartDao cartDao = new CartDao(mContext);
                        ArrayList<CartDaoBean> arrayListCart = cartDao.getCartProductsDetails();
                        if (arrayListCart.size() > 0) {
                            checkItemsInCart(position);

                        }else{
                            mFragmentObj.changeDefaultAddress(mList.get(position).get_id());
                        }
                    }
                }
            }
        });


        viewHolder.crossImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // With one address left the dialog uses the single-address message and both
                    // callbacks are empty, so confirming removes nothing.
                    if (mFragmentObj.getAddressCount() == 1) {
                        CallBackListener callBackListener = new CallBackListener() {
                            @Override
                            public void taskFailed(String failedMessage) {
                            }

                            @Override
                            public void taskCompleted(String completedMessage) {
                            }
                        };
                        JDUtilityFunctions.createCustomOKCancelDialog(mContext.getString(R.string.
                                        label_delet_messageoneaddress), callBackListener,
                                mFragmentObj.getActivity(), 1);
                    } else {
                        CallBackListener callBackListener = new CallBackListener() {
                            @Override
                            public void taskFailed(String failedMessage) {
                            }

                            @Override
                            public void taskCompleted(String completedMessage) {
                                mFragmentObj.removeAddress(mList.get(position).get_id());
                            }
                        };
                        // Dialog type 2 with the normal message; OK removes this row's address by
                        // id through the fragment.
                        JDUtilityFunctions.createCustomOKCancelDialog(mContext.getString(R.string.
                                label_delet_message), callBackListener,
                                mFragmentObj.getActivity(), 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    /**
     * Asks for confirmation before changing the default address while the cart has items
     */
    protected void checkItemsInCart(final int position) {
        // Cancel calls notifyDataSetChanged so the tapped radio button is redrawn from the list's
        // isDefault value and loses its checked state; OK makes the address default.
        JDUtilityFunctions.createCustomOKCancelDialog(mContext.getString(R.string.
                cart_item_delete_alert_message), new CallBackListener() {
            @Override
            public void taskFailed(String failedMessage) {
                notifyDataSetChanged();
            }

            @Override
            public void taskCompleted(String completedMessage) {
                try {
                    mFragmentObj.changeDefaultAddress(mList.get(position).get_id());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mContext, 2);
    }

    static class ViewHolder {
        TextView addressCounterTextView, defaultTextView, addressTextView;
        ImageView crossImageView;
        RadioButton radioButton;
        LinearLayout mTopLayout;
    }
}
