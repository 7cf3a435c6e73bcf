package com.torbelor.microbusiness.manager;

import android.text.TextUtils;

import com.torbelor.gwtkey.data.util.CityPrefs;
import com.torbelor.microbusiness.data.bean.SkuGoodsInfo;
import com.torbelor.microbusiness.data.bean.SkuGoodsItem;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The cart: the amount each goods item of a store holds (SkuGoodsItem.getAmount) in the store's
 * goods, counted per shelf (SkuGoodsInfo.getSelectNum), and the goods item the store's page last
 * showed, by store.
 */
public class GoodsDataManager {

	private static final Map<String, SkuGoodsItem> shownGoods = new HashMap<String, SkuGoodsItem>();

	/**
	 * Shelf and row of the goods item in the store's goods ({0, 0} when it is not there), for the
	 * page to open at.
	 */
	public static int[] getGoodsGroups(SkuStoreItem storeItem, SkuGoodsItem goodsItem) {
		LinkedList infos = storeItem.getGoodsInfos();
		for (int i = 0; goodsItem != null && infos != null && i < infos.size(); i++) {
			LinkedList items = ((SkuGoodsInfo) infos.get(i)).getGoodsItems();
			for (int j = 0; items != null && j < items.size(); j++) {
				if (TextUtils.equals(((SkuGoodsItem) items.get(j)).getId(), goodsItem.getId())) {
					return new int[] { i, j };
				}
			}
		}
		return new int[] { 0, 0 };
	}

	/** Remembers the goods item the store's page opened at. */
	public static void saveGoods(SkuStoreItem storeItem, SkuGoodsItem goodsItem) {
		shownGoods.put(storeItem.getId(), goodsItem);
	}

	/** Shelf and row of the goods item remembered for this store, in its goods as they are now. */
	public static int[] getRefreshedGoodsGroups(SkuStoreItem storeItem) {
		return getGoodsGroups(storeItem, shownGoods.get(storeItem.getId()));
	}

	/** All the store's goods items, shelf by shelf, in a new list. */
	public static List getStoreGoods(SkuStoreItem storeItem) {
		List list = new ArrayList();
		LinkedList infos = storeItem.getGoodsInfos();
		for (int i = 0; infos != null && i < infos.size(); i++) {
			LinkedList items = ((SkuGoodsInfo) infos.get(i)).getGoodsItems();
			if (items != null) {
				list.addAll(items);
			}
		}
		return list;
	}

	/**
	 * Takes the amounts of goods items changed elsewhere (on a copy of the store): each of the
	 * store's items gets the amount of the first item in the list with its id.
	 */
	public static void updateGoods(SkuStoreItem storeItem, List<SkuGoodsItem> goodsList) {
		for (Object o : getStoreGoods(storeItem)) {
			SkuGoodsItem item = (SkuGoodsItem) o;
			for (SkuGoodsItem changed : goodsList) {
				if (TextUtils.equals(item.getId(), changed.getId())) {
					item.setAmount(changed.getAmount());
					break;
				}
			}
		}
		countShelves(storeItem);
	}

	/** Counts again how many units each shelf has in the cart. */
	public static void countShelves(SkuStoreItem storeItem) {
		LinkedList infos = storeItem.getGoodsInfos();
		for (int i = 0; infos != null && i < infos.size(); i++) {
			SkuGoodsInfo info = (SkuGoodsInfo) infos.get(i);
			int units = 0;
			for (int j = 0; info.getGoodsItems() != null && j < info.getGoodsItems().size(); j++) {
				units += amount((SkuGoodsItem) info.getGoodsItems().get(j));
			}
			info.setSelectNum(String.valueOf(units));
		}
	}

	/** Whether a fresh-food machine's cart may take another goods item: it sells one at a time. */
	public static boolean canAddGoods(LinkedList goodsInfos) {
		for (int i = 0; goodsInfos != null && i < goodsInfos.size(); i++) {
			LinkedList items = ((SkuGoodsInfo) goodsInfos.get(i)).getGoodsItems();
			for (int j = 0; items != null && j < items.size(); j++) {
				if (amount((SkuGoodsItem) items.get(j)) > 0) {
					return false;
				}
			}
		}
		return true;
	}

	/** The store with only these goods items, on one shelf, for checking them out. */
	public static SkuStoreItem buildStoreItem(SkuStoreItem storeItem, List items) {
		SkuStoreItem checkout = new SkuStoreItem();
		checkout.setId(storeItem.getId());
		checkout.setName(storeItem.getName());
		checkout.setType(storeItem.getType());
		checkout.setAddress(storeItem.getAddress());
		checkout.setProvince_name(storeItem.getProvince_name());
		checkout.setCity_name(storeItem.getCity_name());
		checkout.setDistrict_name(storeItem.getDistrict_name());
		checkout.setMobile(storeItem.getMobile());
		checkout.setTime(storeItem.getTime());
		checkout.setLat(storeItem.getLat());
		checkout.setLng(storeItem.getLng());
		checkout.setIsDelivery(storeItem.getIsDelivery());
		checkout.setDeliveryFee(storeItem.getDeliveryFee());
		checkout.setDeliveryMin(storeItem.getDeliveryMin());
		checkout.setDelivery_start_amount(storeItem.getDelivery_start_amount());
		checkout.setRemainAmount(storeItem.getRemainAmount());
		SkuGoodsInfo shelf = new SkuGoodsInfo();
		shelf.setGoodsItems(new LinkedList(items));
		LinkedList infos = new LinkedList();
		infos.add(shelf);
		checkout.setGoodsInfos(infos);
		countShelves(checkout);
		return checkout;
	}

	/**
	 * The cart's units and total price ("0.00"): each goods item counted once, however many shelves
	 * list it.
	 */
	public static String[] getCountAndPrice(SkuStoreItem storeItem) {
		List<String> counted = new ArrayList<String>();
		int units = 0;
		double total = 0;
		for (Object o : getStoreGoods(storeItem)) {
			SkuGoodsItem item = (SkuGoodsItem) o;
			if (amount(item) > 0 && !counted.contains(item.getId())) {
				counted.add(item.getId());
				units += amount(item);
				total += amount(item) * Double.parseDouble(item.getPrice());
			}
		}
		return new String[] { String.valueOf(units), CityPrefs.formatAmount(total) };
	}

	/** The cart as the order request sends it: "goods id:amount" of each goods item, comma separated. */
	public static String getProductsParam(SkuStoreItem storeItem) {
		StringBuilder sb = new StringBuilder();
		List<String> counted = new ArrayList<String>();
		for (Object o : getStoreGoods(storeItem)) {
			SkuGoodsItem item = (SkuGoodsItem) o;
			if (amount(item) > 0 && !counted.contains(item.getId())) {
				counted.add(item.getId());
				sb.append(sb.length() == 0 ? "" : ",").append(item.getId()).append(':').append(amount(item));
			}
		}
		return sb.toString();
	}

	private static int amount(SkuGoodsItem item) {
		return TextUtils.isEmpty(item.getAmount()) ? 0 : Integer.parseInt(item.getAmount());
	}
}
