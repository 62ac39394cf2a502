/*
 * Fills a grid of service types, each cell showing the type's image and name on a background color
 * taken from a nine-color cycle by position. Cells are recycled through a holder stored as the
 * view's tag, so the findViewById lookups run only when a cell is first inflated.
 */
package com.weldenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.beans.getservicestype.GetServicesTypeBeanResult;
import com.weldenia.utils.JDUtilityFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {

	private LayoutInflater									mInflater;
	private Context											context;
	private List<GetServicesTypeBeanResult>					arrayList;
	/**
	 * Holds the holder of whichever cell getView handled last; it is scratch state, not
	 * per-position data.
	 */
	private ShopViewHolder									viewHolder;

	private ImageLoader										imageLoader;
	private DisplayImageOptions								imageOptions;

	public ServiceAdapter(Context context, List<GetServicesTypeBeanResult> serviceTypes) {
		this.context = context;
		arrayList = serviceTypes;
		mInflater = LayoutInflater.from(context);

		imageLoader = JDUtilityFunctions.getImageLoader(context);
		imageOptions = JDUtilityFunctions
				.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.small_image_place_holder);
	}

	@Override
	public int getCount() {
		// A null list is caught here and reported as zero cells instead of throwing.
		int size = 0;
		try {
			size = arrayList.size();
		} catch (Exception e) {
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Callers can't fetch a bean through the adapter; getItemId just returns the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the grid does not apply the layout root's layout
			// parameters.
			convertView = mInflater.inflate(R.layout.fragment_service_layout_two, null);
			viewHolder = new ShopViewHolder();
			viewHolder.serviceTypeName = (TextView) convertView.findViewById(R.id.fragment_service_grid_row_text);
			viewHolder.serviceTypeImage = (ImageView) convertView.findViewById(R.id.fragment_service_grid_row_image);
			viewHolder.serviceTypeLayout = (LinearLayout) convertView
					.findViewById(R.id.fragment_service_grid_row_layout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShopViewHolder) convertView.getTag();
		}

		// Image and background are set on every call because a recycled cell still carries the
		// previous position's image and color.
		JDUtilityFunctions.setImage(imageLoader, imageOptions, arrayList.get(position).getServiceTypeImage(),
				viewHolder.serviceTypeImage);
		setColorBg(position, viewHolder.serviceTypeLayout);

		viewHolder.serviceTypeName.setText(arrayList.get(position).getServiceType());
		return convertView;
	}

	private void setColorBg(int position, LinearLayout parent) {

		// Position modulo 9 picks the color, so position 10 gives remainder 1 and color two, and
		// the pattern repeats every nine cells.
		if (position % 9 == 0) {
			parent.setBackgroundColor(context.getResources().getColor(R.color.service_cell_color_one));
		} else if (position % 9 == 1) {
			parent.setBackgroundColor(context.getResources().getColor(R.color.service_cell_color_two));
		} else if (position % 9 == 2) {
			parent.setBackgroundColor(context.getResources().getColor(R.color.service_cell_color_three));
		} else if (position % 9 == 3) {
			parent.setBackgroundColor(context.getResources().getColor(R.color.service_cell_color_four));
		} else if (position % 9 == 4) {
			parent.setBackgroundColor(context.getResources().getColor(R.color.service_cell_color_five));
		} else if (position % 9 == 5) {
			parent.setBackgroundColor(context.getResources().getColor(R.color.service_cell_color_six));
		} else if (position % 9 == 6) {
			parent.setBackgroundColor(context.getResources().getColor(R.color.service_cell_color_seven));
		} else if (position % 9 == 7) {
			parent.setBackgroundColor(context.getResources().getColor(R.color.service_cell_color_eight));
		} else if (position % 9 == 8) {
			parent.setBackgroundColor(context.getResources().getColor(R.color.service_cell_color_nine));
		}
	}

	/**
	 * Keeps the three views looked up once per inflated cell.
	 */
	public class ShopViewHolder {

		TextView		serviceTypeName;
		ImageView		serviceTypeImage;
		LinearLayout	serviceTypeLayout;
	}

}
