/*
 * Drives the ordering flow from the store list through submitting, paying, cancelling, deleting
 * and the pickup code. It uses a shop whose hours are rewritten in the server data before each
 * test and put back after. checkout fills a cart and opens the order page, then deliver or pickup
 * sets the method and time. pickup also submits the order and waits for the pay page, so most
 * tests chain checkout into pickup before paying. The checks read the screen text, toasts, and the
 * store's orders and balance, with lastOrder taking the first listed order.
 */
package com.torbelor.microbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.ToastText;
import com.torbelor.gwtkey.data.bean.AddressInfo;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.wxapi.WXPayEntryActivity;
import com.torbelor.microbusiness.activity.SkuConfirmOrderActivity;
import com.torbelor.microbusiness.activity.SkuOrderDetailsActivity;
import com.torbelor.microbusiness.activity.SkuPayActivity;
import com.torbelor.microbusiness.activity.SkuPayResultActivity;
import com.torbelor.microbusiness.activity.SkuStoreDetailsActivity;
import com.torbelor.stubserver.OrderApi;
import com.torbelor.stubserver.ShopData;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A new user at People's Square orders at Corner Mart (open for these tests until two hours before it
 * opened, the next day; delivery from ¥20, free from ¥50): submit, pay, the order tab, an order's page,
 * cancel, the pickup code, card channels.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	private SignedInUser user;
	private ShopData.Shop corner;
	/**
	 * The shop's own hours, kept so restoreHours can put them back after each test.
	 */
	private String hours;
	/**
	 * The default zone as it was at construction, restored after the test that switches to a
	 * half-hour zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void openNow() throws Exception {
		user = SignedInUser.newAccount().withPayPassword("123456");
		corner = user.server.store().shop.shop("1");
		hours = corner.hours;
		// open now, from an hour ago to two hours before that: its hours run past midnight
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// At 14h the hours become 13:00-12:00, which wrap past midnight and so contain the current
		// hour; at 0h they become 23:00-22:00.
		corner.hours = String.format("%02d:00-%02d:00", (h + 23) % 24, (h + 22) % 24);
	}

	@After
	public void restoreHours() {
		corner.hours = hours;
		TimeZone.setDefault(zone);
	}

	@Test
	public void aDeliveryOfTwoGoodsPaidByPointsShowsInTheOrderTabAndItsPage() throws Exception {
		AppDriver app = checkout("Green Tea", "Green Tea", "Green Tea", "Green Tea", "Spring Water 550ml", "Spring Water 550ml");
		deliver(app);
		assertTrue(app.texts(), app.texts().contains("[Add ¥28.00 for free delivery] [Items] [6] [Total ¥] [27.00]"));
		app.click("tv_sku_order_submit");
		// Submitting goes through the server, so the test waits up to 2 s for the pay page.
		app.waitFor(SkuPayActivity.class, 2000);
		payByPoints(app);
		// 27.00 paid by points out of 100.00 leaves 73.00.
		assertEquals(new BigDecimal("73.00"), user.server.store().user(user.gwNumber).balance);
		app.click("continueBuy");
		app.settle(800);
		assertTrue(app.texts(), app.texts().contains("[Corner Mart]") && app.texts().contains("[¥27.00] [Paid]"));
		// The order tab lists the order under the shop's name; tapping that text opens the order's
		// page.
		app.click(app.text("Corner Mart"));
		app.waitFor(SkuOrderDetailsActivity.class, 2000);
		app.settle(500);
		assertTrue(app.texts(), app.texts().contains("[Receiver: Li Lei] [13800001234] [Address: Huangpu12 Fuzhou Road]")
				&& app.texts().contains("[Spring Water 550ml] [×2] [¥2.00] [Green Tea] [×4] [¥4.50]"));
	}

	@Test
	public void aSecondOrderIsCancelledWithAReasonShowsAsCancelledAndIsDeleted() throws Exception {
		// A single tea picked up; going back leaves the order unpaid, so the tab shows it waiting
		// for payment.
		AppDriver app = pickup(checkout("Green Tea"));
		app.back();
		app.settle(800);
		assertTrue(app.texts(), app.texts().contains("[¥4.50] [Waiting for payment]"));
		app.click("sku_order_item_cancel");
		app.settle(500);
		app.click("sku_cancle_order_button_submit");
		app.settle(500);
		// Submitting with no reason chosen is refused with a toast.
		assertEquals("Give a reason", ToastText.latest());
		// "other", left empty, then a reason of the list
		app.click("sku_cancle_order_other");
		app.click("sku_cancle_order_shop_sold_out");
		app.click("sku_cancle_order_button_submit");
		app.settle(500);
		assertEquals("Order cancelled", ToastText.latest());
		// back on the order tab, which shows the order as the server has it now
		app.settle(800);
		assertTrue(app.texts(), app.texts().contains("[¥4.50] [Cancelled]"));
		// The chosen reason is stored as the order's seller remark.
		assertEquals("The goods are sold out", lastOrder().sellerRemark);
		app.click(app.text("Corner Mart"));
		app.settle(800);
		app.click("ui2_btnlayout_left");
		app.settle(500);
		assertEquals("Order deleted", ToastText.latest());
		// Deleting from the order's page removes the order from the store.
		assertTrue(user.server.store().shop.orders(user.gwNumber).isEmpty());
	}

	@Test
	public void pointsPaidForAnOrderAndGivenBackOnItsCancelShowOnTheStatement() throws Exception {
		AppDriver app = pickup(checkout("Green Tea"));
		payByPoints(app);
		app.click("continueBuy");
		app.settle(800);
		app.click("sku_order_item_cancel");
		app.settle(500);
		app.click("sku_cancle_order_shop_sold_out");
		app.click("sku_cancle_order_button_submit");
		app.settle(500);
		app.startFromManifest("SkuPointsDetailsActivity");
		app.settle(500);
		// The statement must list the refund of +4.50 above the payment of -4.50, each with a
		// timestamp of digits, dashes, spaces and colons.
		assertTrue(app.texts(), Pattern.compile("\\[Refund: Corner Mart\\] \\[[-0-9 :]+\\] \\[\\+4.50\\] "
				+ "\\[Corner Mart\\] \\[[-0-9 :]+\\] \\[-4.50\\]").matcher(app.texts()).find());
	}

	@Test
	public void thePickupCodeDecodesToItsOrderAndGoodsCode() throws Exception {
		AppDriver app = pickup(checkout("Green Tea"));
		payByPoints(app);
		app.click("continueBuy");
		app.settle(800);
		app.click(app.text("Corner Mart"));
		app.settle(800);
		app.click("ui2_btnlayout_left");
		assertTrue(app.current() instanceof SkuConfirmOrderActivity);
		Bitmap qr = ((BitmapDrawable) ((ImageView) app.view("product_qr_image")).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// The QR bitmap's pixels are passed to ZXing, which decodes the text the code holds.
		String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		OrderApi.Sale order = lastOrder();
		assertTrue(text, text.startsWith("original,gwsk,3,code,"));
		// The prefix above is 21 characters long; the rest decrypts with DesUtil to the order
		// code, a comma and the goods code.
		assertEquals(order.code + "," + order.goodsCode, DesUtil.decryptDES(text.substring(21), "20140506"));
		assertTrue(app.texts(), app.texts().contains("[Goods code: " + order.goodsCode + "] [Paid: ¥4.50]"));
	}

	@Test
	public void aUnionPayOrWeChatAttemptEndsUnpaid() throws Exception {
		AppDriver app = pickup(checkout("Green Tea"));
		app.click("pay_cb_payment");
		((ListView) app.view("dialog_view_listview")).performItemClick(null, 0, 0);
		app.click("pay_btn_pay");
		app.settle(800);
		assertTrue(app.texts(), app.texts().endsWith("| dialog: [Payment cancelled] [OK]"));
		app.click("dialog_submit_btn_confirm");
		app.settle(500);
		assertTrue(app.current() instanceof SkuPayActivity);
		Intent wx = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
		// A pay response is put on an intent for the WeChat entry activity; the pay page must come
		// back on top with a failure dialog.
		WXAPIFactory.putResp(wx, 5, -1);
		app.start(wx);
		assertTrue(app.texts(), app.current() instanceof SkuPayActivity && app.texts().endsWith("| dialog: [Payment failed] [OK]"));
		// UnionPay's screen closed with no answer
		shadowOf(app.current()).callOnActivityResult(10, Activity.RESULT_CANCELED, null);
		// After all three attempts the stored order state is still "0".
		assertEquals("0", lastOrder().state);
	}

	@Test
	public void theCardWithNoChannelChosenGoesByUnionPay() throws Exception {
		AppDriver app = pickup(checkout("Green Tea"));
		app.click("pay_cb_payment");
		// the channel list closed with none chosen, the points box checked with no points
		app.back();
		app.click("pay_cb_points");
		app.click("pay_btn_pay");
		app.settle(800);
		// With no channel chosen and the points box checked but no points used, the payment still
		// goes the card way and ends cancelled.
		assertTrue(app.texts(), app.current() instanceof SkuPayActivity && app.texts().endsWith("| dialog: [Payment cancelled] [OK]"));
	}

	@Test
	public void deliveryUnderTheMinimumOrOutsideTheHoursIsRefused() throws Exception {
		Calendar later = Calendar.getInstance();
		later.add(Calendar.HOUR_OF_DAY, 3);
		int h = later.get(Calendar.HOUR_OF_DAY);
		// The hours start three hours from now and last one hour, so now is outside them: at 14h
		// they are 17:00-18:00.
		corner.hours = String.format("%02d:00-%02d:00", h, (h + 1) % 24);
		AppDriver app = checkout("Green Tea");
		app.click("ui2_btn_right");
		// One tea is under the delivery minimum, so the page asks for more and hides submit.
		assertTrue(app.texts(), app.texts().contains("[Add ¥15.50 for delivery]"));
		assertFalse(app.shows("tv_sku_order_submit"));
		for (int i = 0; i < 4; i++) {
			app.click("sku_goods_item_plus");
		}
		assertTrue(app.texts(), app.texts().contains("[Items] [5] [Total ¥] [27.50]"));
		deliver(app);
		app.click("tv_sku_order_submit");
		assertEquals("The store does not deliver at this time, choose again", ToastText.latest());
		// Submitting outside the hours is refused and the chosen time is cleared.
		assertEquals("", ((TextView) app.view("tv_time")).getText().toString());
	}

	@Test
	public void anUnpaidOrderClosesWhenItsTenMinutesRunOut() throws Exception {
		// a phone set to a half-hour zone still counts down from 10:00
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		AppDriver app = pickup(checkout("Green Tea"));
		app.back();
		app.settle(800);
		app.click(app.text("Corner Mart"));
		app.settle(800);
		// the server's clock may have passed a second since the order: 10:00 or 09:5x left
		assertTrue(app.texts(), Pattern.compile("\\[Pay\\] \\[(10:00|09:5\\d)\\]").matcher(app.texts()).find());
		// Robolectric leaves the window's visibility GONE; a device shows it, and the countdown runs
		app.view("anticlockwise").dispatchWindowVisibilityChanged(View.VISIBLE);
		// One idle minute should move the countdown to 09:00, or to 08:5x if a second had already
		// passed.
		app.idle(60 * 1000);
		assertTrue(app.texts(), Pattern.compile("\\[Pay\\] \\[(09:00|08:5\\d)\\]").matcher(app.texts()).find());
		// Moving the stored order time back by the whole pay window makes the server see it
		// expired; idling that span lets the countdown reach zero.
		lastOrder().time -= OrderApi.PAY_SECONDS * 1000;
		app.idle(OrderApi.PAY_SECONDS * 1000);
		app.settle(800);
		// The closed order then offers Delete and carries the note that it was not paid in time.
		assertTrue(app.texts(), app.texts().contains("[Delete]") && app.texts().contains("[Notes: Not paid in time]"));
	}

	/** The order page of Corner Mart with these goods (from its first shelf, one unit each) in the cart. */
	private AppDriver checkout(String... goods) throws Exception {
		// The location property is set before the store list starts, so it is already in place
		// when that screen loads.
		System.setProperty("location", "31.2300,121.4700");
		AppDriver app = new AppDriver();
		app.startFromManifest("StockKeepingUnitActivity");
		app.settle(800);
		app.click(app.text("Corner Mart"));
		app.waitFor(SkuStoreDetailsActivity.class, 2000);
		app.settle(500);
		for (String g : goods) {
			// Each good's plus button is found two parents above its name's text, so only that
			// good's row is tapped; a name given twice adds two units.
			app.click(((View) app.text(g).getParent().getParent()).findViewById(R.id.sku_goods_item_plus));
		}
		app.click("sku_store_details_items_submit_button");
		return app;
	}

	/** Delivery to the receiver the address list gives, at 12:00. */
	private static void deliver(AppDriver app) {
		app.click("ui2_btn_right");
		AddressInfo to = new AddressInfo();
		to.setName("Li Lei");
		to.setAddress("12 Fuzhou Road");
		ReflectionHelpers.setField(to, "telephone", "13800001234");
		ReflectionHelpers.setField(to, "district_name", "Huangpu");
		// Hands the screen an address result with request code 1 and result 1, as the address list
		// would; telephone and district are set by reflection.
		shadowOf(app.current()).callOnActivityResult(1, 1, new Intent().putExtra("AddressInfo", to));
		chooseTime(app);
	}

	@SuppressWarnings("unchecked")
	private static void chooseTime(AppDriver app) {
		app.click("rl_time");
		ListView times = (ListView) app.view("delivery_time_list");
		// getPosition gives -1 when 12:00 is not listed, so Math.max falls back to the first time.
		times.performItemClick(null, Math.max(0, ((ArrayAdapter<String>) times.getAdapter()).getPosition("12:00")), 0);
	}

	/** Picked up at 12:00: the order placed, on the pay page. */
	private static AppDriver pickup(AppDriver app) {
		app.click("ui2_btnlayout_left");
		chooseTime(app);
		app.click("tv_sku_order_submit");
		app.waitFor(SkuPayActivity.class, 2000);
		// the pay screen's loading dialog takes the back key until the balance has come
		for (int i = 0; i < 200 && app.texts().contains("dialog:"); i++) {
			app.settle(50);
		}
		return app;
	}

	private static void payByPoints(AppDriver app) {
		app.click("pay_cb_points");
		app.click("pay_btn_pay");
		app.type("dialog_edit_content", "123456");
		app.click("dialog_edit_confrim");
		// The result page must open within 3 s and say the payment succeeded.
		app.waitFor(SkuPayResultActivity.class, 3000);
		assertTrue(app.texts(), app.texts().contains("[Payment succeeded]"));
	}

	private OrderApi.Sale lastOrder() {
		// The order at index 0 is taken as the one just placed.
		return (OrderApi.Sale) user.server.store().shop.orders(user.gwNumber).get(0);
	}
}
