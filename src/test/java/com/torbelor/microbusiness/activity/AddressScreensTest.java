/*
 * Manages delivery addresses from the mine tab against the server's data. Two addresses are added,
 * each with a region picked in three steps, and one is edited with a phone check and made default,
 * which moves it to the top both on screen and on the server. Finally the other address is deleted
 * after a confirmation.
 */
package com.torbelor.microbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.ToastText;
import com.torbelor.stubserver.MineData.Address;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Delivery addresses from the mine tab: added with a region from the server's list, edited, made default, deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddressScreensTest {

	@Test
	public void addEditMakeDefaultAndDelete() throws Exception {
		System.setProperty("location", "31.2300,121.4700");
		SignedInUser me = SignedInUser.newAccount();
		AppDriver app = new AppDriver();
		app.startFromManifest("StockKeepingUnitActivity");
		app.click("sku_tab_mine");
		app.click("sku_mine_address_layout");
		add(app, "Li Lei", "12 Fuzhou Road");
		add(app, "Han Mei", "5 Jiujiang Road");
		assertTrue(app.texts(), app.texts().contains("[Li Lei] [12 Fuzhou Road] [Han Mei] [5 Jiujiang Road]"));
		app.click(app.text("Han Mei"));
		// The edit screen must show the saved region joined without separators; app.text finds
		// that view, so the lookup checks the region was kept.
		app.text("ShanghaiShanghaiHuangpu"); // the region it was saved with
		app.type("address_phone", "12345");
		app.click("address_save");
		// A five-digit phone is refused on save with a toast, and the screen stays open for the
		// valid number typed next.
		assertEquals("Please enter a valid mobile number", ToastText.latest());
		app.type("address_phone", "13800138000");
		app.type("address_detail", "7 Jiujiang Road");
		app.click("address_default");
		app.click("address_save");
		app.settle(500);
		// Han Mei, now the default, heads the list above Li Lei, though she was added second.
		assertTrue(app.texts(), app.texts().contains("[Han Mei] [7 Jiujiang Road] [Li Lei] [12 Fuzhou Road]"));
		List<Address> saved = me.server.store().mine.addresses(me.gwNumber);
		// The server's list agrees: its first address is Han Mei's and marked default, and the
		// second is not.
		assertTrue(saved.get(0).isDefault && saved.get(0).name.equals("Han Mei") && !saved.get(1).isDefault);
		app.click(app.text("Li Lei"));
		app.click("address_delete");
		app.click("dialog_submit_btn_confirm");
		app.settle(500);
		assertTrue(app.texts(), !app.texts().contains("Li Lei") && app.texts().contains("[Han Mei]"));
	}

	/**
	 * Fills every field with the same valid mobile number. The region is picked province, city and
	 * district in turn, pausing before each tap for the next level to load.
	 */
	private static void add(AppDriver app, String name, String street) {
		app.click("btn_address_add");
		app.type("address_accignee", name);
		app.type("address_phone", "13912345678");
		app.type("address_detail", street);
		app.click("address_region");
		for (String region : new String[] { "Shanghai", "Shanghai", "Huangpu" }) {
			app.settle(300);
			app.click(app.text(region));
		}
		app.click("address_save");
		app.settle(500);
	}
}
