package com.garrenia.chemei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.garrenia.helper.Utils;
import com.garrenia.stub.StandInServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * LocationSubmitService, started as Android starts it by intent: a GPS fix of the signed-in user
 * goes to the backend (user/updateUserPosition).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSubmitServiceTest {

	@BeforeClass
	public static void startServers() throws Exception {
		StandInServer.start();
	}

	@Test
	public void newFixIsSubmittedToTheBackend() throws Exception {
		// Account B is signed in first, so the position has a user to be stored under and a
		// self-info request to read it back from.
		TestAccounts.signIn(TestAccounts.PHONE_B, TestAccounts.PASSWORD_B);
		// Only onCreate runs, and the fix is pushed afterwards, so the service must be listening
		// for updates once it is created.
		Robolectric.buildService(LocationSubmitService.class).create();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(113.9436);
		fix.setLatitude(22.5405);
		fix.setTime(System.currentTimeMillis());
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The shadow hands the fix to every listener registered on the GPS provider, as a real fix
		// would.
		shadowOf(locationManager).simulateLocation(fix);

		// The submission is asynchronous, so the test polls self info until userData has a
		// longitude rather than reading it once.
		TestAccounts.waitFor(() -> TestAccounts.post(Utils.SELFINFO, new String[0], new String[0])
				.getJSONObject("userData").has("longitude"));
		JSONObject userData = TestAccounts.post(Utils.SELFINFO, new String[0], new String[0]).getJSONObject("userData");
		// The 1e-9 tolerance means the coordinates must come back as sent, e.g. 113.9436, not
		// rounded to fewer decimals.
		assertEquals(113.9436, userData.getDouble("longitude"), 1e-9);
		assertEquals(22.5405, userData.getDouble("latitude"), 1e-9);
	}
}
