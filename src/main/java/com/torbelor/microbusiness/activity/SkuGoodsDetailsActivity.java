/*
 * Shows one goods item of a store (price, stock, HTML description, image carousel) with a quantity
 * stepper and a cart footer. The goods and store items come in as serializable intent extras, and
 * onCreate binds the views before initData fills them. Plus and minus clicks check the amount,
 * stock and store type, then post numbered messages to GoodsHandler, which is built with this
 * activity. updateCart redraws the footer, badge and minus button from goodsItem's amount string.
 * Back press hands the store's updated goods list to the caller. Checkout opens the submit screen
 * for a result that can replace storeItem.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.AdvertItem;
import com.torbelor.gwtkey.data.util.CityPrefs;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.microbusiness.manager.GoodsDataManager;
import com.torbelor.microbusiness.data.bean.SkuGoodsItem;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.torbelor.microbusiness.view.SkuGoodsAdvertView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.or.common.IDataAction;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SkuGoodsDetailsActivity extends Activity implements OnClickListener {

	private TitleBarView		titleBar;				// 标题条
	private TextView			storeNameText;			// 店铺名称
	private TextView			amountBadgeText;		// 数量角标
	private TextView			priceText;				// 商品价格
	private TextView			goodsNameText;			// 商品名称
	private TextView			stockText;				// 库存数量
	private WebView 			contentWebView;			// 商品说明
	private ImageView			minusButton;			// 减号
	private ImageView			plusButton;				// 加号
	private LinearLayout 		contentLayout;
	private SkuGoodsAdvertView 	advertView;
	private ImageView 			noImageView;
	private ImageView 			storeCateImage;

	GwtKeyApp 					app;
	Context 					context;
	SkuGoodsItem 				goodsItem;
	SkuStoreItem 				storeItem;
	private GoodsHandler 		handler;
	/**
	 * Raw list used only as the result payload; returnResultAndFinish clears and refills it on
	 * each call, so it never carries entries from an earlier exit.
	 */
	List goodsItems = new ArrayList();

	private RelativeLayout 		cartLayout;				// 购物车
	private TextView       		cartAmountText;			// 套数
	private TextView       		cartTotalText;			// 总金额
	private TextView 			checkoutText;			// 结算

	/**
	 * Each action is built with this activity instance during field initialization, before
	 * onCreate runs, so none of the views exist yet at that point.
	 */
	IDataAction storeAction = new StoreAction(this);

	IDataAction goodsAction = new GoodsAction(this);

	IDataAction cartAction = new CartAction(this);

	/** 初始化控件 */
	private void initViews() {
		titleBar = (TitleBarView) findViewById(R.id.take_out_store_details_bar);
		storeNameText = (TextView) findViewById(R.id.take_out_goods_details_store_name);
		amountBadgeText = (TextView) findViewById(R.id.take_out_goods_details_badge);
		priceText = (TextView) findViewById(R.id.take_out_goods_details_price);
		goodsNameText = (TextView) findViewById(R.id.take_out_goods_details_goods_name);
		stockText = (TextView) findViewById(R.id.take_out_goods_details_stock);
		contentWebView = (WebView) findViewById(R.id.take_out_goods_details_web);
		minusButton = (ImageView) findViewById(R.id.take_out_goods_details_minus);
		plusButton = (ImageView) findViewById(R.id.take_out_goods_details_plus);
		contentLayout = (LinearLayout) findViewById(R.id.take_out_goods_details_content_layout);
		advertView = (SkuGoodsAdvertView) findViewById(R.id.take_out_goods_details_advert);
		noImageView = (ImageView) findViewById(R.id.take_out_goods_details_no_img);
		storeCateImage = (ImageView) findViewById(R.id.take_out_goods_details_store_cate_image);
		cartLayout = (RelativeLayout) findViewById(R.id.take_out_store_details_footer_cart);
		cartAmountText = (TextView) findViewById(R.id.take_out_store_details_footer_cart_amount);
        cartTotalText = (TextView) findViewById(R.id.take_out_store_details_footer_price);
        checkoutText = (TextView) findViewById(R.id.take_out_store_details_footer_checkout);
	}

	/** 设置显示数据 */
	private void initData() {
		titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.GONE);
		titleBar.setTitleText(R.string.sku_goods_details);
		titleBar.setIvBackClick(backClickListener);
		storeNameText.setText(storeItem.getName());
		ImageLoader.getInstance().displayImage(storeItem.getStoreCateImg(), storeCateImage);
		// The price string is shown as delivered, prefixed with the yen sign, with no numeric
		// formatting.
		priceText.setText("¥" + goodsItem.getPrice());
		goodsNameText.setText(goodsItem.getName());
		stockText.setText(context.getString(R.string.take_out_goodslist_goods_stock) + " : " + goodsItem.getStock());
		// The description block is made visible only for non-null, non-empty content. Otherwise it
		// keeps whatever visibility the layout gives it.
		if(goodsItem.getContent() != null && !"".equals(goodsItem.getContent())) {
			contentLayout.setVisibility(View.VISIBLE);
			String content = goodsItem.getContent();
			// A null base URL makes the WebView use about:blank as the origin, so relative links
			// in the HTML have no host to resolve against.
			contentWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		}
		// Each element of getImages is cast to String and used as an image URL. Two URLs become
		// two AdvertItems in the same order. An empty list shows the placeholder image instead of
		// the carousel.
		if(goodsItem.getImages().size() > 0) {
			LinkedList<AdvertItem> list = new LinkedList<AdvertItem>();
			for(Object obj : goodsItem.getImages()) {
				AdvertItem item = new AdvertItem();
				item.setImgUrl((String) obj);
				list.add(item);
			}
			advertView.setAdverts(list);
		} else {
			noImageView.setVisibility(View.VISIBLE);
		}
		
		// A null or empty amount leaves the badge and minus button untouched here. The updateCart
		// call at the end of initData hides them in that case.
		if(goodsItem.getAmount() != null && !"".equals(goodsItem.getAmount())) {
			if(Integer.parseInt(goodsItem.getAmount()) > 0) {
				amountBadgeText.setText(goodsItem.getAmount());
				amountBadgeText.setVisibility(View.VISIBLE);
				minusButton.setVisibility(View.VISIBLE);
			}else {
				amountBadgeText.setVisibility(View.INVISIBLE);
				minusButton.setVisibility(View.INVISIBLE);
			}
		}
		minusButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		checkoutText.setOnClickListener(this);
		// Runs after the listeners are set. updateCart treats a null or empty amount as zero;
		// otherwise it needs an integer string here.
		updateCart();
	}
	
	/** 设置显示商品数量 */
	final void updateCart() {
		// isEmpty short-circuits before parseInt, so only a non-empty amount is parsed. The total
		// is price times amount: price "12.5" and amount "3" give 37.5, which is then passed
		// through CityPrefs.formatAmount.
		if(!TextUtils.isEmpty(goodsItem.getAmount()) && Integer.parseInt(goodsItem.getAmount()) > 0) {
			cartLayout.setVisibility(View.VISIBLE);
			cartAmountText.setText(goodsItem.getAmount());
			cartTotalText.setText(CityPrefs.formatAmount(Double.parseDouble(goodsItem.getPrice())*Double.parseDouble(goodsItem.getAmount())));
			amountBadgeText.setText(goodsItem.getAmount());
			minusButton.setVisibility(View.VISIBLE);
			amountBadgeText.setVisibility(View.VISIBLE);
		} else {
			// At zero or no amount, the footer is removed from layout (GONE), while the minus
			// button and badge keep their space (INVISIBLE).
			cartLayout.setVisibility(View.GONE);
			minusButton.setVisibility(View.INVISIBLE);
			amountBadgeText.setVisibility(View.INVISIBLE);
		}
	}
	
	/** 返回后更新店铺商品信息 */
	final void returnResultAndFinish() {
		// 先取出该店铺下的所有商品
		List list = GoodsDataManager.getStoreGoods(storeItem);
		// Every entry whose id matches the current item is removed, not just the first. The i--
		// keeps the loop from skipping the element that shifts into the freed slot. For ids [A, B,
		// B, C], removing B at index 1 moves the second B to index 1, and without the decrement it
		// would survive.
		for (int i = 0; i < list.size(); i++) {
			// 去除原有的信息
			if (TextUtils.equals(((SkuGoodsItem)list.get(i)).getId(), goodsItem.getId())) {
				list.remove(i--);
			}
		}
		// 再把更新后的信息添加进去
		list.add(goodsItem);
		goodsItems.clear();
		goodsItems.addAll(list);
		// The list is attached to the same intent that started this screen and returned with
		// result code 1.
		getIntent().putExtra("SkuGoodsItems", (Serializable) goodsItems);
		setResult(1, getIntent());
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after every finish call, including the one in returnResultAndFinish, so every exit
		// path gets the close animation.
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(SkuGoodsDetailsActivity.this),
				AnimationUtils.getCloseExitAnimRes(SkuGoodsDetailsActivity.this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled. It replaces storeItem with the extra "SkuStoreItem" and
		// posts message 10. Any other code is ignored.
		switch (resultCode) {
		case 1:
			storeItem = (SkuStoreItem) data.getSerializableExtra("SkuStoreItem");
			handler.sendEmptyMessage(10);
			break;

		default:
			break;
		}
	}
	
	/** 返回键处理 */
	@Override
	public void onBackPressed() {
		// Back never finishes directly; it always goes through returnResultAndFinish so the caller
		// receives the edited goods list.
		returnResultAndFinish();
	}

	private OnClickListener backClickListener = new GoodsBackClickListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_out_goods_details_minus:
			// At exactly "1", the badge and minus button are hidden at once, ahead of the handler
			// processing message 2. Any other amount leaves them as they are.
			if (TextUtils.equals(goodsItem.getAmount(), "1")) { // 购物车商品减一
				minusButton.setVisibility(View.INVISIBLE);
				amountBadgeText.setVisibility(View.INVISIBLE);
			}
			handler.sendEmptyMessage(2);
			break;
		case R.id.take_out_goods_details_plus:
			if (goodsItem.getAmount() != null && !"".equals(goodsItem.getAmount())) {
				// A unit can be added only while amount is below stock. Amount 5 with stock 5
				// shows the stock-shortage toast instead.
				if (Integer.parseInt(goodsItem.getAmount()) < Integer.parseInt(goodsItem.getStock())) {
					if (Integer.parseInt(goodsItem.getAmount()) == 0) {// 购物车商品未加一
						// For store type "3", the first unit is allowed only when
						// GoodsDataManager.canAddGoods accepts the store's goods infos, and any
						// further unit is refused with a toast. Every other store type posts
						// message 1 directly.
						if (!TextUtils.equals("3", storeItem.getType())) {
							handler.sendEmptyMessage(1);
						} else if (!GoodsDataManager.canAddGoods(storeItem.getGoodsInfos())) {
							ToastDialog.show(SkuGoodsDetailsActivity.this, context.getString(R.string.take_out_goods_details_quickly_add_failure), 0);
						} else {
							handler.sendEmptyMessage(1);
						}
					} else{ // 购物车商品已加一
						if (!TextUtils.equals("3", storeItem.getType())) {
							handler.sendEmptyMessage(1);
						} else {
							ToastDialog.show(SkuGoodsDetailsActivity.this, context.getString(R.string.take_out_goods_details_quickly_add_failure), 0);
						}
					}
				} else {
					ToastDialog.show(SkuGoodsDetailsActivity.this, context.getString(R.string.take_out_goods_details_stock_shortage), 0);
				}
			} else { // 商品未加一
				// A null or empty amount is set to "0" and posted as message 1 without the stock
				// check.
				goodsItem.setAmount("0");
				handler.sendEmptyMessage(1);
			}
			break;
		case R.id.take_out_store_details_footer_checkout:
			// The order is built from a store item holding only this one goods item. Request code
			// 1 pairs with the result handling in onActivityResult.
			Intent intent = new Intent(context, SkuStoreSubmitActivity.class);
			List items = new ArrayList();
			items.add(goodsItem);
			intent.putExtra("storeItem", GoodsDataManager.buildStoreItem(storeItem, items));
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/** 页面入口 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sku_goods_details);
		app = GwtKeyApp.getInstance();
		context = this;
		handler = new GoodsHandler(this, context);
		// Each item is read only if its extra is present. Both must be set before initData, which
		// dereferences them.
		if(getIntent().getSerializableExtra("SkuGoodsItem") != null){
			goodsItem = (SkuGoodsItem) getIntent().getSerializableExtra("SkuGoodsItem");
		}
		if(getIntent().getSerializableExtra("SkuStoreItem") != null){
			storeItem = (SkuStoreItem) getIntent().getSerializableExtra("SkuStoreItem");
		}
		// initViews must precede initData, because initData writes into the views it looks up.
		initViews();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking is paired with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("SkuGoodsDetailsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SkuGoodsDetailsActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		app.addActivity(SkuGoodsDetailsActivity.this);
	}
}
