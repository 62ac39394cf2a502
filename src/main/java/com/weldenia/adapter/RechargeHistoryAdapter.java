/*
 * Lists recharge history entries as labelled date, type, number, status, operator and amount
 * lines, each with a repeat action. Tapping the repeat view opens an OK/Cancel dialog through
 * JDUtilityFunctions. Only the dialog's completed callback passes the row position on to the
 * listener. The position is written into the repeat view's tag at bind time and read back on
 * click, so a recycled view acts for the row it now shows. Dates pass through changeDate, which
 * reformats them and returns the original text when parsing fails.
 */
package com.weldenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.beans.getorderhistory.RechargeHistoryBeanResult;
import com.weldenia.listeners.ItemSelecedListener;
import com.weldenia.network.CallBackListener;
import com.weldenia.utils.JDUtilityFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class RechargeHistoryAdapter extends BaseAdapter {
    private ArrayList<RechargeHistoryBeanResult> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private ItemSelecedListener itemSelecedListener;
    /**
     * Reassigned on each getView call; only the holder of the row bound last is kept here.
     */
    private ViewHolder viewHolder;


    public RechargeHistoryAdapter(Context mContext, ArrayList<RechargeHistoryBeanResult> mList, ItemSelecedListener itemSelecedListener) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemSelecedListener = itemSelecedListener;

    }

    @Override
    public int getCount() {
        return mList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_history_recharge, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.number = (TextView) convertView.findViewById(R.id.adapter_history_recharge_number);
            viewHolder.status = (TextView) convertView.findViewById(R.id.adapter_history_recharge_status);
            viewHolder.operator = (TextView) convertView.findViewById(R.id.adapter_history_recharge_operator);
            viewHolder.price = (TextView) convertView.findViewById(R.id.adapter_history_recharge_amount);
            viewHolder.date = (TextView) convertView.findViewById(R.id.adapter_history_recharge_date);
            viewHolder.type = (TextView) convertView.findViewById(R.id.adapter_history_recharge_type);
            viewHolder.repeatRecharge = (TextView) convertView.findViewById(R.id.repeatRecharge);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This is refreshed on every bind before any click can read it, so a view reused for row 5
        // carries 5.
        viewHolder.repeatRecharge.setTag(position);
        viewHolder.repeatRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time and kept in a final local so the dialog callback can use it
                // after the dialog closes.
                final int rowPosition = (Integer)view.getTag();
                JDUtilityFunctions.createCustomOKCancelDialog(
                        mContext.getString(R.string.repeat_recharge_alert_msg),
                        new CallBackListener() {

                            // Cancelling or failing reports nothing, so the listener only hears
                            // about confirmed repeats.
                            @Override
                            public void taskFailed(String errorMsg) {
                            }

                            public void taskCompleted(String successMsg) {
                                    itemSelecedListener.onItemSelected(rowPosition);
                            }
                        }, mContext, 2);
            }
        });
        // If any getter or changeDate throws here, the later setText calls are skipped. Those
        // fields keep the text from the row this view showed before. The exception is only
        // printed, not rethrown.
        try {
            viewHolder.date.setText("Date: " + changeDate(mList.get(position).getRechargeDate()));
            viewHolder.type.setText("Type: " + mList.get(position).getRechargeType());
            viewHolder.number.setText("Number: " +  mList.get(position).getMobileNumber());
            viewHolder.status.setText("Status: " + mList.get(position).getRechargeStatus());
            viewHolder.operator.setText("Operator: " + mList.get(position).getRechargeOparator());
            // The amount line is "Amount: " followed by the rupee symbol string resource and the
            // raw amount value.
            viewHolder.price.setText("Amount: " + mContext.getString(R.string.label_rupeessymbol) + mList.get(position).getRechargeAmount());

        } catch (Exception ex) {
            ex.printStackTrace();

        }

        return convertView;

    }

    public class ViewHolder {
        TextView number;
        TextView status;
        TextView operator;
        TextView price;
        TextView date;
        TextView type;
        TextView repeatRecharge;
    }

    // Falls back to the input string if it cannot be reformatted
    private String changeDate(String rechargeDate) {
        // Starting with the input means any failure below still returns the unchanged text.
        String stringDate = rechargeDate;
        try {
            // The input pattern is a month abbreviation, a two-digit day and a four-digit year,
            // separated by spaces. With no Locale given, month names follow the device's default
            // locale.
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy");
            formatter.setTimeZone(TimeZone.getTimeZone(rechargeDate));
            // Text that does not match the pattern makes parse throw, and the catch below keeps
            // the original string.
            Date localDate = formatter.parse(rechargeDate);
            // The output is the day, the month abbreviation, a comma and a two-digit year.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM, yy");
            stringDate = outputFormat.format(localDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringDate;
    }

}
