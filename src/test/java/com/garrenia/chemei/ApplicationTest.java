/*
 * Checks that the manifest makes Robolectric create a CarBeautyApplication, that its static
 * getInstance returns that very object, and that app_name resolves to 车美 once StandInServer has
 * started.
 */
package com.garrenia.chemei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.garrenia.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandInServer.start();
	}

	@Test
	public void manifestStartsTheApplicationWithItsResources() {
		CarBeautyApplication app = (CarBeautyApplication) RuntimeEnvironment.getApplication();
		assertSame(app, CarBeautyApplication.getInstance());
		assertEquals("车美", app.getString(R.string.app_name));
	}
}
