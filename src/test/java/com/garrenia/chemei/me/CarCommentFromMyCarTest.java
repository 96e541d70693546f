/*
 * Drives the my-car screens through a signed-in account and checks each step against what the
 * backend returns when read back through TestAccounts. Each test signs in first, then builds each
 * screen from the intent the previous one started, so the click order matches the app's own
 * navigation. The helpers reviewClicked, reviewOfB and addPicture handle the setup several tests
 * share. The tests that sign in as B all work on the same review of B's car, so the backend state
 * one test leaves behind is what the next one finds.
 */
package com.garrenia.chemei.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.chemei.homepage.CarCommentDetailActivity;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.helper.Utils;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.stub.StandInServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The car's own review from the my-car screen (MyLoveCar): written with a picture in
 * PostCarCommentActivity, read and replied to in CarCommentDetailActivity, edited from there;
 * and what an expert wrote on their profile (OtherExpertCarCommentFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class CarCommentFromMyCarTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		// Runs once for the class, before any test, so every test's sign-in and posts have
		// StandInServer already running.
		StandInServer.start();
	}

	@Test
	public void writesAReviewOfTheVerifiedCar() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		// A has no review yet, so the review-row click on the my-car screen starts the post screen
		// here, while for B the same click starts the detail screen.
		final PostCarCommentActivity post = Robolectric.buildActivity(PostCarCommentActivity.class,
				shadowOf(reviewClicked()).getNextStartedActivity()).setup().get();
		// The publish button is read from the InitUserTitle singleton only after the post screen
		// is built, so it is taken as this screen's title button.
		TextView publish = InitUserTitle.getInstance().title_right;
		publish.performClick();
		// Publishing before any picture is added must be refused with this toast.
		assertEquals("必须要有一张照片", ShadowToast.getTextOfLatestToast());

		addPicture(post);
		((EditText) post.findViewById(R.id.edit_car_comment)).setText("空间大，油耗低");
		publish.performClick();
		// Publishing is asynchronous, so the test polls until the screen finishes before opening
		// the my-car screen again.
		TestAccounts.waitFor(() -> post.isFinishing());

		final MyLoveCar myCar = Robolectric.buildActivity(MyLoveCar.class).setup().get();
		// A freshly built my-car screen loads the review again, so the new words show up without
		// reusing the old instance.
		TestAccounts.waitFor(() -> text(myCar, R.id.txt_comentInfo).equals("空间大，油耗低"));
	}

	@Test
	public void recordsAVoiceOnALongPressOfItsTile() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostCarCommentActivity.class);
		PostCarCommentActivity post = Robolectric.buildActivity(PostCarCommentActivity.class,
				intent.putExtra("carid", "801").putExtra("usercarcom", "")).setup().get();
		GridView tiles = (GridView) post.findViewById(R.id.grid_car_comment);
		View voice = tiles.getAdapter().getView(0, null, tiles);
		// The long press is fired through the grid's listener on tile 0, the voice tile, which
		// shows the recording image.
		tiles.getOnItemLongClickListener().onItemLongClick(tiles, voice, 0, 0);
		assertEquals(View.VISIBLE, post.findViewById(R.id.image_recordVoice).getVisibility());
		// A plain click right after the long press ends the recording almost at once, so it is
		// rejected as too short and the recording image is hidden again.
		tiles.performItemClick(voice, 0, 0);
		assertEquals("您的语音过短，请重新验证", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, post.findViewById(R.id.image_recordVoice).getVisibility());
	}

	@Test
	public void readsTheReviewAndReplies() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		String id = reviewOfB();
		// UserIsLoad is static state; it is set for the detail screen and set back to false only
		// after the asserts, so a failing assert leaves it set.
		UserIsLoad.setIsLoading(true);
		final CarCommentDetailActivity detail = Robolectric.buildActivity(CarCommentDetailActivity.class,
				shadowOf(reviewClicked()).getNextStartedActivity()).setup().get();
		// startsWith matches both the review's first words and the longer text
		// editsTheReviewFromItsDetail writes, so this test passes whichever of the two ran first.
		TestAccounts.waitFor(() -> text(detail, R.id.text_descride).startsWith("宋PLUS开了一年"));
		assertEquals("8分", text(detail, R.id.text_commentNum));

		((EditText) detail.findViewById(R.id.edit_replay)).setText("续航怎么样？");
		detail.findViewById(R.id.text_send).performClick();
		TestAccounts.waitFor(() -> "成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The reply is checked on the backend, not on the screen: it must be the first entry of
		// usercarcomwords.
		JSONObject all = TestAccounts.post(Utils.GET_COMMENT_ALL, new String[] { "usercarcomid" }, new String[] { id })
				.getJSONObject("usercarcomallwords");
		assertEquals("续航怎么样？", all.getJSONArray("usercarcomwords").getJSONObject(0).getString("words"));
		UserIsLoad.setIsLoading(false);
	}

	@Test
	public void editsTheReviewFromItsDetail() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		String id = reviewOfB();
		final CarCommentDetailActivity detail = Robolectric.buildActivity(CarCommentDetailActivity.class,
				shadowOf(reviewClicked()).getNextStartedActivity()).setup().get();
		// The title singleton now holds the detail screen's button, which opens the same post
		// screen in edit mode.
		InitUserTitle.getInstance().title_right.performClick();
		final PostCarCommentActivity edit = Robolectric.buildActivity(PostCarCommentActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		final EditText words = (EditText) edit.findViewById(R.id.edit_car_comment);
		// The edit screen fills its words asynchronously, so the test waits for B's original text
		// before changing anything.
		TestAccounts.waitFor(() -> words.getText().toString().equals("宋PLUS开了一年"));
		addPicture(edit);
		// The picture is added before the words are cleared, so the toast that follows can only
		// come from the empty text.
		words.setText("");
		InitUserTitle.getInstance().title_right.performClick();
		TestAccounts.waitFor(() -> "内容不可为空".equals(ShadowToast.getTextOfLatestToast()));

		words.setText("宋PLUS开了一年，很满意");
		InitUserTitle.getInstance().title_right.performClick();
		TestAccounts.waitFor(() -> edit.isFinishing());
		JSONObject all = TestAccounts.post(Utils.GET_COMMENT_ALL, new String[] { "usercarcomid" }, new String[] { id })
				.getJSONObject("usercarcomallwords");
		assertEquals("宋PLUS开了一年，很满意", all.getJSONObject("usercarcominfo").getString("describe"));
		// The edit added one picture and the backend must now hold exactly one for this review.
		assertEquals(1, all.getJSONArray("usercarcomimage").length());

		// The review's picture, tapped in its detail, opens large.
		final CarCommentDetailActivity again = Robolectric.buildActivity(CarCommentDetailActivity.class,
				shadowOf(reviewClicked()).getNextStartedActivity()).setup().get();
		// The picture grid and its adapter appear only after loading, so each link of the chain is
		// checked before its count is read.
		TestAccounts.waitFor(() -> again.findViewById(R.id.grid_pic) != null
				&& ((GridView) again.findViewById(R.id.grid_pic)).getAdapter() != null
				&& ((GridView) again.findViewById(R.id.grid_pic)).getAdapter().getCount() == 1);
		GridView pictures = (GridView) again.findViewById(R.id.grid_pic);
		pictures.performItemClick(null, 0, 0);
		Intent shown = shadowOf(again).getNextStartedActivity();
		// The large viewer must get a list holding only the backend's imageaddbig address of that
		// one picture.
		assertEquals(Arrays.asList(all.getJSONArray("usercarcomimage").getJSONObject(0).getString("imageaddbig")),
				shown.getStringArrayListExtra("imagesUrl"));
		// Building ShowPicture from that intent checks only that the viewer starts without
		// throwing.
		Robolectric.buildActivity(ShowPicture.class, shown).setup();
	}

	@Test
	public void ratesTheCarFromMyCar() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		final MyLoveCar myCar = Robolectric.buildActivity(MyLoveCar.class).setup().get();
		TestAccounts.waitFor(() -> text(myCar, R.id.apply_certification_txt).equals("已认证"));
		myCar.findViewById(R.id.love_car_rating_layout).performClick();
		final MyCar_StarActivity rating = Robolectric.buildActivity(MyCar_StarActivity.class,
				shadowOf(myCar).getNextStartedActivity()).setup().get();
		// B's car already has a grade of 8, and the rating screen opens with it filled in.
		assertEquals("(8分)", text(rating, R.id.grade_txt));

		rating.findViewById(R.id.button_commit).performClick();
		TestAccounts.waitFor(() -> rating.isFinishing());
		// Committing the unchanged rating finishes the screen with result code 7; CarCommentTest
		// shows that a rating with rows left unchosen keeps the screen open instead.
		assertEquals(7, shadowOf(rating).getResultCode());
	}

	@Test
	public void listsWhatAnExpertWrote() throws Exception {
		TestAccounts.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersDetailActivity.class);
		final OthersDetailActivity profile = Robolectric.buildActivity(OthersDetailActivity.class,
				intent.putExtra("userID", "10002")).setup().get();
		// The profile fills its list of written reviews asynchronously; the test waits for exactly
		// two rows.
		TestAccounts.waitFor(() -> profile.findViewById(R.id.comment_linearlistview) != null
				&& ((ViewGroup) profile.findViewById(R.id.comment_linearlistview)).getChildCount() == 2);
		ViewGroup written = (ViewGroup) profile.findViewById(R.id.comment_linearlistview);
		assertEquals("宋PLUS 春节返乡1200公里长途记",
				((TextView) written.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		// The second row is only checked to hold a text_descride view.
		assertNotNull(written.getChildAt(1).findViewById(R.id.text_descride));
	}

	/** Picks a picture from the album for the review and waits for its tile. */
	private static void addPicture(PostCarCommentActivity post) throws Exception {
		// A 40 by 30 RGB image written as a temporary JPEG gives the album result a real file to
		// read.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		File picture = File.createTempFile("carcom", ".jpg");
		ImageIO.write(image, "jpg", picture);
		final GridView tiles = (GridView) post.findViewById(R.id.grid_car_comment);
		// The tile count is taken before the result is delivered, so the wait below catches the
		// one new tile whatever number of tiles were there already.
		final int count = tiles.getAdapter().getCount();
		// The picture comes back as if the album had returned it with request code 14 and
		// RESULT_OK.
		post.onActivityResult(14, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		TestAccounts.waitFor(() -> tiles.getAdapter().getCount() == count + 1);
	}

	/** The my-car screen once its car is shown, after a click on its review row. */
	private static MyLoveCar reviewClicked() throws Exception {
		final MyLoveCar myCar = Robolectric.buildActivity(MyLoveCar.class).setup().get();
		// The review row is clicked only once the car shows as verified, after the screen has
		// finished loading.
		TestAccounts.waitFor(() -> text(myCar, R.id.apply_certification_txt).equals("已认证"));
		myCar.findViewById(R.id.publish_rating_layout).performClick();
		return myCar;
	}

	/** The id of the review of B's car, written first when it has none. */
	private static String reviewOfB() throws Exception {
		// Takes the review attached to the first car in the account's list, the one reviewOfB
		// returns.
		JSONObject review = TestAccounts.post(Utils.GET_LOVE_CAR, new String[] { "userId" }, new String[] { "" })
				.getJSONArray("cars").getJSONObject(0).getJSONObject("usercarcom");
		// When the car already has a review, its id is reused, so repeated runs keep working on
		// the same review.
		if (review.has("id")) {
			return review.getString("id");
		}
		// Otherwise a review is posted for user car 802 with the words the detail tests wait for,
		// and the backend's new usercarcomid is returned.
		return TestAccounts.post(Utils.POST_COMMENT_CAR, new String[] { "usercarid", "describe", "voicetime" },
				new String[] { "802", "宋PLUS开了一年", "1" }).getString("usercarcomid");
	}

	private static String text(Activity activity, int id) {
		// The view is cast to TextView, so the id must name a TextView or one of its subclasses.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
