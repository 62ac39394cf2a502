/*
 * Lets the user write a comment and posts it to the server, closing the screen once the server
 * reports success. onCreate must call initializeUI first, because that binds the views the click
 * listener uses. The listener rejects blank text before calling callPostCommentService. That
 * method builds the JSON body from the intent extras, the stored user id and the text box. It then
 * checks connectivity and runs WebServiceAsynTask with a callback that parses the reply.
 */
package com.weldenia.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovan.weldenia.R;
import com.google.gson.Gson;
import com.weldenia.beans.CommonBeanResponse;
import com.weldenia.network.CallBackListener;
import com.weldenia.network.WebServiceAsynTask;
import com.weldenia.utils.CustomActionBar;
import com.weldenia.utils.JDConstants;
import com.weldenia.utils.JDUtilityFunctions;
import com.weldenia.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentActivity extends BaseActivity implements CustomActionBar.ActionBarCallbacks {

    private EditText mDescEditText;
    private Button mSubmitBtn;
    /**
     * Prefill text taken from the "mComment" extra. It stays empty when the activity starts
     * without extras.
     */
    private String mComment = "";
    /**
     * Stays null when there is no extras bundle, since only initializeUI assigns it.
     */
    private String mCommentId;
    private CustomActionBar mCustomActionbar;
    private TextView mTitleTextView;
    private String reviewId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_comment);
        initializeUI();
        setCustomActionBar();
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input, such as "   ", trims to empty and only shows a
                // toast. The text that is actually sent is the untrimmed value.
                if (mDescEditText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(PostCommentActivity.this, "Please Enter Comment...", Toast.LENGTH_SHORT).show();
                } else {
                    callPostCommentService();
                }
            }
        });
    }

    private void callPostCommentService() {
        try {
            // The body is built before the connectivity check, so a JSONException skips the
            // request entirely and is only printed by the outer catch.
            JSONObject commentJsonObject = createJsonService();
            if (JDUtilityFunctions.isNetworkAvailable(this)) {
                CallBackListener callBackListener = new CallBackListener() {
                    @Override
                    public void taskFailed(String errorString) {
                        LogUtils.LOGD("Login failed by dev", errorString);
                    }

                    @Override
                    public void taskCompleted(String response) {
                        try {
                            Gson gson = new Gson();
                            // A reply whose Success flag is false is ignored and the screen stays
                            // open. An empty reply parses to null under Gson, so reading Success
                            // throws, and that exception is printed like any malformed JSON.
                            CommonBeanResponse commonBeanResponse = gson.fromJson(response, CommonBeanResponse.class);
                            if (commonBeanResponse.Success) {
                                JDUtilityFunctions.showToastMessage(PostCommentActivity.this, commonBeanResponse.Message);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                WebServiceAsynTask webServiceAsynTask = new WebServiceAsynTask(this, callBackListener, JDConstants.POST_COMMENT_REVIEWS_URL, commentJsonObject, true);
                webServiceAsynTask.execute();
            } else {
                // Without a connection nothing is sent. Instead a dialog shows the no-internet
                // text, titled with the app name.
                JDUtilityFunctions.showMsgDialog(PostCommentActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONObject createJsonService() throws JSONException {
        JSONObject commentJsonObject = new JSONObject();
        // Reads the user id saved under "user_id_social_media" in the default shared preferences.
        // An empty string is sent if it was never saved.
        String userId = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id_social_media", "");
        commentJsonObject.put("userId",userId);
        commentJsonObject.put("reviewId",reviewId);
        // Android's org.json removes a key when it is put with a null value, so commentId is left
        // out of the body when mCommentId was never set.
        commentJsonObject.put("commentId", mCommentId);
        commentJsonObject.put("comment", mDescEditText.getText().toString());
        return commentJsonObject;
    }

    @Override
    public void initializeUI() {
        mTitleTextView = (TextView) findViewById(R.id.activity_post_comment_text_title);
        mSubmitBtn = (Button) findViewById(R.id.activity_post_comment_text_submitBtn);
        mDescEditText = (EditText) findViewById(R.id.activity_post_comment_text_description);
        mTitleTextView.setText("Comment");
        // Extras are optional. Without them the title stays "Comment", the box starts empty and
        // reviewId stays "".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mComment = bundle.getString("mComment", "");
            mCommentId = bundle.getString("mCommentId", "");
            reviewId = bundle.getString("reviewId", "");
            String title = bundle.getString("title");
            // Only a non-null "title" extra replaces the default heading.
            if(title!=null){
                mTitleTextView.setText(title);
            }
            mDescEditText.setText(mComment);
        }
    }


    @Override
    public void setCustomActionBar() {
        mCustomActionbar = new CustomActionBar(this);
        setSupportActionBar((Toolbar) mCustomActionbar.getCustomActionBarView());
        mCustomActionbar.updateActionBar("Post Comment", JDConstants.BACKBUTTON, this);
        mCustomActionbar.setBelowText("");
        mCustomActionbar.hideDrawerToggleButton();
    }

    @Override
    public void onMenuSelected() {

    }

    @Override
    public void onFilterSelected() {

    }

    @Override
    public void onCartSelected() {

    }

    @Override
    public void onTickSelected() {

    }

    @Override
    public void onPipeSelected() {

    }

    @Override
    public void onSearchSelected() {

    }

    @Override
    public void onSkipSelected() {

    }
}
