package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignedInUser;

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
		GridView grid = (GridView) app.view("gridview_categary");
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("com.torbelor.microbusiness.StockKeepingUnitActivity",
				shadowOf(app.current()).getNextStartedActivity().getComponent().getClassName());
	}
}
