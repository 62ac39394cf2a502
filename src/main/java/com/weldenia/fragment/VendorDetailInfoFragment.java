/*
 * Displays a vendor's details, with a header, contact details, a main image, a photo strip and
 * facility rows. It first reads the vendor id, name, rating, delivery time, minimum order value
 * and registered flag from the fragment arguments. When the network is available, it posts the id
 * to the vendor-details service, and the scroll view stays hidden behind a progress bar until the
 * reply arrives. The header and delivery rows come from the arguments, while the rest comes from
 * the Gson-parsed reply. When the device is offline or the call fails, a retry view reruns the
 * same request. A review written from here is routed through the host activity to its review
 * fragment.
 */
package com.weldenia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.activity.FullScreenImageActivity;
import com.weldenia.activity.VendorCategoryActivity;
import com.weldenia.activity.WriteReviewActivity;
import com.weldenia.beans.getvendordetails.GetVendorDetailListFacilities;
import com.weldenia.beans.getvendordetails.GetVendorDetailListPhotos;
import com.weldenia.beans.getvendordetails.GetVendorDetailResponse;
import com.weldenia.beans.getvendordetails.GetVendorDetailResult;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.GetEmptyView;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class VendorDetailInfoFragment extends Fragment {
    private LinearLayout vendorRatingParentContainer, container;
    private LinearLayout vendorDeliveryTimeParentContainer;
    private LinearLayout vendorMovParentContainer;
    private LinearLayout vendorPhotosContainer, vendorPhotosParent;
    private ImageView vendorImage;
    private LinearLayout vendorFacilitiesContainer;

    /**
     * Set in onAttach, which runs before onViewCreated, so every later call can use it as the
     * context for intents, the network check, the web task and the text helpers.
     */
    private Activity mActivity;
    private ScrollView mParentScrollview;
    private ProgressBar mProgressBar;
    /**
     * These strings and isVendorRegistered are copied from the arguments in onViewCreated before
     * the request. setDeliveryTime and setMinOrderValue read them only after the reply arrives.
     */
    String vendorId;
    String vendorName;
    String vendorRating;
    String vendorDeliverTime;
    String vendorMov;
    private boolean isVendorRegistered;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the fragment framework attaches the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_vendor_detail_info, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mParentScrollview = (ScrollView) view.findViewById(R.id.vendor_detail_info_scrollview);
        // Hidden until the end of taskCompleted, so a partly filled screen is never shown while
        // the request runs.
        mParentScrollview.setVisibility(View.GONE);

        // This progress bar id comes from a different R class than the other views here.
        mProgressBar = (ProgressBar) view.findViewById(com.luminous.pick.R.id.progressBar);

        container = (LinearLayout) view.findViewById(R.id.container);

        vendorPhotosContainer = (LinearLayout) view.findViewById(R.id.vendor_detail_photos_container);
        vendorPhotosParent= (LinearLayout) view.findViewById(R.id.vendor_detail_photos_main_container);
        vendorImage = (ImageView) view.findViewById(R.id.vendor_detail_info_image);
        vendorRatingParentContainer = (LinearLayout) view.findViewById(R.id.vendor_detail_delivery_rating_layout);
        vendorDeliveryTimeParentContainer = (LinearLayout) view.findViewById(R.id.vendor_detail_delivery_time_layout);
        vendorMovParentContainer = (LinearLayout) view.findViewById(R.id.vendor_detail_delivery_mov_layout);
        vendorFacilitiesContainer = (LinearLayout) view.findViewById(R.id.vendor_detail_facilities_parent);
        TextView writeReview = (TextView) view.findViewById(R.id.vendor_detail_write_a_review);

        // vendorId is read when the view is tapped, not when the listener is created, so the
        // listener sees the value assigned from the arguments below.
        writeReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WriteReviewActivity.class);
                intent.putExtra("vendor_id", vendorId);
                // Starting the activity from the fragment routes its result to this fragment's
                // onActivityResult, which matches on the same request code 123.
                startActivityForResult(intent, 123);
            }
        });
        // If the fragment has no arguments, getArguments returns null and the NullPointerException
        // is caught here. No request is made in that case, so the scroll view stays hidden.
        try {
            vendorId = getArguments().getString("vendor_id");
            vendorName = getArguments().getString("vendor_name");
            vendorRating = getArguments().getString("vendor_rating");
            vendorDeliverTime = getArguments().getString("vendor_deliver_time");
            vendorMov = getArguments().getString("vendor_mov");
            // getBoolean yields false when the key is absent. That hides the delivery time and
            // minimum order rows in setDeliveryTime and setMinOrderValue.
            isVendorRegistered = getArguments().getBoolean("isVendorRegistered");

            callWebservice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Checking network availability before calling the vendor detail service */
    private void callWebservice() {
        // When offline, no request body is built and only the retry view is shown.
        if (NetworkUtils.isNetworkAvailable(mActivity)) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("vendorId",vendorId);
                // The spinner is shown before the task starts. It is hidden again either in
                // taskFailed or at the end of taskCompleted.
                mProgressBar.setVisibility(View.VISIBLE);
                callWebServiceForVendorDetail(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            showRetryView();
        }
    }

    /**
     * An empty view of type 3 goes into container. Tapping it hides container and retries, so a
     * retry while still offline shows the empty view again.
     */
    private void showRetryView() {
        new GetEmptyView(container, getActivity(), GetEmptyView.NO_INTERNET_CONNECTION) {
            @Override
            public void onClickEmptyView(int type) {
                container.setVisibility(View.GONE);
                callWebservice();
            }
        };
    }

    /* Call the webservice for getting vendor detail info */
    private void callWebServiceForVendorDetail(JSONObject jsonObject) {
        // The task posts jsonObject to the vendor-details URL and reports back through exactly one
        // of the two callbacks below.
        new WebServiceAsynTask(mActivity, new CallBackListener() {

            @Override
            public void taskFailed(String error) {
                System.out.println(error);
                // On failure the spinner is hidden and the retry view shown, as when offline.
                mProgressBar.setVisibility(View.GONE);
                showRetryView();
            }

            @Override
            public void taskCompleted(String response) {
                System.out.println(response);
                // A screen left before the reply has no fragment views to fill.
                if (!isAdded()) {
                    return;
                }
                // Name, rating, delivery time and minimum order value come from the arguments, not
                // the reply, so they are filled even when the reply is null or unsuccessful.
                JDUtilityFunctions.setText(mActivity, R.id.vendor_name, vendorName);
                // The rating text view is looked up inside the rating container rather than
                // through the activity.
                JDUtilityFunctions.setRatingColor(mActivity, vendorRating, (TextView)vendorRatingParentContainer.findViewById(R.id.vendor_detail_info_rating));
                setDeliveryTime();
                setMinOrderValue();

                Gson gson = new Gson();
                // Gson yields null for an empty reply. In that case all result handling is
                // skipped, but the spinner is still hidden and the scroll view shown.
                final GetVendorDetailResponse vendorDetailResponse = gson.fromJson(response, GetVendorDetailResponse.class);
                if (vendorDetailResponse != null) {
                    // A reply that is not a success, or that has no result, shows only the
                    // server's message as a toast.
                    if(vendorDetailResponse.isSuccess()&&vendorDetailResponse.getResult()!=null){
                        final GetVendorDetailResult vendorDetailResult=vendorDetailResponse.getResult();
                        JDUtilityFunctions.setText(mActivity, R.id.vendor_detail_phone, vendorDetailResult.getContactNo());
                        JDUtilityFunctions.setText(mActivity, R.id.vendor_detail_address, vendorDetailResult.getVendorAddress());
                        ImageLoader imageLoader = JDUtilityFunctions.getImageLoader(mActivity);
                        DisplayImageOptions imageOptions = JDUtilityFunctions.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.image_place_holder_bg);
                        JDUtilityFunctions.setImage(imageLoader,imageOptions,vendorDetailResult.getVendorImage(),vendorImage);
                        // The image URL is kept as the view's tag.
                        vendorImage.setTag(vendorDetailResult.getVendorImage());

                        // An empty URL gets the placeholder set directly and no click listener. A
                        // non-empty URL gets a listener that opens the full-screen viewer.
                        if (vendorDetailResult.getVendorImage().isEmpty()){
                            vendorImage.setImageResource(R.drawable.image_place_holder_bg);
                        }
                        if (!vendorDetailResult.getVendorImage().isEmpty()) {
                            vendorImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The full-screen viewer receives a one-element list holding
                                    // the main image URL, with position 0.
                                    ArrayList<String> imageUrls=new ArrayList<String>();
                                    imageUrls.add(vendorDetailResult.getVendorImage());
                                    Intent intent = new Intent(mActivity, FullScreenImageActivity.class);
                                    intent.putExtra("image_extra",imageUrls);
                                    intent.putExtra("position_extra",0);
                                    startActivity(intent);
                                }
                            });
                        }

                        // A missing or empty photo list hides the whole photo section. Otherwise
                        // one thumbnail per photo is appended.
                        if(vendorDetailResult.getLstPhotos()!=null&&vendorDetailResult.getLstPhotos().size()>0){
                            createVendorPhotosView(vendorDetailResult.getLstPhotos());
                        }else {
                            vendorPhotosParent.setVisibility(View.GONE);
                        }
                        // A missing or empty facility list hides the facilities container.
                        // Otherwise rows are built from each entry.
                        if(vendorDetailResult.getLstFacilities()!=null&&vendorDetailResult.getLstFacilities().size()>0){
                            createVendorFacilitiesView(vendorDetailResult.getLstFacilities());
                        }else {
                            vendorFacilitiesContainer.setVisibility(View.GONE);
                        }

                    }else {
                        JDUtilityFunctions.showToastMessage(mActivity,vendorDetailResponse.getMessage());
                    }
                }
                // Reached on every parsed path, including a null or unsuccessful reply, so the
                // spinner always gives way to the scroll view.
                mProgressBar.setVisibility(View.GONE);
                mParentScrollview.setVisibility(View.VISIBLE);
            }
        }, JDConstants.GET_VENDOR_DETAILS_URL, jsonObject, false).execute();
    }

    /**
     * Each non-null entry is appended to vendorFacilitiesContainer in list order, with the layout
     * chosen by its type string. Type "0" is a key/value row and "1" is a checked key. Type "2" is
     * a key with one item per comma-separated value, and "3" is a key with one line per
     * comma-separated value. Entries of any other type add nothing.
     */
    protected void createVendorFacilitiesView(ArrayList<GetVendorDetailListFacilities> lstFacilities) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for(int i=0;i<lstFacilities.size();i++){
            GetVendorDetailListFacilities facilities = lstFacilities.get(i);
            if(facilities!=null){
                if(facilities.getType().equals("0")){
                    View bothSideTextLayout=inflater.inflate(R.layout.vendor_details_bothsidetext,null);
                    ((TextView)bothSideTextLayout.findViewById(R.id.vendor_details_bothsidetext_left)).setText(facilities.getKey());
                    ((TextView)bothSideTextLayout.findViewById(R.id.vendor_details_bothsidetext_right)).setText(facilities.getValue());
                    vendorFacilitiesContainer.addView(bothSideTextLayout);
                }else if(facilities.getType().equals("1")){
                    View checkedTextLayout=inflater.inflate(R.layout.vendor_details_text_check,null);
                    ((TextView)checkedTextLayout.findViewById(R.id.vendor_details_checked_tv)).setText(facilities.getKey());
                    vendorFacilitiesContainer.addView(checkedTextLayout);
                }else if(facilities.getType().equals("2")){
                    View multipleFacilitiesVendorLayout=inflater.inflate(R.layout.vendor_details_availablebrands,null);
                    ((TextView)multipleFacilitiesVendorLayout.findViewById(R.id.vendor_details_checked_tv)).setText(facilities.getKey());
                    String value=facilities.getValue();
                    // String.split keeps inner empty pieces but drops trailing ones. For example,
                    // "A,,B" gives ["A", "", "B"], while "A,B," gives ["A", "B"]. An empty piece
                    // still gets a row, but it is set to GONE.
                    String[] multipleFacilitiesArray=value.split(",");
                    LinearLayout multipleFacilitiesContainer= (LinearLayout)multipleFacilitiesVendorLayout.findViewById(R.id.vendor_detail_multiple_facitlites);
                    for(int j=0;j<multipleFacilitiesArray.length;j++){
                        LinearLayout venDetMulFacLayout=(LinearLayout)inflater.inflate(R.layout.vendor_details_availablebrands_textview,null);
                        TextView textView=(TextView)venDetMulFacLayout.findViewById(R.id.vendor_detail_multiple_brand_tv);
                        if(!multipleFacilitiesArray[j].isEmpty()){
                            textView.setText(multipleFacilitiesArray[j]);
                        }else {
                            venDetMulFacLayout.setVisibility(View.GONE);
                        }
                        multipleFacilitiesContainer.addView(venDetMulFacLayout);
                    }
                    // An empty value splits into a single empty piece, whose row is hidden. The
                    // whole type-"2" block is then left out of the container.
                    if (!value.isEmpty()){
                        vendorFacilitiesContainer.addView(multipleFacilitiesVendorLayout);
                    }
                }else if(facilities.getType().equals("3")){
                    View multipleCheckedLayout=inflater.inflate(R.layout.vendor_details_delivery,null);
                    ((TextView)multipleCheckedLayout.findViewById(R.id.vendor_details_new_delivery)).setText(facilities.getKey());
                    String value=facilities.getValue();
                    String[] multipleFacilitiesArray=value.split(",");
                    LinearLayout multipleDeliveryFacilitiesContainer= (LinearLayout)multipleCheckedLayout.findViewById(R.id.vendor_detail_delivery_facitlites);
                    // Unlike type "2", an empty piece here hides only its text view and the row is
                    // still added. The block itself is added even when the value is empty.
                    for(int j=0;j<multipleFacilitiesArray.length;j++){
                        LinearLayout venDetDeliveryLayout=(LinearLayout)inflater.inflate(R.layout.vendor_details_delivery_textview,null);
                        TextView textView=(TextView)venDetDeliveryLayout.findViewById(R.id.vendor_details_delivery_tv);
                        if(multipleFacilitiesArray[j].isEmpty()){
                            textView.setVisibility(View.GONE);
                        }
                        textView.setText(multipleFacilitiesArray[j]);
                        multipleDeliveryFacilitiesContainer.addView(venDetDeliveryLayout);
                    }
                    vendorFacilitiesContainer.addView(multipleCheckedLayout);
                }
            }
        }

    }

    /**
     * Each photo gets one thumbnail, appended to vendorPhotosContainer in list order.
     */
    protected void createVendorPhotosView(ArrayList<GetVendorDetailListPhotos> lstPhotos) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        ImageLoader imageLoader = JDUtilityFunctions.getImageLoader(mActivity);
        DisplayImageOptions imageOptions = JDUtilityFunctions.getDisplayImageOptionsInstanceWithPlaceHolder(R.drawable.small_image_place_holder);
        // Every thumbnail's listener shares this one list. Taps happen only after the loop has
        // run, so the list then holds all URLs. For example, with three photos, tapping the second
        // opens the viewer with all three URLs at position 1.
        final ArrayList<String> imageUrls=new ArrayList<String>();
        for (int i=0;i<lstPhotos.size();i++){
            // The loop index is copied into a final local so each listener keeps the index of its
            // own photo.
            final int position=i;
            View photoView = inflater.inflate(R.layout.vendor_review_image_view, null);
            final ImageView photoImageView = (ImageView) photoView.findViewById(R.id.review_img);
            photoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, FullScreenImageActivity.class);
                    intent.putExtra("image_extra",imageUrls);
                    intent.putExtra("position_extra",position);
                    startActivity(intent);
                }
            });
            imageUrls.add(lstPhotos.get(i).getVendorImage());
            JDUtilityFunctions.setImage(imageLoader,imageOptions,lstPhotos.get(i).getVendorImage(),photoImageView);
            vendorPhotosContainer.addView(photoView);
        }
    }

    //setting delivery time
    protected void setDeliveryTime() {
        // The row is hidden when the vendor is not registered or the time is "" or "0", but its
        // text is still set either way. For example, a time of "30" shows "Delivery Time" beside
        // "30 Min".
        if (!isVendorRegistered || vendorDeliverTime.equals("")||vendorDeliverTime.equals("0")) {
            vendorDeliveryTimeParentContainer.setVisibility(View.GONE);
        }
        TextView deliveryTextLeft=(TextView)vendorDeliveryTimeParentContainer.findViewById(R.id.vendor_details_bothsidetext_left);
        deliveryTextLeft.setText("Delivery Time");
        TextView deliveryTextRight=(TextView)vendorDeliveryTimeParentContainer.findViewById(R.id.vendor_details_bothsidetext_right);
        deliveryTextRight.setText(vendorDeliverTime+" Min");
    }

    //setting Minimum order value
    protected void setMinOrderValue() {
        // The same rules apply as for the delivery time. The right side is the rupee-symbol
        // string, a space, and the value, so a value of "200" shows the symbol followed by " 200".
        if (!isVendorRegistered || vendorMov.equals("")||vendorMov.equals("0")) {
            vendorMovParentContainer.setVisibility(View.GONE);
        }
        TextView movTextLeft=(TextView)vendorMovParentContainer.findViewById(R.id.vendor_details_bothsidetext_left);
        movTextLeft.setText("Min. Order Value");
        TextView movTextRight=(TextView)vendorMovParentContainer.findViewById(R.id.vendor_details_bothsidetext_right);
        movTextRight.setText(getString(R.string.label_rupeessymbol)+" "+vendorMov);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a successful write-review result for request 123 is forwarded, and only when
            // the host is VendorCategoryActivity.
            if (requestCode == 123 && resultCode == Activity.RESULT_OK && mActivity instanceof VendorCategoryActivity) {
                SparseArray<Fragment> fragmentSparseArray = ((VendorCategoryActivity) mActivity).getFragmentSparseArray();
                if (fragmentSparseArray != null && fragmentSparseArray.size() > 0) {
                    VendorDetailsReviewFragment fragment;
                    int position;
                    // The review fragment's index in the host's array and pager depends on the
                    // host's registration flag: 2 when registered, 1 otherwise. The pager switches
                    // to that page, and the fragment's onActivityResult is called directly so it
                    // reloads. A missing entry or a different fragment type at that index throws,
                    // and the exception is caught below.
                    if (((VendorCategoryActivity) mActivity).isVendorRegistered) {
                        position = 2;
                        fragment = (VendorDetailsReviewFragment) fragmentSparseArray.get(position);
                    } else {
                        position = 1;
                        fragment = (VendorDetailsReviewFragment) fragmentSparseArray.get(position);
                    }
                    ((VendorCategoryActivity) mActivity).mPager.setCurrentItem(position);
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
