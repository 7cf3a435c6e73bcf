/*
 * Turns XML response strings from a server into ResultBean objects. getResultObject reads the root
 * ActionType attribute and, together with the caller's details type, picks one parser. Each parser
 * parses the same string again, walks the children of resultData by name into a bean, and finishes
 * with setCommon, which copies resultCode and resultDesc. A document that fails to parse yields
 * null instead of a bean. Some parsers fetch images over the network while parsing; getUserInfo
 * writes avatar files from background threads that read the static fields below after it has
 * returned.
 */
package com.torbelor.gwtkey.data.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.config.Config;
import com.torbelor.gwtkey.data.bean.ApkInfo;
import com.torbelor.gwtkey.data.bean.HotelItem;
import com.torbelor.gwtkey.data.bean.HotelTrade;
import com.torbelor.gwtkey.data.bean.Member;
import com.torbelor.gwtkey.data.bean.OfflineItem;
import com.torbelor.gwtkey.data.bean.OfflineTrade;
import com.torbelor.gwtkey.data.bean.OnlineItem;
import com.torbelor.gwtkey.data.bean.OnlineTrade;
import com.torbelor.gwtkey.data.bean.RecommendInfo;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.data.bean.ZgInfo;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.or.common.bean.ResultBean;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Dom4jXmlAdapter {

	/**
	 * Holds the image bytes fetched by getUserInfo's background threads; being static, every such
	 * thread writes the same field.
	 */
	private static byte[] bytes = null;
	/**
	 * Replaced by a new UserInfo on every getUserInfo call that finds resultData; the download
	 * threads read its mobile when they run, so they see whichever object was assigned last.
	 */
	private static com.torbelor.gwtkey.data.bean.UserInfo mUserInfo = null;

	/** 外部实体一律解析为空内容，防止读取外部资源 */
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * On a DocumentException the stack trace is printed, the message is logged and null is
	 * returned; every caller maps that null to a null ResultBean.
	 */
	private static Document parseDocument(String xml) {
		InputSource in = new InputSource(new StringReader(xml));
		in.setEncoding("UTF-8");

		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		Document doc = null;
		try {
			doc = reader.read(in);
		} catch (DocumentException e) {
			e.printStackTrace();
			LogManager.writeErrorLog(e.getMessage());
		}

		return doc;
	}

	/**
	 * Returns null both when the file does not exist and when it fails to parse, so the caller
	 * cannot tell the two cases apart.
	 */
	private static Document parseDocumentByFile(String filename) {
		File f = new File(filename);
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
		Document doc = null;
		try {
			if (f.exists()) {
				doc = reader.read(f);
			}
		} catch (DocumentException e) {
			e.printStackTrace();
			LogManager.writeErrorLog(e.getMessage());
		}

		return doc;
	}

	/**
	 * Returns the empty string when the document does not parse; no branch in getResultObject
	 * matches that, so the call ends with null.
	 */
	private static String getActionType(String xmlHeader) {
		String actionType = "";
		Document document = parseDocument(xmlHeader);
		if (document != null) {
			Element root = document.getRootElement();
			Attribute attr = root.attribute("ActionType");
			actionType = attr.getText();
		}
		return actionType;
	}

	/**
	 * Null test used to decide whether an optional child element is present.
	 */
	private static boolean check(Element e) {
		boolean ret = false;
		if (e != null) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Null test for attributes, the counterpart of check.
	 */
	private static boolean checkAttr(Attribute attr) {
		boolean ret = false;
		if (attr != null) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Concatenating with the empty string turns the element's data object into its string form
	 * before XML decoding; a missing element gives "", so callers can pass optional children
	 * straight in.
	 */
	private static String getElementValue(Element e) {
		if (check(e)) {
			return StringUtils.XmlDecode(e.getData() + "");
		} else {
			return "";
		}
	}

	/**
	 * Same contract as getElementValue, but reads the attribute text.
	 */
	private static String getAttrValue(Attribute e) {
		if (checkAttr(e)) {
			return StringUtils.XmlDecode(e.getText());
		} else {
			return "";
		}
	}

	/**
	 * Dispatches on ActionType and getDetailsType, so the XML is parsed once here and again in the
	 * chosen parser. For example, ActionType="ConsumptionRecords" with getDetailsType 2 goes to
	 * the offline parser, but with getDetailsType 0 nothing matches and null is returned. Any
	 * unknown action or any other details type also returns null.
	 */
	public static ResultBean getResultObject(String xmlHeader,
			int getDetailsType) {

		String actionType = getActionType(xmlHeader);

		ResultBean object = null;
		// Details type 0 covers every action except ConsumptionRecords.
		if (getDetailsType == 0) {
			if (actionType.equals("sendcode")) {// 验证码
				object = onlyGetResult(xmlHeader);
			} else if (actionType.equals("login")) {// 登录
				object = getLoginInfo(xmlHeader);
			} else if (actionType.equals("loginout")) {// 注销
				object = getLoginoutCode(xmlHeader);
			} else if (actionType.equals("Changephonenumbers")) {// 修改手机号
				object = getBindingInfo(xmlHeader);
			} else if (actionType.equals("checkversion")) {// 更新信息
				object = getUpdateInfo(xmlHeader);
			} else if (actionType.equals("recommended")) {// 好友推荐
				object = getRecommendedInfo(xmlHeader);
			} else if (actionType.equals("setPayPwd")) {// 设置支付密码
				object = getPauPwdResult(xmlHeader);
			} else if (actionType.equals("pay")) {// 支付
				object = getPayResult(xmlHeader);
			} else if (actionType.equals("orderView")) {// 获取加盟商订单数据
				object = getPayInfo(xmlHeader);
			} else if (actionType.equals("GetUserInfo")) {// 获取用户信息
				object = getUserInfo(xmlHeader);
			} else if (actionType.equals("CheckCode")) {// 校验码
				object = getCheckCode(xmlHeader);
			}
		} else if (getDetailsType == 1) {
			// All three record kinds share the action string ConsumptionRecords; only the caller's
			// details type tells them apart.
			if (actionType.equals("ConsumptionRecords")) {// 线上消费记录
				object = onlineConsumptionRecords(xmlHeader);
			}
		} else if (getDetailsType == 2) {
			if (actionType.equals("ConsumptionRecords")) {// 线下消费记录
				object = offlineConsumptionRecords(xmlHeader);
			}
		} else if (getDetailsType == 3) {
			if (actionType.equals("ConsumptionRecords")) {// 酒店消费记录
				object = hotelConsumptionRecords(xmlHeader);
			}
		}

		return object;
	}

	/**
	 * When resultData or checkcode is missing, the result data is left unset or set to "", but the
	 * result code and description are still copied.
	 */
	private static ResultBean getCheckCode(String xmlHeader) {
		ResultBean result = new ResultBean();

		Document document = parseDocument(xmlHeader);
		if (document == null) {
			result = null;
		} else {
			Element root = document.getRootElement();
			Element list = root.element("resultData");
			if (check(list)) {
				Element checkCode = list.element("checkcode");
				String checkcode = getElementValue(checkCode);
				result.setResultData(checkcode);
			}

			setCommon(root, result);
		}
		return result;
	}

	/** 酒店消费记录 */
	private static ResultBean hotelConsumptionRecords(String xmlHeader) {
		// Reads listCount, orderlist and lastId from resultData, then makes one HotelItem per
		// child of orderlist. The orderlist element must be present once resultData exists.
		ResultBean result = new ResultBean();

		Document document = parseDocument(xmlHeader);
		if (document == null) {
			result = null;
		} else {
			Element root = document.getRootElement();
			Element list = root.element("resultData");
			if (check(list)) {
				Element listCount = list.element("listCount");
				Element orderlist = list.element("orderlist");
				Element lastId = list.element("lastId");
				HotelTrade hotel = new HotelTrade();
				hotel.setListCount(getElementValue(listCount));
				// getText covers only orderlist's own text nodes. An orderlist with no text
				// between its child elements stores "0", while any direct text, whitespace
				// included, is decoded and stored instead.
				if (!TextUtils.isEmpty(orderlist.getText())) {
					hotel.setOrderlist(getElementValue(orderlist));
				} else {
					hotel.setOrderlist("0");
				}
				hotel.setLastid(getElementValue(lastId));
				// Each child of orderlist is one record. Its fields are matched by element name,
				// unknown names are ignored, and a repeated name overwrites the earlier value;
				// addLast keeps the document order.
				Iterator<Element> iterator = orderlist.elementIterator();
				LinkedList<HotelItem> lists = new LinkedList<HotelItem>();
				while (iterator.hasNext()) {
					HotelItem item = new HotelItem();
					Element userInfo = (Element) iterator.next();
					Iterator<Element> itemIt = userInfo.elementIterator();
					while (itemIt.hasNext()) {
						Element itme = itemIt.next();
						String itmeName = itme.getName();
						if ("id".equals(itmeName)) {
							item.setId(getElementValue(itme));
						} else if ("total_price".equals(itmeName)) {
							item.setTotal_price(getElementValue(itme));
						} else if ("create_time".equals(itmeName)) {
							item.setCreate_time(getElementValue(itme));
						} else if ("status".equals(itmeName)) {
							item.setStatus(getElementValue(itme));
						} else if ("hotel_name".equals(itmeName)) {
							item.setHotel_name(getElementValue(itme));
						}
					}
					lists.addLast(item);
				}
				hotel.setHotelItems(lists);

				result.setResultData(hotel);
			}
			setCommon(root, result);
		}

		return result;
	}

	/** 线下消费记录记录 */
	private static ResultBean offlineConsumptionRecords(String xmlHeader) {
		// Same layout and rules as the hotel parser; only the per-record field names differ.
		ResultBean result = new ResultBean();

		Document document = parseDocument(xmlHeader);
		if (document == null) {
			result = null;
		} else {
			Element root = document.getRootElement();
			Element list = root.element("resultData");
			if (check(list)) {
				Element listCount = list.element("listCount");
				Element orderlist = list.element("orderlist");
				Element lastId = list.element("lastId");
				OfflineTrade offline = new OfflineTrade();
				offline.setListCount(getElementValue(listCount));
				if (!TextUtils.isEmpty(orderlist.getText())) {
					offline.setOrderlist(getElementValue(orderlist));
				} else {
					offline.setOrderlist("0");
				}
				offline.setLastid(getElementValue(lastId));
				Iterator<Element> iterator = orderlist.elementIterator();
				LinkedList<OfflineItem> lists = new LinkedList<OfflineItem>();
				while (iterator.hasNext()) {
					OfflineItem item = new OfflineItem();
					Element userInfo = (Element) iterator.next();
					Iterator<Element> itemIt = userInfo.elementIterator();
					while (itemIt.hasNext()) {
						Element itme = itemIt.next();
						String itmeName = itme.getName();
						if ("id".equals(itmeName)) {
							item.setId(getElementValue(itme));
						} else if ("spend_money".equals(itmeName)) {
							item.setSpend_money(getElementValue(itme));
						} else if ("create_time".equals(itmeName)) {
							item.setCreate_time(getElementValue(itme));
						} else if ("symbol".equals(itmeName)) {
							item.setSymbol(getElementValue(itme));
						} else if ("status".equals(itmeName)) {
							item.setStatus(getElementValue(itme));
						} else if ("name".equals(itmeName)) {
							item.setName(getElementValue(itme));
						}
					}
					lists.addLast(item);
				}
				offline.setOfflineItems(lists);

				result.setResultData(offline);
			}
			setCommon(root, result);
		}

		return result;
	}

	/** 线上消费记录 */
	private static ResultBean onlineConsumptionRecords(String xmlHeader) {
		// Same layout and rules as the hotel parser, with online-order field names; the list is
		// stored through setItems.
		ResultBean result = new ResultBean();

		Document document = parseDocument(xmlHeader);
		if (document == null) {
			result = null;
		} else {
			Element root = document.getRootElement();
			Element list = root.element("resultData");
			if (check(list)) {
				Element listCount = list.element("listCount");
				Element orderlist = list.element("orderlist");
				Element lastId = list.element("lastId");
				OnlineTrade online = new OnlineTrade();
				online.setListCount(getElementValue(listCount));
				if (!TextUtils.isEmpty(orderlist.getText())) {
					online.setOrderlist(getElementValue(orderlist));
				} else {
					online.setOrderlist("0");
				}
				online.setLastid(getElementValue(lastId));
				Iterator<Element> iterator = orderlist.elementIterator();
				LinkedList<OnlineItem> lists = new LinkedList<OnlineItem>();
				while (iterator.hasNext()) {
					OnlineItem item = new OnlineItem();
					Element userInfo = (Element) iterator.next();
					Iterator<Element> itemIt = userInfo.elementIterator();
					while (itemIt.hasNext()) {
						Element itme = itemIt.next();
						String itmeName = itme.getName();
						if ("id".equals(itmeName)) {
							item.setId(getElementValue(itme));
						} else if ("company_id".equals(itmeName)) {
							item.setCompany_id(getElementValue(itme));
						} else if ("pay_time".equals(itmeName)) {
							item.setPay_time(getElementValue(itme));
						} else if ("real_price".equals(itmeName)) {
							item.setReal_price(getElementValue(itme));
						} else if ("status".equals(itmeName)) {
							item.setStatus(getElementValue(itme));
						} else if ("store_name".equals(itmeName)) {
							item.setStore_name(getElementValue(itme));
						}
					}
					lists.addLast(item);
				}
				online.setItems(lists);
				result.setResultData(online);
			}
			setCommon(root, result);
		}

		return result;
	}

	/**
	 * File suffix chosen for the most recent avatar. The download thread reads it only when it
	 * builds the file name, so it holds whatever was set last, and it stays unchanged when a URL
	 * ends in neither jpg nor png.
	 */
	private static String sixff = "";

	/** 获取用户信息 */
	private static ResultBean getUserInfo(String xmlHeader) {
		// Fills the shared mUserInfo from resultData and may start a thread that downloads the
		// avatar into Config.getAvatarPath().
		ResultBean result = new ResultBean();

		Document document = parseDocument(xmlHeader);
		if (document == null) {
			result = null;
		} else {
			Element root = document.getRootElement();
			Element list = root.element("resultData");
			if (check(list)) {
				mUserInfo = new com.torbelor.gwtkey.data.bean.UserInfo();
				Iterator<Element> iterator = list.elementIterator();
				while (iterator.hasNext()) {
					Element userInfo = (Element) iterator.next();
					String eleName = userInfo.getName();
					if ("username".equals(eleName)) {
						mUserInfo.setUserName(getElementValue(userInfo));
					} else if ("mobile".equals(eleName)) {
						String phone = getElementValue(userInfo);
						// gwt 默认手机号为1
						if (TextUtils.isEmpty(phone)) {
							mUserInfo.setMobile("1");
						} else {
							mUserInfo.setMobile(getElementValue(userInfo));
						}
					} else if ("balance".equals(eleName)) {
						mUserInfo.setBalance(getElementValue(userInfo));
					} else if ("headPortrait".equals(eleName)) {
						final String imgUrl = getElementValue(userInfo);
						if (TextUtils.isEmpty(imgUrl)) {
							mUserInfo.setHeadPortrait("");
						} else {
							// The file name is built from the mobile already read, so the mobile
							// element must come before headPortrait for its value to be used.
							String dirStr = Config.getAvatarPath();
							File file = null;
							// Only jpg or png endings, in lower or upper case, produce a file. Any
							// other ending, say "a.gif", leaves file null, which takes the
							// download branch and saves under the mobile plus the previous suffix.
							if (imgUrl.endsWith(".jpg")
									|| imgUrl.endsWith(".JPG")) {
								file = new File(dirStr, mUserInfo.getMobile()
										+ ".jpg");
								sixff = ".jpg";
							} else if (imgUrl.endsWith(".png")
									|| imgUrl.endsWith(".PNG")) {
								file = new File(dirStr, mUserInfo.getMobile()
										+ ".png");
								sixff = ".png";
							}
							// URL last stored in the GwkeyPref preferences, compared against the
							// bean when a local avatar file already exists.
							String headportrait = PreferenceUtils.getPrefString(
									GwtKeyApp.getInstance(), "GwkeyPref",
									"headPortrait", "");
							/** 本地有该图片，并且本地url与下载的不一样，则下载该张图片 */
							if (file != null && file.exists()) {
								// When the local file exists, the image is fetched again only if a
								// stored URL is present and differs from the bean's current
								// headPortrait; otherwise headPortrait is not set on the bean
								// here.
								if (!TextUtils.isEmpty(headportrait)
										&& !TextUtils.equals(headportrait,
												mUserInfo.getHeadPortrait())) {
									mUserInfo.setHeadPortrait(imgUrl);
									// The download runs off the calling thread, so getUserInfo
									// returns before the file is written. Nothing is saved when
									// the fetch gives null or zero bytes.
									new Thread(new Runnable() {
										@Override
										public void run() {
											bytes = HttpManager.getImage(imgUrl);
											if (bytes != null
													&& bytes.length > 0) {
												FileUtils.saveAvatar(
														bytes,
														new File(Config.getAvatarPath()),
														mUserInfo.getMobile()
																+ sixff);
											}
										}
									}).start();
								}
							} else {
								// Taken when there is no local file or the suffix is not
								// recognised: the URL is always recorded and the image downloaded.
								mUserInfo.setHeadPortrait(imgUrl);
								new Thread(new Runnable() {
									@Override
									public void run() {
										bytes = HttpManager.getImage(imgUrl);
										if (bytes != null && bytes.length > 0) {
											FileUtils.saveAvatar(
													bytes,
													new File(Config.getAvatarPath()),
													mUserInfo.getMobile()
															+ sixff);
										}
									}
								}).start();
							}
						}
					} else if ("ratio".equals(eleName)) {
						mUserInfo.setRatio(getElementValue(userInfo));
					}
				}
				result.setResultData(mUserInfo);
			}
			setCommon(root, result);
		}

		return result;
	}

	/** 获取加盟商订单数据 */
	private static ResultBean getPayInfo(String xmlHeader) {
		// Reads store fields from resultData. The logo is fetched synchronously on the calling
		// thread; an empty logo URL stores null, and a failed fetch leaves the logo unset.
		ResultBean result = new ResultBean();

		Document document = parseDocument(xmlHeader);
		if (document == null) {
			result = null;
		} else {
			Element root = document.getRootElement();
			Element list = root.element("resultData");
			if (check(list)) {
				ZgInfo info = new ZgInfo();
				Iterator<Element> iterator = list.elementIterator();
				while (iterator.hasNext()) {
					Element userInfo = (Element) iterator.next();
					String eleName = userInfo.getName();

					if ("name".equals(eleName)) {
						info.setStoreName(getElementValue(userInfo));
					} else if ("id".equals(eleName)) {
						info.setStoreID(getElementValue(userInfo));
					} else if ("money".equals(eleName)) {
						info.setProductMoney(getElementValue(userInfo));
					} else if ("symbol".equals(eleName)) {
						info.setSymbol(getElementValue(userInfo));
					} else if ("FranchiseeId".endsWith(eleName)) {
						info.setFranchiseeId(getElementValue(userInfo));
					} else if ("logo".equals(eleName)) {
						String logo = getElementValue(userInfo);
						if (TextUtils.isEmpty(logo)) {
							info.setStoreLogo(null);
						} else {
							byte[] bytes = HttpManager.getImage(null, logo);
							if (bytes != null) {
								info.setStoreLogo(bytes);
							}
						}
					} else if ("score".equals(eleName)) {
						info.setScore(getElementValue(userInfo));
					}
				}
				result.setResultData(info);
			}
			setCommon(root, result);
		}

		return result;
	}

	/** 支付 */
	private static ResultBean getPayResult(String xmlHeader) {
		// A payment response carries only the common code and description.
		ResultBean result = new ResultBean();

		Document document = parseDocument(xmlHeader);
		if (document == null) {
			result = null;
		} else {
			Element root = document.getRootElement();
			setCommon(root, result);
		}

		return result;
	}

	/** 设置支付密码 */
	private static ResultBean getPauPwdResult(String xmlHeader) {
		// Setting the payment password returns only the common code and description.
		ResultBean result = new ResultBean();

		Document document = parseDocument(xmlHeader);
		if (document == null) {
			result = null;
		} else {
			Element root = document.getRootElement();
			setCommon(root, result);
		}

		return result;
	}

	/** 好友推荐 */
	private static ResultBean getRecommendedInfo(String xmlHeader) {
		// The avatar is fetched and decoded synchronously. BitmapFactory.decodeByteArray returns
		// null for bytes it cannot decode, so the avatar can still be null when a download
		// succeeds.
		ResultBean result = new ResultBean();

		Document document = parseDocument(xmlHeader);
		if (document == null) {
			result = null;
		} else {
			Element root = document.getRootElement();
			if (check(root)) {
				RecommendInfo info = new RecommendInfo();
				Element list = root.element("resultData");
				if (check(list)) {
					Iterator<Element> iterator = list.elementIterator();
					while (iterator.hasNext()) {
						Element userInfo = (Element) iterator.next();
						String eleName = userInfo.getName();
						if ("username".equals(eleName)) {
							info.setNike(getElementValue(userInfo));
						} else if ("gaiNumber".equals(eleName)) {
							info.setGeAccount(getElementValue(userInfo));
						} else if ("headPortrait".equals(eleName)) {
							String avatarUrl = getElementValue(userInfo);
							if (!TextUtils.isEmpty(avatarUrl)) {
								byte[] bytes = HttpManager.getImage(null,
										avatarUrl);
								if (bytes != null) {
									Bitmap avatar = BitmapFactory
											.decodeByteArray(bytes, 0,
													bytes.length);
									info.setAvatar(avatar);
								}
							} else {
								info.setAvatar(null);
							}
						}
					}

					result.setResultData(info);
				}
			}

			setCommon(root, result);
		}

		return result;
	}

	/**
	 * Logout responses carry only the common code and description.
	 */
	private static ResultBean getLoginoutCode(String xmlHeader) {
		ResultBean result = new ResultBean();

		Document document = parseDocument(xmlHeader);
		if (document == null) {
			result = null;
		} else {
			Element root = document.getRootElement();
			setCommon(root, result);
		}

		return result;
	}

	/**
	 * Handles two reply shapes. If resultData has a list child, the reply is treated as several
	 * accounts and stored in a Member; otherwise its children are read as one user's fields into a
	 * UserInfo.
	 */
	private static ResultBean getLoginInfo(String xmlHeader) {
		ResultBean result = new ResultBean();

		String logicMessage = "";
		Member member = new Member();

		Document document = parseDocument(xmlHeader);
		if (document == null) {
			result = null;
		} else {
			Element root = document.getRootElement();
			Element list = root.element("resultData");

			if (check(list)) {
				Element userMulti = list.element("list");
				if (check(userMulti)) {
					int j = 0;
					List<String> gws = new ArrayList<String>();
					// Iterates every child of resultData, not only list, and stores each child's
					// text. isMore ends as the count: with three children j goes 0, 1, 2 and
					// isMore becomes "1", "2", then "3".
					Iterator<Element> iterMulti = list.elementIterator();
					while (iterMulti.hasNext()) {
						Element gw = (Element) iterMulti.next();
						String gw_tmp = gw.getText();
						gws.add(gw_tmp);
						member.setIsMore((j++) + 1 + "");
					}
					member.setGws(gws);
					result.setResultData(member);
				} else {
					UserInfo userInfo = new UserInfo();
					Iterator<Element> iterMulti = list.elementIterator();
					while (iterMulti.hasNext()) {
						Element gw = (Element) iterMulti.next();
						String eleName = gw.getName();
						if ("username".equals(eleName)) {
							userInfo.setUserName(getElementValue(gw));
						} else if ("mobile".equals(eleName)) {
							userInfo.setMobile(getElementValue(gw));
						} else if ("balance".equals(eleName)) {
							userInfo.setBalance(getElementValue(gw));
						} else if ("token".equals(eleName)) {
							userInfo.setToken(getElementValue(gw));
						} else if ("time".equals(eleName)) {
							// time is read as epoch milliseconds. A missing or non-numeric value
							// gives a NumberFormatException, which this method does not catch.
							userInfo.setDate(new Date(Long
									.parseLong(getElementValue(gw))));
						} else if ("gaiNumber".equals(eleName)) {
							userInfo.setGaiNumber(getElementValue(gw));
						} else if ("headPortrait".equals(eleName)) {
							String imgUrl = getElementValue(gw);
							if (TextUtils.isEmpty(imgUrl)) {
								userInfo.setHeadPortrait("");
							} else {
								// The avatar is downloaded on the calling thread and kept as
								// bytes. The assignment after this branch sets headPortrait to the
								// URL in every case, so an empty URL ends as "".
								List<NameValuePair> params = null;
								byte[] bytes = HttpManager.getImage(params,
										imgUrl);
								if (bytes != null) {
									userInfo.setAvatar(bytes);
									userInfo.setHeadPortrait(imgUrl);
								}
							}
							userInfo.setHeadPortrait(imgUrl);
						} else if ("ratio".equals(eleName)) {
							userInfo.setRatio(getElementValue(gw));
						}
					}
					result.setResultData(userInfo);
				}
			}

			setCommon(root, result);
			// logicMessage is never changed, so the result always carries the empty string.
			result.setLogicMessage(logicMessage);
		}

		return result;
	}

	private static ResultBean onlyGetResult(String xmlHeader) {
		ResultBean result = new ResultBean();

		Document document = parseDocument(xmlHeader);
		if (document == null) {
			result = null;
		} else {
			Element root = document.getRootElement();
			setCommon(root, result);
		}

		return result;
	}

	/**
	 * resultData is stored even when it is null. A version block without is_auto_download gives
	 * "", and Integer.parseInt then throws NumberFormatException.
	 */
	private static ResultBean getUpdateInfo(String xmlHeader) {
		ResultBean result = new ResultBean();

		ApkInfo info = null;
		Document document = parseDocument(xmlHeader);
		if (document == null) {
			result = null;
		} else {
			Element root = document.getRootElement();
			Element list = root.element("resultData");
			if (check(list)) {
				info = new ApkInfo();
				Element version = list.element("version");
				if (check(version)) {
					Element url = version.element("url");
					info.setDownloadUrl(getElementValue(url));
					Element apkVersion = version.element("version");
					info.setApkVersion(getElementValue(apkVersion));
					Element apkLog = version.element("mobile_log");
					info.setApkLog(getElementValue(apkLog));
					Element isAutoDownload = version
							.element("is_auto_download");
					info.setIsAutoDownload(Integer.parseInt(getElementValue(isAutoDownload)));
				}
			}
			setCommon(root, result);
			result.setResultData(info);
		}

		return result;
	}

	/**
	 * Phone-number change responses carry only the common code and description.
	 */
	private static ResultBean getBindingInfo(String xmlHeader) {
		ResultBean result = new ResultBean();

		Document document = parseDocument(xmlHeader);
		if (document == null) {
			result = null;
		} else {
			Element root = document.getRootElement();
			setCommon(root, result);
		}

		return result;
	}

	/**
	 * Copies only the common code and description.
	 */
	private static ResultBean getInquiryInfo(String xmlHeader) {
		ResultBean result = new ResultBean();

		Document document = parseDocument(xmlHeader);
		if (document == null) {
			result = null;
		} else {
			Element root = document.getRootElement();
			setCommon(root, result);
		}

		return result;
	}

	/**
	 * Reads Code directly under the root, not under resultData; a missing element gives "".
	 */
	private static ResultBean getOptCode(String xmlHeader) {
		ResultBean result = new ResultBean();

		Document document = parseDocument(xmlHeader);
		if (document == null) {
			result = null;
		} else {
			Element root = document.getRootElement();
			Element e = root.element("Code");
			String code = getElementValue(e);
			setCommon(root, result);
			result.setResultData(code);
		}

		return result;
	}

	/**
	 * root must be non-null. Missing resultCode or resultDesc elements are stored as "", and this
	 * always runs after a parser has set its result data.
	 */
	static void setCommon(Element root, ResultBean result) {
		result.setResultCode(getElementValue(root.element("resultCode")));
		result.setReason(getElementValue(root.element("resultDesc")));
	}
}
