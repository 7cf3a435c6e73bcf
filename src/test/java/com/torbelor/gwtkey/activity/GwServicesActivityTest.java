/*
 * Checks that the GW services screen, started from the manifest for a new account, lists the city
 * service and that clicking it opens the shop's StockKeepingUnitActivity.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertTrue;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.microbusiness.StockKeepingUnitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GW services: the city service opens the shop's host. */
@RunWith(RobolectricTestRunner.class)
public class GwServicesActivityTest {

	@Test
	public void theCityServiceOpensTheShop() throws Exception {
		SignedInUser.newAccount();
		AppDriver app = new AppDriver();
		app.startFromManifest("GwServicesActivity");
		assertTrue(app.texts(), app.texts().contains("[GW Services] [City Service] [Shops around you]"));
		// Clicks the first item title on screen, which is the city service listed above.
		app.click("menu_item_tv_title");
		assertTrue(app.current() instanceof StockKeepingUnitActivity);
	}
}
