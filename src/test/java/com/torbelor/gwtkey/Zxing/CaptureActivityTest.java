/*
 * Checks how CaptureActivity.parse turns comma-separated QR texts into QrBean fields or null, then
 * drives the live scanner by setting the frame CameraManager returns. The parse cases need no
 * screen; the scan case signs a new account in, opens main and taps the scan tile. The frame is
 * set before the tap and cleared in finally, since CameraManager holds it statically.
 */
package com.torbelor.gwtkey.Zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbelor.gwtkey.ToastText;
import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.QrCodes;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.Zxing.camera.CameraManager;
import com.torbelor.gwtkey.activity.ZgPayActivity;
import com.torbelor.gwtkey.data.bean.QrBean;
import com.torbelor.gwtkey.uitl.DesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scanner: what it reads out of each kind of code, and what it does with a code that is none of ours. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Test
	public void readsEachKindOfCode() throws Exception {
		// The gwr code carries the GW number DES-encrypted with key "20140506" in its fifth field;
		// parse returns it decrypted.
		QrBean user = CaptureActivity.parse("original,gwmt,3,gwr," + DesUtil.encryptDES("GW12345678", "20140506"));
		assertEquals("gwr", user.getTag());
		assertEquals("GW12345678", user.getGWnumber());

		// An empty first field reads back as an empty key type, and the order id, absent from this
		// text, reads null.
		QrBean own = CaptureActivity.parse(",gwsk,3,pay,GW10000001,ZG1001,Corner Cafe,12.50,0.95,RMB");
		assertEquals("", own.getKeyType());
		assertEquals("GW10000001 ZG1001 Corner Cafe 12.50 0.95 RMB null", own.getGWnumber() + " " + own.getCode() + " "
				+ own.getStoreName() + " " + own.getAmount() + " " + own.getDiscount() + " " + own.getSymbol() + " " + own.getOrderId());
		// An empty GW number field reads back null rather than "", and the eleventh field becomes
		// the order id.
		QrBean pos = CaptureActivity.parse("pos,gwp,3,pay,,ZG1001,Corner Cafe,8.00,1,RMB,POS-77");
		assertEquals("pos gwp null POS-77", pos.getKeyType() + " " + pos.getRecordType() + " " + pos.getGWnumber() + " " + pos.getOrderId());

		// The empty twelfth field reads back as a null SN.
		QrBean shop = CaptureActivity.parse("original,gwt,3,shop,ZG1002,Fresh Market,30.00,0.9,RMB,2026-01-01 10:00:00,12,,S1,2");
		assertEquals("ZG1002 30.00 2026-01-01 10:00:00 12 null S1 2", shop.getCode() + " " + shop.getAmount() + " "
				+ shop.getCreatTime() + " " + shop.getPayType() + " " + shop.getSN() + " " + shop.getShopId() + " " + shop.getGoodsNum());

		// The version field 4 lands in getVmVerson while getVersion stays null.
		QrBean vm = CaptureActivity.parse("original,vm,4,pay,ZG1002,Fresh Market,3.50,1,RMB,G7,Water,1,VM0001,2026-01-01 10:00:00,D9");
		assertEquals("4 null G7 Water 1 VM0001 D9", vm.getVmVerson() + " " + vm.getVersion() + " " + vm.getGoodsId() + " "
				+ vm.getGoodsName() + " " + vm.getGoodsNum() + " " + vm.getOrderId() + " " + vm.getDeviceID());
	}

	@Test
	public void refusesTextsThatAreNoneOfOurCodes() throws Exception {
		assertNull(CaptureActivity.parse("http://example.com/"));
		// Refusals, in order: a gwr field that is not DES text, an extra field, a pay code one
		// field short, gwsk with a shop tag, gwt with a pay tag, vm version 3 without its trailing
		// fields, and an unknown type.
		assertNull(CaptureActivity.parse("original,gwmt,3,gwr,not-des"));
		assertNull(CaptureActivity.parse("original,gwmt,3,gwr," + DesUtil.encryptDES("GW1", "20140506") + ",x"));
		assertNull(CaptureActivity.parse("original,gwsk,3,pay,GW10000001,ZG1001,Corner Cafe,12.50,0.95"));
		assertNull(CaptureActivity.parse("original,gwsk,3,shop,GW10000001,ZG1001,Corner Cafe,12.50,0.95,RMB"));
		assertNull(CaptureActivity.parse("original,gwt,3,pay,ZG1002,Fresh Market,30.00,0.9,RMB,2026-01-01 10:00:00,1,,S1,2"));
		assertNull(CaptureActivity.parse("original,vm,3,pay,ZG1002,Fresh Market,3.50,1,RMB,G7,Water,1,VM0001"));
		assertNull(CaptureActivity.parse("original,xyz,3,pay,a,b,c,d,e,f"));
	}

	@Test
	public void anUnknownCodeIsToldAndScanningGoesOn() throws Exception {
		AppDriver app = SignedInUser.newAccount().openMain();
		CameraManager.setFrame(QrCodes.of("http://example.com/"));
		try {
			app.click("main_menulist_ll_qr");
			assertTrue(app.current() instanceof CaptureActivity);
			assertEquals("无法识别的二维码", ToastText.latest());
			// Still on CaptureActivity after the refusal, so the next frame is read and this pay
			// code opens ZgPayActivity.
			CameraManager.setFrame(QrCodes.of("original,gwsk,3,pay,GW10000001,ZG1001,Corner Cafe,12.50,0.95,RMB"));
			assertTrue(app.idle(2100) instanceof ZgPayActivity);
		} finally {
			CameraManager.setFrame(null);
		}
	}
}
