/*
 * Drives the comment flow on one review end to end: one user's review is posted through
 * OrderTestData, then a second user comments on it from the vendor's reviews screen, edits that
 * comment and deletes it. Each check of the screen is paired with a check of the server data
 * through comments(author), which reads the comments array of that author's review under "9". The
 * helpers open the reviews screen anew for a given user every time they are called, so each view
 * check sees the rows as built at that moment.
 */
package com.weldenia.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.prinovan.weldenia.R;
import com.weldenia.AppTestBase;
import com.weldenia.server.OrderTestData;

import org.junit.Test;

import java.util.Arrays;

import static com.weldenia.activity.OrderHistoryTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Comments on a review (O8): post, edit and delete my comment; only its author edits or deletes it. */
public class CommentTest extends AppTestBase {

	@Test
	public void commentOnAReviewThenEditAndDeleteMyComment() throws Exception {
		String author = OrderTestData.user("Lata");
		String me = OrderTestData.user("Mohan");
		// The review has to exist before the vendor screen opens, because review() reads row 0 of
		// its list; "9" is the same value comments() later passes to OrderTestData.review.
		OrderTestData.post("PostReview", ReviewTest.review(author, "9", "5", "Sturdy pans at fair prices."));
		VendorCategoryActivity vendor = ReviewTest.openVendor(R.id.new_fragment_shop_imgKitchen, "Utensil House");
		// The reply control is clicked on the row as the commenter sees it, not as the review's
		// author sees it.
		review(vendor, me).findViewById(R.id.reply_comment).performClick();
		PostCommentActivity post = launch(PostCommentActivity.class, nextStarted(PostCommentActivity.class));
		assertEquals("Lata Test", ((TextView) post.findViewById(R.id.activity_post_comment_text_title)).getText().toString());
		// Harmless mistake: an empty comment is not sent.
		post.findViewById(R.id.activity_post_comment_text_submitBtn).performClick();
		assertEquals("Please Enter Comment...", latestToast());
		assertFalse(post.isFinishing());
		((EditText) post.findViewById(R.id.activity_post_comment_text_description)).setText("Open on Sundays?");
		post.findViewById(R.id.activity_post_comment_text_submitBtn).performClick();
		// The submit finishes the screen asynchronously, so the toast is read only once
		// isFinishing turns true.
		waitFor(post::isFinishing);
		assertEquals("Your comment has been posted.", latestToast());

		// Seen by the review's author, the comment shows its writer and text, but the edit control
		// is gone because it belongs to another user.
		View comment = comment(review(vendor, author));
		assertTrue(texts(comment).containsAll(Arrays.asList("Mohan Test", "Open on Sundays?")));
		assertEquals(View.GONE, comment.findViewById(R.id.review_edit).getVisibility());
		String commentId = comments(author).get(0).getAsJsonObject().get("commentId").getAsString();
		String reviewId = comments(author).get(0).getAsJsonObject().get("reviewId").getAsString();
		// The server itself must refuse the author's edit and delete of someone else's comment, so
		// hidden buttons are not the only guard; both calls have to fail.
		assertFalse(OrderTestData.ok("PostComment", OrderTestData.json("userId", author, "reviewId", reviewId,
				"commentId", commentId, "comment", "Not yours")));
		assertFalse(OrderTestData.ok("DeleteComment", OrderTestData.json("userId", author, "commentId", commentId)));

		// Back as the commenter, the edit control opens the same post screen already filled with
		// the current text.
		comment(review(vendor, me)).findViewById(R.id.review_edit).performClick();
		post = launch(PostCommentActivity.class, nextStarted(PostCommentActivity.class));
		EditText text = (EditText) post.findViewById(R.id.activity_post_comment_text_description);
		assertEquals("Open on Sundays?", text.getText().toString());
		text.setText("Open on Sundays too?");
		post.findViewById(R.id.activity_post_comment_text_submitBtn).performClick();
		waitFor(post::isFinishing);
		assertEquals("Your comment has been updated.", latestToast());
		// The edit replaces the comment rather than adding a second one, so the count stays at 1.
		assertEquals(1, comments(author).size());

		// This list instance is kept so that after the delete its adapter can rebuild row 0 and
		// the comments container can be checked empty.
		ListView list = list(vendor, me);
		View mine = comment(list.getAdapter().getView(0, null, list));
		assertTrue(texts(mine).contains("Open on Sundays too?"));
		mine.findViewById(R.id.review_delete).performClick();
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete toast comes only after the server answers, so the test waits for it instead
		// of reading it at once.
		waitFor(() -> "Your comment has been deleted.".equals(latestToast()));
		assertEquals(0, ((ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.vendor_comments_container))
				.getChildCount());
		assertEquals(0, comments(author).size());
	}

	private static ListView list(VendorCategoryActivity vendor, String userId) {
		return (ListView) ReviewTest.openReviews(vendor, userId).findViewById(R.id.vendor_review_list);
	}

	/** The review row of vendor 9 as the user sees it on a fresh reviews screen. */
	private static View review(VendorCategoryActivity vendor, String userId) {
		ListView list = list(vendor, userId);
		return list.getAdapter().getView(0, null, list);
	}

	/**
	 * Asserts exactly one comment under the review, so a duplicate left by a repeated post fails
	 * here.
	 */
	private static View comment(View review) {
		ViewGroup comments = (ViewGroup) review.findViewById(R.id.vendor_comments_container);
		assertEquals(1, comments.getChildCount());
		return comments.getChildAt(0);
	}

	private static JsonArray comments(String author) {
		return OrderTestData.review(author, "9").getAsJsonArray("comments");
	}
}
