/*
 * Builds one three-column TableRow and appends it to a caller's TableLayout. The columns are a
 * plain label and two Spanned texts, separated by one-pixel grey dividers. The constructor works
 * out the text size once, and createRow is then called once per row. Pass isFirst as true for the
 * header row: it gets the bordered background and centred bold text, while every other row gets
 * the plain background.
 */
package com.weldenia.ui.hlistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.prinovan.weldenia.R;

public class DynamicTableRow {

	Context mContext;
	int textSize;
	
	public DynamicTableRow(Context context) {
		mContext = context;
		// setTextSize treats its argument as scaled pixels, so the pixel dimension is divided back
		// by the density. For example, 24px at density 1.5 gives 16, and the int cast drops any
		// fraction.
		textSize = (int) (context.getResources().getDimension(R.dimen.detail_text_size) / context.getResources().getDisplayMetrics().density);
		
	}

	public void createRow(TableLayout tableContainer, String sponsor, Spanned original, Spanned newLog , boolean isFirst) {
		TableRow tr = new TableRow(mContext);
		tr.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.MATCH_PARENT));

		/** Creating a TextView to add to the row **/
		ViewGroup.LayoutParams tvEmpty = new TableRow.LayoutParams(0,
				TableRow.LayoutParams.WRAP_CONTENT, 0.2f);
		// Each text column has width 0 with a weight, so the row splits the space 20/40/40 between
		// the three texts. The dividers keep a fixed 1-pixel width and take no share of the
		// weight.
		TextView empty = new TextView(mContext);
		empty.setLayoutParams(tvEmpty);
		empty.setPadding(5, 5, 5, 5);
		empty.setTextSize(textSize);
		empty.setText(sponsor);

		ViewGroup.LayoutParams tvOriginal = new TableRow.LayoutParams(0,
				TableRow.LayoutParams.WRAP_CONTENT, 0.4f);
		TextView txtOriginal = new TextView(mContext);
		txtOriginal.setLayoutParams(tvOriginal);
		txtOriginal.setPadding(5, 5, 5, 5);
		txtOriginal.setTextSize(textSize);
		txtOriginal.setText(original);

		ViewGroup.LayoutParams tvNew = new TableRow.LayoutParams(0,
				TableRow.LayoutParams.WRAP_CONTENT, 0.4f);
		TextView txtNewLog = new TextView(mContext);
		txtNewLog.setLayoutParams(tvNew);
		txtNewLog.setPadding(5, 5, 5, 5);
		txtNewLog.setTextSize(textSize);
		txtNewLog.setText(newLog);
		
		// Only the header row is centred and bold; body rows keep the TextView default gravity and
		// typeface.
		if(isFirst){
			tr.setBackgroundResource(R.drawable.table_border);
			empty.setGravity(Gravity.CENTER);
			txtOriginal.setGravity(Gravity.CENTER);
			txtNewLog.setGravity(Gravity.CENTER);
			empty.setTypeface(null, Typeface.BOLD);
			txtOriginal.setTypeface(null, Typeface.BOLD);
			txtNewLog.setTypeface(null, Typeface.BOLD);
		}else{
			tr.setBackgroundResource(R.drawable.table_without_bg);
		}
		
		// Each divider is 1 pixel wide with MATCH_PARENT height, so it runs the full height of the
		// row's tallest cell.
		View firstDivider = new View(mContext);
		ViewGroup.LayoutParams firstDividerParams = new TableRow.LayoutParams(
				1, ViewGroup.LayoutParams.MATCH_PARENT);
		firstDivider.setLayoutParams(firstDividerParams);
		firstDivider.setBackgroundColor(Color.parseColor("#d9d9d9"));
		
		View secondDivider = new View(mContext);
		ViewGroup.LayoutParams secondDividerParams = new TableRow.LayoutParams(
				1, ViewGroup.LayoutParams.MATCH_PARENT);
		secondDivider.setLayoutParams(secondDividerParams);
		secondDivider.setBackgroundColor(Color.parseColor("#d9d9d9"));
		
		/** Add TextView to row **/
		tr.addView(empty);
		// The order of addView sets the column order: label, divider, original, divider, new text.
		// The dividers must sit between the texts to separate them.
		tr.addView(firstDivider);
		tr.addView(txtOriginal);
		tr.addView(secondDivider);
		tr.addView(txtNewLog);

		/** Add row to TableLayout. **/
		tableContainer.addView(tr);

	}
	
	
}
