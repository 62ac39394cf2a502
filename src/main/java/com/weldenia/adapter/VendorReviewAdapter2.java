/*
 * Binds each vendor review to a display-only row that shows the author name, date, trimmed text, a
 * rating colored by a utility call, and the profile image loaded through Universal Image Loader. A
 * photo strip is rebuilt on every bind with one image cell for each review image. Tapping an image
 * opens a full-screen activity, passing all of that review's image URLs and the index of the
 * tapped image. The image loader and display options are created once in the constructor and
 * shared by all rows.
 */
package com.weldenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.weldenia.activity.FullScreenImageActivity;
import com.weldenia.beans.ReviewImageBean;
import com.weldenia.beans.getvendorreviews.GetVendorReviewsBeanResult;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.RoundedImageViewWithBorder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VendorReviewAdapter2 extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    ViewHolder viewHolder;
    private ArrayList<GetVendorReviewsBeanResult> mList;

    ArrayList<ReviewImageBean> reviewImages = new ArrayList<>();

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;


    public VendorReviewAdapter2(Context context, ArrayList<GetVendorReviewsBeanResult> list, String vendorId) {
        mContext = context;
        mList = list;
        mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = JDUtilityFunctions.getImageLoader(context);
        // The placeholder drawable set here is used for both the profile picture and the review
        // images while they load.
        imageOptions = JDUtilityFunctions.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.small_image_place_holder);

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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up only for a newly inflated row, and a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.vendor_details_review, parent,
                    false);
            viewHolder = new ViewHolder();

            viewHolder.mName = (TextView) convertView.findViewById(R.id.vendor_details_rivFrg_name);
            viewHolder.mDate = (TextView) convertView.findViewById(R.id.vendor_details_rivFrg_date);
            viewHolder.mDetails = (TextView) convertView.findViewById(R.id.vendor_details_rivFrg_details);
            viewHolder.mRating = (TextView) convertView.findViewById(R.id.vendor_details_rivFrg_rating);
            viewHolder.mPhotosContainer = (LinearLayout) convertView.findViewById(R.id.vendor_detail_photos_container);
            viewHolder.mProfilePicture = (RoundedImageViewWithBorder) convertView.findViewById(R.id.review_profile_picture);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mDetails.setText(mList.get(position).getReview().trim());
        viewHolder.mDate.setText(mList.get(position).getReviewDate());
        viewHolder.mName.setText(mList.get(position).getUserName());


        // The text color is set to white after setRatingColor, so whatever that call does to the
        // text color, the rating text ends up white.
        JDUtilityFunctions.setRatingColor(mContext, mList.get(position).getRating(), viewHolder.mRating);
        viewHolder.mRating.setTextColor(Color.WHITE);
        JDUtilityFunctions.setImage(imageLoader, imageOptions, mList.get(position).getProfileImage(), viewHolder.mProfilePicture);

        // Clears the images left in a recycled row by the review it showed before.
        viewHolder.mPhotosContainer.removeAllViews();
        // A new list is made on each bind and captured by every image listener of this row, so a
        // tap sees all the URLs added in the loop, not only those added before that image's
        // listener was set. With three images, tapping the second sends all three URLs and
        // position 1.
        final ArrayList<String> imageUrls = new ArrayList<>();
        // getReviewImages has no null check here, so it must return a list, which may be empty.
        for (int i = 0; i < mList.get(position).getReviewImages().size(); i++) {
            final int imagePosition = i;
            // Inflated with no parent and attached by the addView call at the end of the loop.
            View imageCell = LayoutInflater.from(mContext).inflate(R.layout.vendor_review_image_view, null);

            ImageView reviewImage = (ImageView) imageCell.findViewById(R.id.review_img);

            reviewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FullScreenImageActivity.class);
                    intent.putExtra("image_extra", imageUrls);
                    intent.putExtra("position_extra", imagePosition);
                    mContext.startActivity(intent);
                }
            });

            imageUrls.add(mList.get(position).getReviewImages().get(imagePosition).getImage());


            JDUtilityFunctions.setImage(imageLoader, imageOptions, mList.get(position).getReviewImages().get(imagePosition).getImage(), reviewImage);

            viewHolder.mPhotosContainer.addView(imageCell);
        }


        return convertView;
    }

    static class ViewHolder {
        public RoundedImageViewWithBorder mProfilePicture;
        TextView mName, mDate, mDetails, mRating;
        LinearLayout mPhotosContainer;
    }
}
