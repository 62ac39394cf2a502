/*
 * Binds each vendor review to a row that holds the review text, date and author, and under it one
 * nested row for each of that review's comments, rebuilt every time the row is bound. Edit and
 * delete controls appear on a review or comment only when its creator id equals the user id read
 * once from the default shared preferences. A delete tap builds a JSON payload and opens a
 * confirmation dialog, and only YES sends it to the web service. On a success response the review,
 * or the nested comment, is removed from the list the caller passed in (the same object, not a
 * copy), and notifyDataSetChanged re-binds the rows. Edit and reply taps start other activities
 * and pass their data as intent extras.
 */
package com.weldenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.activity.EditReviewActivity;
import com.weldenia.activity.PostCommentActivity;
import com.weldenia.beans.CommonBeanResponse;
import com.weldenia.beans.getvendorreviews.GetVendorReviewsBeanResult;
import com.weldenia.beans.getvendorreviews.GetVendorReviewsComments;
import com.weldenia.constants.APIConstants;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorReviewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call to the holder of the row being bound, and used only during
     * that call.
     */
    ViewHolder viewHolder;
    private ArrayList<GetVendorReviewsBeanResult>  mList;

    SharedPreferences prefsObject;
    /**
     * vendorId is sent with review deletes and passed to the review edit screen, and
     * loggedInUserId is compared with creator ids to decide which controls to show.
     */
    String loggedInUserId,vendorId;

    public VendorReviewAdapter(Context context, ArrayList<GetVendorReviewsBeanResult>  list, String vendorId) {
        mContext = context;
        mList = list;
        mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        prefsObject = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        this.vendorId = vendorId;
        // Read once here with an empty-string default, so a user id stored later is not seen until
        // a new adapter is built.
        loggedInUserId = prefsObject.getString("user_id_social_media", "");
    }

    @Override
    public int getCount() {
        // The count comes straight from the caller's list, so removals made in the delete
        // callbacks change it before the next layout pass.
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
        // A new row is inflated and its views are looked up only when there is no recycled view,
        // and a recycled row reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.vendor_review_cell, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.review = (TextView) convertView
                    .findViewById(R.id.review);

            viewHolder.reviewDate = (TextView) convertView
                    .findViewById(R.id.review_date);

            viewHolder.reviewerName = (TextView) convertView
                    .findViewById(R.id.reviewer_name);

            viewHolder.reviewDelete = (TextView) convertView
                    .findViewById(R.id.review_delete);

            viewHolder.reviewEdit = (TextView) convertView
                    .findViewById(R.id.review_edit);

            viewHolder.replyComment = (TextView) convertView
                    .findViewById(R.id.reply_comment);

            viewHolder.vendorCommentsContainer = (LinearLayout) convertView
                    .findViewById(R.id.vendor_comments_container);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // trim() is called on the review text, so getReview must not return null for any item.
        viewHolder.review.setText(mList.get(position).getReview().trim());
        viewHolder.reviewDate.setText(mList.get(position).getReviewDate());
        viewHolder.reviewerName.setText(mList.get(position).getUserName());

        // A recycled row keeps the visibility left by the review it showed before, so both
        // branches set both controls explicitly.
        if (loggedInUserId.equals(mList.get(position).getCreaotrId())) {
            viewHolder.reviewDelete.setVisibility(View.VISIBLE);
            viewHolder.reviewEdit.setVisibility(View.VISIBLE);
        } else {
            viewHolder.reviewDelete.setVisibility(View.GONE);
            viewHolder.reviewEdit.setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind so that they capture this call's position and not
        // the position of the row's earlier review.
        viewHolder.reviewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload is built before the dialog is shown but is only sent if the user
                // taps YES, and NO just cancels the dialog.
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", loggedInUserId);
                    jsonObject.put("vendorId", vendorId);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            mContext);

                    alertDialog.setTitle("Confirm Delete...");

                    alertDialog.setMessage("Are you sure you want delete Reviews");

                    alertDialog.setIcon(R.drawable.delete_icon);

                    alertDialog.setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The position captured at bind time is passed on so the
                                    // success callback knows which list entry to remove.
                                    callWebServiceForDeleteReview(jsonObject, position);
                                }
                            });
                    alertDialog.setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    alertDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        viewHolder.reviewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditReviewActivity.class);
                Bundle bundle = new Bundle();
                // The whole review bean is passed to the edit screen together with the vendor id.
                bundle.putSerializable("review_object", mList.get(position));
                bundle.putString("vendorId", vendorId);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        viewHolder.replyComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PostCommentActivity.class);
                // Replying to a review sends only the review id and author name, with none of the
                // mComment or mCommentId extras that the comment edit handler adds.
                intent.putExtra("reviewId", mList.get(position).getReviewId());
                intent.putExtra("title", mList.get(position).getUserName());
                mContext.startActivity(intent);
            }
        });

        // The container still holds the comment views of the review this recycled row showed
        // before, so without clearing it comments would pile up across binds.
        viewHolder.vendorCommentsContainer.removeAllViews();
        // A null or empty comment list leaves the container empty.
        if (mList.get(position).getReviewComments() != null && mList.get(position).getReviewComments().size() > 0) {
            final ArrayList<GetVendorReviewsComments> reviewsCommentsList = mList.get(position).getReviewComments();
            for (int i = 0; i < reviewsCommentsList.size(); i++) {
                // The loop index is copied into a final local because the click listeners below
                // capture it.
                final int commentsPosition = i;
                // Inflated with no parent, so the comment cell is attached by the addView call at
                // the end of the loop.
                View commentView = LayoutInflater.from(mContext).inflate(R.layout.vendor_comment_cell, null);
                TextView commentCreatorName = (TextView) commentView.findViewById(R.id.reviewer_name);
                // trim() is called on the creator name and on the comment text, so neither may be
                // null.
                commentCreatorName.setText(reviewsCommentsList.get(commentsPosition).getCreatorName().trim());

                TextView commentTv = (TextView) commentView.findViewById(R.id.review);
                commentTv.setText(reviewsCommentsList.get(commentsPosition).getComment().trim());

                TextView commentTime = (TextView) commentView.findViewById(R.id.review_date);
                commentTime.setText(reviewsCommentsList.get(commentsPosition).getTime());

                TextView editComment = (TextView) commentView.findViewById(R.id.review_edit);
                editComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PostCommentActivity.class);
                        // Editing a comment opens the same screen as a reply but adds the existing
                        // text and the comment id.
                        intent.putExtra("reviewId", reviewsCommentsList.get(commentsPosition).getReviewId());
                        intent.putExtra("mComment", reviewsCommentsList.get(commentsPosition).getComment());
                        intent.putExtra("mCommentId", reviewsCommentsList.get(commentsPosition).getCommentId());
                        intent.putExtra("title", reviewsCommentsList.get(commentsPosition).getCreatorName());
                        mContext.startActivity(intent);
                    }
                });

                TextView deleteComment = (TextView) commentView.findViewById(R.id.review_delete);
                deleteComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("userId",loggedInUserId);
                            // The comment delete payload carries the comment id and user id, with
                            // no vendor id.
                            jsonObject.put("commentId",reviewsCommentsList.get(commentsPosition).getCommentId());

                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                    mContext);

                            alertDialog.setTitle("Confirm Delete...");

                            alertDialog.setMessage("Are you sure you want delete Comment?");

                            alertDialog.setIcon(R.drawable.delete_icon);

                            alertDialog.setPositiveButton("YES",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Both indices are passed so the callback can find the
                                            // comment inside its parent review's list.
                                            callWebServiceForDeleteComment(jsonObject, position, commentsPosition);
                                        }
                                    });
                            alertDialog.setNegativeButton("NO",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            alertDialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                TextView replyComment = (TextView) commentView.findViewById(R.id.reply_comment);
                replyComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PostCommentActivity.class);
                        intent.putExtra("reviewId", reviewsCommentsList.get(commentsPosition).getReviewId());
                        intent.putExtra("title", reviewsCommentsList.get(commentsPosition).getCreatorName());
                        mContext.startActivity(intent);
                    }
                });

                // equals is called on the comment's creator id, so that id must not be null,
                // unlike the review check above.
                if (reviewsCommentsList.get(commentsPosition).getCreatorId().equals(loggedInUserId)) {
                    editComment.setVisibility(View.VISIBLE);
                    deleteComment.setVisibility(View.VISIBLE);
                } else {
                    editComment.setVisibility(View.GONE);
                    deleteComment.setVisibility(View.GONE);
                }
                viewHolder.vendorCommentsContainer.addView(commentView);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips its findViewById lookups.
     */
    static class ViewHolder {
        TextView review;
        TextView reviewDate;
        TextView reviewerName;
        public TextView reviewDelete;
        public TextView reviewEdit;
        public TextView replyComment;
        public LinearLayout vendorCommentsContainer;
    }

    /**
     * Casts mContext to Activity, so the adapter must be built with an Activity context or this
     * throws ClassCastException.
     */
    private void callWebServiceForDeleteReview(JSONObject jsonObject,final int position){
        new WebServiceAsynTask((Activity) mContext, new CallBackListener() {
            @Override
            public void taskCompleted(String result) {
                try {
                    Gson gson = new Gson();
                    // The response is parsed into CommonBeanResponse, and only when its Success
                    // flag is true does the list change and the server Message appear as a toast.
                    CommonBeanResponse response = gson.fromJson(result, CommonBeanResponse.class);
                    if (response.Success) {
                         JDUtilityFunctions.showToastMessage(mContext, response.Message);
                        // Removing by index shifts the later reviews down by one, and
                        // notifyDataSetChanged then re-binds the visible rows with their new
                        // positions.
                        mList.remove(position);
                        notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void taskFailed(String result) {

            }
        }, JDConstants.DELETE_VENDOR_REVIEWS_URL, jsonObject, true).execute();

    }

    private void callWebServiceForDeleteComment(JSONObject jsonObject, final int position,final int commentsPosition) {
        new WebServiceAsynTask((Activity) mContext, new CallBackListener() {
            @Override
            public void taskCompleted(String result) {
                try {
                    Gson gson = new Gson();
                    CommonBeanResponse response = gson.fromJson(result, CommonBeanResponse.class);

                    if (response.Success) {
                        JDUtilityFunctions.showToastMessage(mContext, response.Message);
                        // Only the nested comment is removed; notifyDataSetChanged makes getView
                        // rebuild that review's comment views without it.
                        mList.get(position).getReviewComments().remove(commentsPosition);

                        notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void taskFailed(String result) {

            }
        }, APIConstants.DELETE_COMMENT_API, jsonObject, true).execute();

    }

}
