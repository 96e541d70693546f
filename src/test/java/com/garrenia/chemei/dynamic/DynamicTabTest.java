package com.garrenia.chemei.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.multiple.albums.Bimp;
import com.garrenia.baseUtils.multiple.albums.MultipleChoiceAlbumsActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.TestAccounts;
import com.garrenia.entity.CarFriendCircle;
import com.garrenia.stub.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main tabs' dynamic tab (DynamicFragment): the car friends' circle it lists and its release
 * menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicTabTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	/** Hosts the tab in a FragmentActivity, as MainTabHostActivity does. */
	private static FragmentActivity tab() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DynamicFragment()).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	private static ListView circle(Activity host) {
		return ((PullToRefreshListView) host.findViewById(R.id.pull_refresh_view)).getRefreshableView();
	}

	@Test
	public void listsTheCarFriendsCircle() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		final ListView list = circle(tab());
		TestAccounts.waitFor(() -> list.getAdapter().getCount() > 2);
		CarFriendCircle first = (CarFriendCircle) list.getAdapter().getItem(1);
		assertEquals(true, first.getDescribe().length() > 0);
	}

	@Test
	public void releasesPhotosFromTheAlbumIntoTheCircle() throws Exception {
		ForumTest.signIn(TestAccounts.PHONE_A, TestAccounts.PASSWORD_A);
		FragmentActivity host = tab();
		host.findViewById(R.id.release_btn_img).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_to_album).performClick();
		Intent album = shadowOf(host).getNextStartedActivity();
		assertEquals(MultipleChoiceAlbumsActivity.class.getName(), album.getComponent().getClassName());
		Bimp.drr.add(ForumTest.photo("tab"));
		shadowOf(host).receiveResult(album, Activity.RESULT_OK, null);
		Intent started = shadowOf(host).getNextStartedActivity();
		final ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class, started).setup().get();
		((EditText) release.findViewById(R.id.release_edittext)).setText("从发现页发的");
		InitUserTitle.getInstance().title_right.performClick();
		TestAccounts.waitFor(release::isFinishing);
		shadowOf(host).receiveResult(started, shadowOf(release).getResultCode(), shadowOf(release).getResultIntent());
		final ListView list = circle(host);
		TestAccounts.waitFor(() -> list.getAdapter().getCount() > 2
				&& "从发现页发的".equals(((CarFriendCircle) list.getAdapter().getItem(1)).getDescribe()));
		assertEquals(1, ((CarFriendCircle) list.getAdapter().getItem(1)).getFriendCircleImages().size());
	}
}
