/*
 * Turns the JSON replies of the app's server requests into ResultBean objects. getResultObject
 * reads the top-level actionType, picks a parser by that name and by the caller's type number, and
 * each parser walks the Response object, builds a bean from resultData and copies resultCode and
 * resultDesc into it. Most parsers follow one order: parse, fill data, call setResultSet, then
 * setCommon, and they log and swallow every exception, so callers may get null, a bean with data
 * but no code, or a complete bean. The static mContext, set on every getResultObject call, is read
 * by the preference lookups in getUserInfo and the UserInfo checkAvatar. Some parsers also start
 * background image downloads and read or write the local database as side effects.
 */
package com.torbelor.gwtkey.data.util;

import android.content.Context;
import android.text.TextUtils;

import com.torbelor.gwtkey.config.Config;
import com.torbelor.gwtkey.data.bean.AddressInfo;
import com.torbelor.gwtkey.data.bean.AdvertItem;
import com.torbelor.gwtkey.data.bean.ApkInfo;
import com.torbelor.gwtkey.data.bean.AppListItem;
import com.torbelor.gwtkey.data.bean.BankCardInfo;
import com.torbelor.gwtkey.data.bean.EarnItem;
import com.torbelor.gwtkey.data.bean.EarnTrade;
import com.torbelor.gwtkey.data.bean.GiftItem;
import com.torbelor.gwtkey.data.bean.GiftTrade;
import com.torbelor.gwtkey.data.bean.GwAppInfo;
import com.torbelor.gwtkey.data.bean.HotelItem;
import com.torbelor.gwtkey.data.bean.HotelTrade;
import com.torbelor.gwtkey.data.bean.MainMenuItem;
import com.torbelor.gwtkey.data.bean.MessageInfo;
import com.torbelor.gwtkey.data.bean.MessageItem;
import com.torbelor.gwtkey.data.bean.OfflineItem;
import com.torbelor.gwtkey.data.bean.OfflineTrade;
import com.torbelor.gwtkey.data.bean.OnlineItem;
import com.torbelor.gwtkey.data.bean.OnlineTrade;
import com.torbelor.gwtkey.data.bean.RechargeItem;
import com.torbelor.gwtkey.data.bean.PayOrderInfo;
import com.torbelor.gwtkey.data.bean.PaymentItem;
import com.torbelor.gwtkey.data.bean.RecommendInfo;
import com.torbelor.gwtkey.data.bean.RegisterInfo;
import com.torbelor.gwtkey.data.bean.TlRegister;
import com.torbelor.gwtkey.data.bean.TlTrade;
import com.torbelor.gwtkey.data.bean.UmTrade;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.data.bean.YifenziInfo;
import com.torbelor.microbusiness.data.bean.AuthenticateInfo;
import com.torbelor.microbusiness.data.bean.BuyPointsItem;
import com.torbelor.microbusiness.data.bean.PointsPage;
import com.torbelor.microbusiness.data.bean.PointsRecord;
import com.torbelor.microbusiness.data.bean.RegionInfo;
import com.torbelor.gwtkey.database.SQLiteDataController;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.microbusiness.data.bean.BuyPointsInfo;
import com.torbelor.microbusiness.data.bean.BuyPointsItem;
import com.torbelor.microbusiness.data.bean.SkuGoodsInfo;
import com.torbelor.microbusiness.data.bean.SkuGoodsItem;
import com.torbelor.microbusiness.data.bean.SkuOrderItem;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.torbelor.microbusiness.data.bean.StockKeepingUnit;
import com.or.common.bean.ResultBean;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe json转javaBean类
 */
public class Json2JavaAdapter {

    /**
     * Holds the context from the latest getResultObject call; the preference reads in getUserInfo
     * and the UserInfo checkAvatar use it, and nothing else here sets it, so those paths depend on
     * the call having passed a usable context.
     */
    private static Context mContext;

    /**
     * Keys of the reply envelope: the top-level object carries Response, which in turn carries
     * resultCode, resultDesc and resultData.
     */
    private final static String RESPONSE = "Response";

    /**
     * Used both as a JSON key inside Response and as the map key that setResultSet writes and
     * setCommon reads back.
     */
    private final static String RESULTCODE = "resultCode";

    /**
     * Like RESULTCODE, this is both the JSON key and the key of the intermediate map, so setCommon
     * finds the description under the same name.
     */
    private final static String RESULTDESC = "resultDesc";

    /**
     * Key of the payload inside Response; its shape depends on the action, sometimes an object and
     * sometimes an array, as in getResetPwd when the code is 2.
     */
    private final static String RESULTDATA = "resultData";

    /**
     * Single entry point: type selects a family of parsers and actionType selects one parser
     * within it. Every branch that matches nothing leaves resultBean null, so callers must handle
     * a null return for unknown actions or type numbers.
     */
    public static ResultBean getResultObject(Context context, String str, int type) {
        ResultBean resultBean = null;
        // Stored before any parsing so that the avatar and preference helpers reached from
        // getUserInfo see the context of this call.
        mContext = context;
        // getActionType yields "" when str is empty, is not valid JSON or lacks actionType. With
        // "" no type 0 branch matches, because "" is not equal to any name and does not start with
        // "Order" or "Sku".
        String actionType = getActionType(str);
        // Type 0 matches names with equalsIgnoreCase, so "LOGIN" and "login" both reach
        // getLoginInfo; the prefix tests for "Order" and "Sku" are case-sensitive.
        if (type == 0) {
            if ("login".equalsIgnoreCase(actionType)) {
                resultBean = getLoginInfo(str);
            } else if (actionType.startsWith("Order")) {
                resultBean = getOrderResult(str, actionType);
            } else if ("loginout".equalsIgnoreCase(actionType)) {
                resultBean = getLoginoutCode(str);
            } else if ("checkversion".equalsIgnoreCase(actionType)) {
                resultBean = getUpdateInfo(str);
            } else if ("recommended".equalsIgnoreCase(actionType)) {
                resultBean = getRecommendedInfo(str);
            } else if ("GetUserInfo".equalsIgnoreCase(actionType)) {
                resultBean = getUserInfo(str);
            } else if ("CheckCode".equalsIgnoreCase(actionType)) {
                resultBean = getCheckCode(str);
            } else if ("setPayPwd".equalsIgnoreCase(actionType)) {
                resultBean = getPauPwdResult(str);
            } else if ("pay".equalsIgnoreCase(actionType)) {
                resultBean = getPayResult(str);
            } else if ("preconsumer".equalsIgnoreCase(actionType)) {
                resultBean = getPayResult(str);
            } else if ("CheckToken".equalsIgnoreCase(actionType)) {
                // CheckToken, checkpaynum, CheckOrderToPay, submitPay, sendCode and smsread all
                // need nothing beyond the code and description, so they share getCommonResult.
                resultBean = getCommonResult(str);
            } else if ("umprepay".equalsIgnoreCase(actionType)) {
                resultBean = getUmTradeNum(str);
            } else if ("getBankSigned".equalsIgnoreCase(actionType)) {
                resultBean = getBankSigneds(str);
            } else if ("cancelBinding".equalsIgnoreCase(actionType)) {
                resultBean = cancelBinding(str);
            } else if ("checkpaynum".equalsIgnoreCase(actionType)) {
                resultBean = getCommonResult(str);
            } else if ("CheckOrderToPay".equalsIgnoreCase(actionType)) {
                resultBean = getCommonResult(str);
            } else if ("submitPay".equalsIgnoreCase(actionType)) {
                resultBean = getCommonResult(str);
            } else if ("sendCode".equalsIgnoreCase(actionType)) {
                resultBean = getCommonResult(str);
            } else if ("CreateUser".equalsIgnoreCase(actionType)) {
                resultBean = getRegisterResult(str);
            } else if ("OfflineApplist".equalsIgnoreCase(actionType)) {
                resultBean = getOfflineApplist(str);
            } else if ("smslist".equalsIgnoreCase(actionType)) {
                resultBean = getSmsListData(str);
            } else if ("Prepay".equalsIgnoreCase(actionType)) {
                resultBean = getTLOrderId(str);
            } else if ("Register".equalsIgnoreCase(actionType)) {
                resultBean = getTLRegister(str);
            } else if ("submitPay".equalsIgnoreCase(actionType)) {
                resultBean = getCommonResult(str);
            } else if ("SetLoginPwd".equalsIgnoreCase(actionType)) {
                resultBean = getResetPwd(str);
            } else if ("smsread".equalsIgnoreCase(actionType)) {
                resultBean = getCommonResult(str);
            } else if ("GameList".equalsIgnoreCase(actionType)) {
                resultBean = getOfflineApplist(str);
            } else if ("GetAdvert".equalsIgnoreCase(actionType)) {
                resultBean = getListResult(str, actionType);
            } else if ("GetAmounts".equalsIgnoreCase(actionType)) {
                resultBean = getListResult(str, actionType);
            } else if ("PhoneRecharge".equalsIgnoreCase(actionType)) {
                resultBean = getPayResult(str);
            } else if ("memberLogin".equalsIgnoreCase(actionType)) {
                resultBean = getMemberInfo(str);
            } else if (actionType.startsWith("Sku")) {
                resultBean = getSkuResult(str, actionType);
            }

        } else if (type == 1) {
            if ("ConsumptionRecords".equalsIgnoreCase(actionType)) {
                resultBean = onlineConsumptionRecords(str);
            } else if ("GetIncomeAmountList".equalsIgnoreCase(actionType)) {
                resultBean = getgiftConsumptionRecords(str);
            }
        } else if (type == 2) {
            if ("ConsumptionRecords".equalsIgnoreCase(actionType)) {
                resultBean = offlineConsumptionRecords(str);
            } else if ("GetIncomeAmountList".equalsIgnoreCase(actionType)) {
                resultBean = getearnConsumptionRecords(str);
            }
        } else if (type == 3) {
            if ("ConsumptionRecords".equalsIgnoreCase(actionType)) {
                resultBean = hotelConsumptionRecords(str);
            }
        } else if (type == 4) {
            resultBean = getMineResult(str, actionType);
        }
        // Null for any type outside 0 to 4, for an unmatched action name, and for replies whose
        // Response is missing in parsers that create the bean lazily.
        return resultBean;
    }

    /**
     * 赚钱记录
     *
     * @param str
     * @return
     */
    private static ResultBean getearnConsumptionRecords(String str) {
        // Stays null unless Response is present, so a reply without Response makes this method
        // return null rather than an empty bean.
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonObject2 = callBackJson.getJSONObject(RESULTDATA);
                    EarnTrade earnTrade = new EarnTrade();
                    // String.valueOf on get turns a number such as 25 into "25" and keeps strings
                    // as they are; get throws when the key is missing, which ends parsing in the
                    // catch block.
                    earnTrade.setLastid(String.valueOf(jsonObject2.get("lastId")));
                    earnTrade.setListCount(String.valueOf(jsonObject2.get("listCount")));
                    earnTrade.setAmountTotal(String.valueOf(jsonObject2.get("amountTotal")));
                    // getJSONArray requires orderlist to exist and be an array; a missing list
                    // discards the whole result, because setResultData and setResultSet both come
                    // after it.
                    JSONArray jsonArray = jsonObject2.getJSONArray("orderlist");
                    EarnItem earnItem;
                    LinkedList<EarnItem> earnItems = null;
                    // An empty array leaves earnItems null rather than an empty list, and the "0"
                    // marker below is the signal callers get for an empty page.
                    if (jsonArray.length() > 0) {
                        earnItems = new LinkedList<EarnItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            earnItem = new EarnItem();
                            JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                            earnItem.setId(String.valueOf(jsonObject3.get("id")));
                            // remark and name are optional and default to "", while create_time,
                            // id, money and type are required.
                            earnItem.setRemark(jsonObject3.optString("remark", ""));
                            earnItem.setName(jsonObject3.optString("name", ""));
                            earnItem.setCreate_time(jsonObject3.getString("create_time"));
                            earnItem.setMoney(String.valueOf(jsonObject3.get("money")));
                            earnItem.setType(String.valueOf(jsonObject3.get("type")));
                            earnItems.addLast(earnItem);
                        }
                    } else {
                        // Marks an empty page with the string "0"; setItems still receives null in
                        // this case.
                        earnTrade.setOrderlist("0");
                    }
                    earnTrade.setItems(earnItems);
                    resultBean.setResultData(earnTrade);
                }
                // Runs after the data parse, so any exception above skips it and leaves the bean
                // without a result code or reason.
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            // Every exception, JSON or otherwise, is logged and swallowed here, so the method
            // still reaches setCommon and returns whatever was built so far.
            LogManager.writeErrorLog(e.getMessage());
        }
        // result is null whenever setResultSet was not reached, and setCommon then leaves the bean
        // untouched.
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * 礼金记录
     *
     * @param str
     * @return
     */
    private static ResultBean getgiftConsumptionRecords(String str) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonObject2 = callBackJson.getJSONObject(RESULTDATA);
                    GiftTrade giftTrade = new GiftTrade();
                    // Same reply shape as the earn records, but amountTotal lands in
                    // setTotal_money and each item's money in setReturn_amount.
                    giftTrade.setLastid(String.valueOf(jsonObject2.get("lastId")));
                    giftTrade.setListCount(String.valueOf(jsonObject2.get("listCount")));
                    giftTrade.setTotal_money(String.valueOf(jsonObject2.get("amountTotal")));
                    JSONArray jsonArray = jsonObject2.getJSONArray("orderlist");
                    LinkedList<GiftItem> giftItems = null;
                    GiftItem giftItem;
                    if (jsonArray.length() > 0) {
                        giftItems = new LinkedList<GiftItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            giftItem = new GiftItem();
                            JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                            giftItem.setId(String.valueOf(jsonObject3.get("id")));
                            giftItem.setRemark(jsonObject3.optString("remark", ""));
                            giftItem.setName(jsonObject3.optString("name", ""));
                            giftItem.setCreate_time(jsonObject3.getString("create_time"));
                            // The server's money field is stored as the item's return amount; the
                            // value is kept as text, so 12.5 becomes "12.5".
                            giftItem.setReturn_amount(String.valueOf(jsonObject3.get("money")));
                            giftItem.setType(String.valueOf(jsonObject3.get("type")));
                            giftItems.addLast(giftItem);
                        }
                    } else {
                        // Empty gift lists use the same "0" marker and a null item list as the
                        // earn records.
                        giftTrade.setOrderlist("0");
                    }
                    giftTrade.setItems(giftItems);
                    resultBean.setResultData(giftTrade);
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * 修改登录密码
     *
     * @param str
     * @return
     */
    private static ResultBean getResetPwd(String str) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                // getString coerces a numeric code, so a code sent as 1 or "1" both match. Code 1
                // carries an object whose gai_number becomes the result data as a plain String.
                if ("1".equals(callBackJson.getString(RESULTCODE))) {
                    if (!callBackJson.isNull(RESULTDATA)) {
                        JSONObject jsonObject2 = callBackJson.getJSONObject(RESULTDATA);
                        String gwNum = jsonObject2.getString("gai_number");
                        resultBean.setResultData(gwNum);
                    }
                } else if ("2".equals(callBackJson.getString(RESULTCODE))) {
                    if (!callBackJson.isNull(RESULTDATA)) {
                        JSONArray jsonArray = callBackJson.getJSONArray(RESULTDATA);
                        List<String> item = new ArrayList<String>();
                        // An empty array still yields an empty, non-null list, unlike the record
                        // parsers, which leave their lists null.
                        if (jsonArray.length() > 0) {
                            String gwNum;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                gwNum = jsonArray.getString(i);
                                item.add(gwNum);
                            }
                        }
                        resultBean.setResultData(item);
                    }
                }

                // Any code other than 1 or 2 gives a bean with no data, only code and description.
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * 获得注册用户ID
     *
     * @param str
     * @return
     */
    private static ResultBean getTLRegister(String str) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonObject2 = callBackJson.getJSONObject(RESULTDATA);
                    TlRegister tlRegister = new TlRegister();
                    // userId is optional and defaults to "", so callers cannot tell a missing id
                    // from an empty one.
                    tlRegister.setUserId(jsonObject2.optString("userId", ""));
                    resultBean.setResultData(tlRegister);
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * 获得订单号和订单时间
     *
     * @param str
     * @return
     */
    private static ResultBean getTLOrderId(String str) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonObject2 = callBackJson.getJSONObject(RESULTDATA);
                    TlTrade tlTrade = new TlTrade();
                    // Both fields are optional; orderId falls back to "" and the server's
                    // orderDatetime key is stored as the order time.
                    tlTrade.setOrderId(jsonObject2.optString("orderId", ""));
                    tlTrade.setOrderTime(jsonObject2.optString("orderDatetime", ""));
                    resultBean.setResultData(tlTrade);
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * 消息列表
     *
     * @param str
     * @return
     */
    private static ResultBean getSmsListData(String str) {
        // Created before parsing, so this method never returns null, even for invalid JSON or a
        // reply without Response.
        ResultBean resultBean = new ResultBean();
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonDate = callBackJson.getJSONObject(RESULTDATA);
                    MessageInfo messageInfo = new MessageInfo();
                    // lastId and listCount are required; numeric values become their decimal text
                    // through String.valueOf.
                    messageInfo.setLastId(String.valueOf(jsonDate.get("lastId")));
                    messageInfo.setListCount(String.valueOf(jsonDate.get("listCount")));
                    JSONArray jsonArray = jsonDate.getJSONArray("smslist");
                    LinkedList<MessageItem> items = null;
                    // An empty smslist leaves the item list null and, unlike the order record
                    // parsers, sets no "0" marker.
                    if (jsonArray.length() > 0) {
                        items = new LinkedList<MessageItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MessageItem messageItem = new MessageItem();
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            messageItem.setId(String.valueOf(jsonObject2.get("id")));
                            // content, send_time, create_time, type and is_read are all required,
                            // and getString coerces numbers such as an is_read of 0 to "0".
                            messageItem.setContent(jsonObject2.getString("content"));
                            messageItem.setSend_time(jsonObject2.getString("send_time"));
                            messageItem.setCreate_time(jsonObject2.getString("create_time"));
                            messageItem.setType(jsonObject2.getString("type"));
                            messageItem.setIs_read(jsonObject2.getString("is_read"));
                            items.addLast(messageItem);
                        }
                    }
                    messageInfo.setSmslist(items);
                    resultBean.setResultData(messageInfo);
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * 获取应用列表
     *
     * @param str
     * @return
     */
    private static ResultBean getOfflineApplist(String str) {
        // Created up front like getSmsListData, so callers always receive a bean, but it may have
        // no data and no code after a failure.
        ResultBean resultBean = new ResultBean();
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonDate = callBackJson.getJSONObject(RESULTDATA);
                    GwAppInfo gwAppInfo = new GwAppInfo();
                    gwAppInfo.setLastId(String.valueOf(jsonDate.get("lastId")));
                    gwAppInfo.setListCount(String.valueOf(jsonDate.get("listCount")));
                    // Required array; each entry needs every field read below, and one incomplete
                    // entry discards the whole list through the catch block.
                    JSONArray jsonArray = jsonDate.getJSONArray("applist");
                    LinkedList<AppListItem> items = null;
                    if (jsonArray.length() > 0) {
                        items = new LinkedList<AppListItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AppListItem appListItem = new AppListItem();
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            appListItem.setId(String.valueOf(jsonObject2.get("id")));
                            appListItem.setName(jsonObject2.getString("name"));
                            appListItem.setImg_url(jsonObject2.getString("img_url"));
                            appListItem.setUrl(jsonObject2.getString("url"));
                            appListItem.setVersion(jsonObject2.getString("version"));
                            appListItem.setMobile_log(jsonObject2.getString("mobile_log"));
                            appListItem.setApk_name(jsonObject2.getString("apk_name"));
                            appListItem.setCreate_time(jsonObject2.getString("create_time"));
                            appListItem.setUpdate_time(jsonObject2.getString("update_time"));
                            appListItem.setRemark(jsonObject2.getString("remark"));

                            // APP头像处理
                            // 判断保存地址是否变化，更新头像文件
                            String imgUrl = appListItem.getImg_url();
                            // getString never returns null, so only an empty img_url skips the
                            // icon handling; the file name comes from StringUtils.getAppUrlName on
                            // the same URL.
                            if (!"".equals(imgUrl)) {
                                String dirStr = Config.getAvatarPath();
                                String appUrlName = StringUtils.getAppUrlName(appListItem.getImg_url());
                                // Resolves to the AppListItem overload, which also records the URL
                                // in the database when it reports no match.
                                boolean isExist = checkAvatar(appListItem, appUrlName, dirStr, imgUrl);
                                if (!isExist) {
                                    String sixff = "";
                                    // Only the exact endings .jpg, .JPG, .png and .PNG are
                                    // recognised; a URL ending in .Jpg or .gif gets no suffix and
                                    // so no download.
                                    if (imgUrl.endsWith(".jpg") || imgUrl.endsWith(".JPG")) {
                                        sixff = ".jpg";
                                    } else if (imgUrl.endsWith(".png") || imgUrl.endsWith(".PNG")) {
                                        sixff = ".png";
                                    }
                                    if (!TextUtils.isEmpty(sixff)) {
                                        // The download runs on its own thread, so the icon file
                                        // may not exist yet when this method returns.
                                        downLoadImg(imgUrl, new File(dirStr), appUrlName + sixff);
                                    }
                                }
                            }

                            // The item is added whether or not its icon was downloaded.
                            items.addLast(appListItem);
                        }
                    }
                    gwAppInfo.setItems(items);
                    resultBean.setResultData(gwAppInfo);
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * 用户注册
     *
     * @param str
     * @return
     */
    private static ResultBean getRegisterResult(String str) {
        // Always returns a bean; resultData holds a RegisterInfo only when the reply carries
        // resultData.
        ResultBean resultBean = new ResultBean();
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonDate = callBackJson.getJSONObject(RESULTDATA);
                    RegisterInfo registerInfo = new RegisterInfo();
                    // gai_number is required; if it is missing the bean ends with no data and no
                    // code, since setResultSet is skipped.
                    registerInfo.setGwnum(jsonDate.getString("gai_number"));
                    resultBean.setResultData(registerInfo);
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * 解除绑定
     *
     * @param str
     * @return
     */
    private static ResultBean cancelBinding(String str) {
        // Unbinding needs only the code and description, so the common parser is reused unchanged.
        return getCommonResult(str);
    }

    /**
     * 银行卡签约列表
     *
     * @param str
     * @return
     */
    private static ResultBean getBankSigneds(String str) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject resultDataJson = callBackJson.getJSONObject(RESULTDATA);
                    // optJSONArray returns null instead of throwing when list is absent; the
                    // following length() call then throws into the catch block, leaving the bean
                    // without code or reason.
                    JSONArray listJson = resultDataJson.optJSONArray("list");
                    List<BankCardInfo> bankCards = null;
                    // An empty list leaves bankCards null, so the result data is null rather than
                    // an empty list.
                    if (listJson.length() > 0) {
                        bankCards = new ArrayList<BankCardInfo>();
                        for (int i = 0; i < listJson.length(); i++) {
                            BankCardInfo info = new BankCardInfo();
                            JSONObject bankJson = listJson.optJSONObject(i);
                            // Every card field is optional and defaults to "", so a card entry
                            // with no fields still produces a BankCardInfo.
                            info.setPayType(bankJson.optString("pay_type", ""));
                            info.setCardNumber(bankJson.optString("card_number", ""));
                            info.setCardType(bankJson.optString("card_type", ""));
                            info.setPayNumber(bankJson.optString("pay_number", ""));
                            info.setPhoneNumber(bankJson.optString("phoneNumber", ""));
                            bankCards.add(info);
                        }
                    }
                    // Set even when bankCards is null, which replaces any earlier result data with
                    // null.
                    resultBean.setResultData(bankCards);
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * 微店"我的": 地区、实名认证、积分套餐、积分明细和返积分(一页)；其它只有结果
     *
     * @param str
     * @return
     */
    private static ResultBean getMineResult(String str, String actionType) {
        // The mine actions are matched with case-sensitive equals, so a differently cased name
        // yields a bean with code and description only.
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonData = callBackJson.getJSONObject(RESULTDATA);
                    if ("MineAddresses".equals(actionType)) {
                        JSONArray jsonArray = jsonData.getJSONArray("list");
                        // The list parsers here always produce a non-null list, empty when the
                        // array is empty.
                        LinkedList<AddressInfo> addresses = new LinkedList<AddressInfo>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            AddressInfo info = new AddressInfo();
                            info.setId(jsonObject2.getString("id"));
                            info.setName(jsonObject2.getString("real_name"));
                            info.setTelephone(jsonObject2.getString("mobile"));
                            // province_id is stored through setParent_id, so the province id is
                            // read back through the parent id getter.
                            info.setParent_id(jsonObject2.getString("province_id"));
                            info.setProvince_name(jsonObject2.getString("province_name"));
                            info.setCity_id(jsonObject2.getString("city_id"));
                            info.setCity_name(jsonObject2.getString("city_name"));
                            info.setDistrict_id(jsonObject2.getString("district_id"));
                            info.setDistrict_name(jsonObject2.getString("district_name"));
                            info.setAddress(jsonObject2.getString("street"));
                            // The server field is named default; its value is kept as text, so 1
                            // becomes "1".
                            info.setIsDefault(jsonObject2.getString("default"));
                            addresses.addLast(info);
                        }
                        resultBean.setResultData(addresses);
                    } else if ("MineRegions".equals(actionType)) {
                        JSONArray jsonArray = jsonData.getJSONArray("list");
                        LinkedList<RegionInfo> regions = new LinkedList<RegionInfo>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            // Each region is built from the two required fields id and name
                            // through the RegionInfo constructor.
                            regions.addLast(new RegionInfo(jsonObject2.getString("id"), jsonObject2.getString("name")));
                        }
                        resultBean.setResultData(regions);
                    } else if ("MineAuth".equals(actionType)) {
                        // Authentication data is a single object rather than a list; all six
                        // fields are required.
                        AuthenticateInfo info = new AuthenticateInfo();
                        info.setRealName(jsonData.getString("real_name"));
                        info.setIdNumber(jsonData.getString("id_number"));
                        info.setBankName(jsonData.getString("bank_name"));
                        info.setCardNumber(jsonData.getString("card_number"));
                        info.setPhone(jsonData.getString("phone"));
                        info.setStatus(jsonData.getString("status"));
                        resultBean.setResultData(info);
                    } else if ("MinePackages".equals(actionType)) {
                        JSONArray jsonArray = jsonData.getJSONArray("list");
                        LinkedList<BuyPointsItem> items = new LinkedList<BuyPointsItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            BuyPointsItem item = new BuyPointsItem();
                            item.setId(jsonObject2.getString("id"));
                            item.setName(jsonObject2.getString("name"));
                            item.setPoints(jsonObject2.getString("points"));
                            item.setAmount(jsonObject2.getString("amount"));
                            // MinePackages reads the gift points from gift_points, while
                            // SkuStoreDetail reads them from giftPoints.
                            item.setGiftPoints(jsonObject2.getString("gift_points"));
                            // info is the only optional field of a package, defaulting to "".
                            item.setInfo(jsonObject2.optString("info", ""));
                            items.addLast(item);
                        }
                        resultBean.setResultData(items);
                    } else if ("MineStatement".equals(actionType) || "MineRebates".equals(actionType)) {
                        PointsPage page = new PointsPage();
                        page.setPage(jsonData.getInt("page"));
                        // more is an integer flag: 1 maps to true and any other number, such as 0
                        // or 2, maps to false.
                        page.setMore(jsonData.getInt("more") == 1);
                        JSONArray jsonArray = jsonData.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            PointsRecord record = new PointsRecord();
                            record.setName(jsonObject2.getString("name"));
                            record.setPoints(jsonObject2.getString("points"));
                            // money is optional and defaults to "", while name, points and time
                            // are required.
                            record.setMoney(jsonObject2.optString("money", ""));
                            record.setTime(jsonObject2.getString("time"));
                            // Records are appended to the list that PointsPage returns from
                            // getRecords, so PointsPage must provide that list already created.
                            page.getRecords().addLast(record);
                        }
                        resultBean.setResultData(page);
                    }
                }
                // Reached only when every branch above parsed without an exception.
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * 通用返回结构
     *
     * @param str
     * @return
     */
    private static ResultBean getCommonResult(String str) {
        // Null when Response is absent; otherwise a bean carrying only the code and description.
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                // No resultData is read, so any payload the server sends for these actions is
                // ignored.
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * 广告(GetAdvert)或话费充值金额(GetAmounts)列表
     *
     * @param str
     * @return
     */
    private static ResultBean getListResult(String str, String actionType) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                if (!callBackJson.isNull(RESULTDATA)) {
                    // resultData must be an object holding a list array; anything else throws into
                    // the catch block.
                    JSONArray jsonArray = callBackJson.getJSONObject(RESULTDATA).getJSONArray("list");
                    LinkedList<Object> items = new LinkedList<Object>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = jsonArray.getJSONObject(i);
                        // The action name, passed in from getResultObject, is checked per item;
                        // every name other than GetAdvert is treated as GetAmounts.
                        if ("GetAdvert".equalsIgnoreCase(actionType)) {
                            AdvertItem advertItem = new AdvertItem();
                            advertItem.setImgUrl(jsonItem.getString("img_url"));
                            // img_url is required for an advert while link is optional and
                            // defaults to "".
                            advertItem.setLink(jsonItem.optString("link", ""));
                            items.addLast(advertItem);
                        } else {
                            RechargeItem rechargeItem = new RechargeItem();
                            // The amount stays text, so a numeric 50 becomes "50" and 50.5 becomes
                            // "50.5".
                            rechargeItem.setAmount(String.valueOf(jsonItem.get("amount")));
                            items.addLast(rechargeItem);
                        }
                    }
                    resultBean.setResultData(items);
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * 门户会员登录
     *
     * @param str
     * @return
     */
    private static ResultBean getMemberInfo(String str) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonDate = callBackJson.getJSONObject(RESULTDATA);
                    YifenziInfo yifenziInfo = new YifenziInfo();
                    // memberId may arrive as a number or a string; String.valueOf turns 123 into
                    // "123". nickname is optional and defaults to "".
                    yifenziInfo.setMemberId(String.valueOf(jsonDate.get("memberId")));
                    yifenziInfo.setNickname(jsonDate.optString("nickname", ""));
                    resultBean.setResultData(yifenziInfo);
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * 获取请求操作类型
     *
     * @param str
     * @return
     */
    private static String getActionType(String str) {
        // Defaults to "", which getResultObject treats as matching no type 0 action.
        String actionType = "";
        JSONObject jObj;
        try {
            // An empty or null reply is skipped without parsing, so no exception is raised for it.
            if (!TextUtils.isEmpty(str)) {
                jObj = new JSONObject(str);
                // getString throws JSONException when actionType is missing; that lands in the
                // catch below and the method returns "".
                if (!TextUtils.isEmpty(jObj.getString("actionType"))) {
                    actionType = jObj.getString("actionType");
                }
            }
        } catch (JSONException e1) {
            // Unlike the parsers, this prints the stack trace instead of writing to LogManager.
            e1.printStackTrace();
        }
        return actionType;
    }

    // 登录
    private static ResultBean getLoginInfo(String str) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                // Code 1 carries the user object; code 2 carries an array of strings, handled like
                // getResetPwd.
                if ("1".equals(callBackJson.getString(RESULTCODE))) {
                    if (!callBackJson.isNull(RESULTDATA)) {
                        JSONObject jsonDate = callBackJson.getJSONObject(RESULTDATA);
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserName(jsonDate.getString("username"));
                        // mobile may be numeric, so String.valueOf keeps a number such as
                        // 13800000000 as its decimal text.
                        userInfo.setMobile(String.valueOf(jsonDate.get("mobile")));
                        // A DecimalFormat with the default pattern groups thousands and keeps up
                        // to three fraction digits; for example 1234.5678 becomes "1,234.568" in a
                        // locale that uses commas for grouping.
                        userInfo.setBalance(new DecimalFormat().format(jsonDate.getDouble("balance")));
                        userInfo.setToken(jsonDate.getString("token"));
                        userInfo.setRatio(String.valueOf(jsonDate.get("ratio")));
                        // time is read as milliseconds since the epoch; getSkuOrder, by contrast,
                        // multiplies its create_time by 1000.
                        userInfo.setDate(new Date(jsonDate.getLong("time")));
                        userInfo.setGaiNumber(jsonDate.getString("gaiNumber"));
                        // headPortrait is required, even when empty, so a reply without it ends in
                        // the catch block with no user data.
                        String imgUrl = jsonDate.getString("headPortrait");
                        // 下载头像文件
                        if (!TextUtils.isEmpty(imgUrl) && StringUtils.matchWebsite(imgUrl)) {
                            // Only a non-empty URL that StringUtils.matchWebsite accepts is
                            // downloaded, and login does not compare it with an existing file
                            // first, unlike getUserInfo.
                            String dirStr = Config.getAvatarPath();
                            String sixff = "";
                            // Only the exact endings .jpg, .JPG, .png and .PNG produce a suffix;
                            // other URLs are stored but not downloaded.
                            if (imgUrl.endsWith(".jpg") || imgUrl.endsWith(".JPG")) {
                                sixff = ".jpg";
                            } else if (imgUrl.endsWith(".png") || imgUrl.endsWith(".PNG")) {
                                sixff = ".png";
                            }
                            if (!TextUtils.isEmpty(sixff)) {
                                File file = new File(dirStr);
                                // The avatar file is named after the user's gaiNumber plus the
                                // suffix, in the directory from Config.getAvatarPath, the same
                                // name getUserInfo and checkAvatar look for.
                                downLoadImg(imgUrl, file, userInfo.getGaiNumber() + sixff);
                            }
                        }

                        // The URL is stored on the bean whether or not it was downloaded.
                        userInfo.setHeadPortrait(imgUrl);
                        resultBean.setResultData(userInfo);
                    }
                } else if ("2".equals(callBackJson.getString(RESULTCODE))) {
                    if (!callBackJson.isNull(RESULTDATA)) {
                        JSONArray jsonArray = callBackJson.getJSONArray(RESULTDATA);
                        List<String> item = new ArrayList<String>();
                        if (jsonArray.length() > 0) {
                            String gwNum;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                gwNum = jsonArray.getString(i);
                                item.add(gwNum);
                            }
                        }
                        resultBean.setResultData(item);
                    }
                }

                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    // 退出登录
    private static ResultBean getLoginoutCode(String str) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                // Logout needs only the code and description, so resultData is not read.
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    // 更新版本
    private static ResultBean getUpdateInfo(String str) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonDate = callBackJson.getJSONObject(RESULTDATA);
                    // Stays null when the reply has no version object, so a successful reply with
                    // null data means there is no update.
                    ApkInfo apkInfo = null;
                    // isNull is true both for a missing key and for a JSON null, so either case
                    // skips the version object.
                    if (!jsonDate.isNull("version")) {
                        JSONObject jsonVersion = jsonDate.getJSONObject("version");
                        apkInfo = new ApkInfo();
                        apkInfo.setDownloadUrl(jsonVersion.getString("url"));
                        apkInfo.setApkVersion(String.valueOf(jsonVersion.get("version")));
                        apkInfo.setApkLog(String.valueOf(jsonVersion.get("mobile_log")));
                        // is_auto_download is read through its text form, so 1 and "1" both give
                        // 1, while a value like "yes" throws NumberFormatException into the catch
                        // block.
                        apkInfo.setIsAutoDownload(Integer.parseInt(String.valueOf(jsonVersion.get("is_auto_download"))));
                    }
                    // Set even when apkInfo is null, so callers see a null payload rather than a
                    // missing one.
                    resultBean.setResultData(apkInfo);
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    // 邀请好友
    private static ResultBean getRecommendedInfo(String str) {
        // Created up front, so this method always returns a bean; gaiNumber, username and
        // headPortrait are all required for the data to be set.
        ResultBean resultBean = new ResultBean();
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonDate = callBackJson.getJSONObject(RESULTDATA);
                    RecommendInfo recommendInfo = new RecommendInfo();
                    recommendInfo.setGeAccount(jsonDate.getString("gaiNumber"));
                    recommendInfo.setNike(jsonDate.getString("username"));
                    recommendInfo.setAvatarUrl(jsonDate.getString("headPortrait"));
                    resultBean.setResultData(recommendInfo);
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    // 线上消费记录
    private static ResultBean onlineConsumptionRecords(String str) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonObject2 = callBackJson.getJSONObject(RESULTDATA);
                    OnlineTrade onlineTrade = new OnlineTrade();
                    onlineTrade.setLastid(String.valueOf(jsonObject2.get("lastId")));
                    onlineTrade.setListCount(String.valueOf(jsonObject2.get("listCount")));
                    JSONArray jsonArray = jsonObject2.getJSONArray("orderlist");
                    LinkedList<OnlineItem> onlineItems = null;
                    OnlineItem onlineItem;
                    if (jsonArray.length() > 0) {
                        onlineItems = new LinkedList<OnlineItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            onlineItem = new OnlineItem();
                            JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                            onlineItem.setId(String.valueOf(jsonObject3.get("id")));
                            // The server's store_id is stored as the company id, and create_time
                            // as the pay time.
                            onlineItem.setCompany_id(String.valueOf(jsonObject3.get("store_id")));
                            onlineItem.setPay_time(jsonObject3.getString("create_time"));
                            onlineItem.setReal_price(String.valueOf(jsonObject3.get("real_price")));
                            onlineItem.setStatus(String.valueOf(jsonObject3.get("status")));
                            onlineItem.setStore_name(jsonObject3.getString("store_name"));
                            onlineItems.addLast(onlineItem);
                        }
                    } else {
                        // An empty order list is marked with "0" and leaves the item list null.
                        onlineTrade.setOrderlist("0");
                    }
                    onlineTrade.setItems(onlineItems);
                    resultBean.setResultData(onlineTrade);
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    // 线下消费记录
    private static ResultBean offlineConsumptionRecords(String str) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonObject2 = callBackJson.getJSONObject(RESULTDATA);
                    OfflineTrade offlineTrade = new OfflineTrade();
                    offlineTrade.setLastid(String.valueOf(jsonObject2.get("lastId")));
                    offlineTrade.setListCount(String.valueOf(jsonObject2.get("listCount")));
                    JSONArray jsonArray = jsonObject2.getJSONArray("orderlist");
                    LinkedList<OfflineItem> offlineItems = null;
                    OfflineItem offlineItem;
                    if (jsonArray.length() > 0) {
                        offlineItems = new LinkedList<OfflineItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            offlineItem = new OfflineItem();
                            JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                            offlineItem.setId(String.valueOf(jsonObject3.get("id")));
                            // spend_money and status become text through String.valueOf, while
                            // symbol and name must be JSON strings or numbers that getString can
                            // coerce.
                            offlineItem.setSpend_money(String.valueOf(jsonObject3.get("spend_money")));
                            offlineItem.setCreate_time(jsonObject3.getString("create_time"));
                            offlineItem.setStatus(String.valueOf(jsonObject3.get("status")));
                            offlineItem.setSymbol(jsonObject3.getString("symbol"));
                            offlineItem.setName(jsonObject3.getString("name"));
                            offlineItems.addLast(offlineItem);
                        }
                    } else {
                        // Same empty marker as the other record parsers: "0" and a null item list.
                        offlineTrade.setOrderlist("0");
                    }
                    // Offline records use setOfflineItems rather than setItems, so callers read
                    // them through the matching getter.
                    offlineTrade.setOfflineItems(offlineItems);
                    resultBean.setResultData(offlineTrade);
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    // 酒店消费记录
    private static ResultBean hotelConsumptionRecords(String str) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonObject2 = callBackJson.getJSONObject(RESULTDATA);
                    HotelTrade hotelTrade = new HotelTrade();
                    hotelTrade.setLastid(String.valueOf(jsonObject2.get("lastId")));
                    hotelTrade.setListCount(String.valueOf(jsonObject2.get("listCount")));
                    JSONArray jsonArray = jsonObject2.getJSONArray("orderlist");
                    LinkedList<HotelItem> hotelItems = null;
                    HotelItem hotelItem;
                    if (jsonArray.length() > 0) {
                        hotelItems = new LinkedList<HotelItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            hotelItem = new HotelItem();
                            JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                            hotelItem.setId(String.valueOf(jsonObject3.get("id")));
                            // total_price and status become text through String.valueOf;
                            // hotel_name and create_time are required.
                            hotelItem.setTotal_price(String.valueOf(jsonObject3.get("total_price")));
                            hotelItem.setCreate_time(jsonObject3.getString("create_time"));
                            hotelItem.setStatus(String.valueOf(jsonObject3.get("status")));
                            hotelItem.setHotel_name(jsonObject3.getString("hotel_name"));
                            hotelItems.addLast(hotelItem);
                        }
                    } else {
                        hotelTrade.setOrderlist("0");
                    }
                    // Hotel records use setHotelItems, and the list is null when the reply has no
                    // orders.
                    hotelTrade.setHotelItems(hotelItems);
                    resultBean.setResultData(hotelTrade);
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    // 获取用户信息
    private static ResultBean getUserInfo(String str) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonData = callBackJson.getJSONObject(RESULTDATA);
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserName(jsonData.getString("username"));
                    userInfo.setMobile(String.valueOf(jsonData.get("mobile")));
                    // Same default DecimalFormat conversion as in getLoginInfo, so 1234.5678
                    // becomes "1,234.568" where commas group thousands.
                    userInfo.setBalance(new DecimalFormat().format(jsonData.getDouble("balance")));
                    userInfo.setRatio(String.valueOf(jsonData.get("ratio")));
                    // time is taken as milliseconds, the same way getLoginInfo reads it.
                    userInfo.setDate(new Date(jsonData.getLong("time")));
                    userInfo.setGaiNumber(jsonData.getString("gaiNumber"));
                    // red is optional; optString without a fallback gives "" when the key is
                    // absent.
                    userInfo.setRed(jsonData.optString("red"));
                    String imgUrl = jsonData.getString("headPortrait");
                    // Unlike getLoginInfo, this path does not call matchWebsite; any non-empty URL
                    // is checked and possibly downloaded.
                    if (!TextUtils.isEmpty(imgUrl)) {
                        String dirStr = Config.getAvatarPath();
                        // The stored number is kept encrypted in the GwkeyPref preferences and
                        // read with the context from the latest getResultObject call.
                        String gwNum = PreferenceUtils.getPrefString(mContext, "GwkeyPref",
                                "gwNumber", "");
                        // decryptStr returns "" when decryption fails, so gwNum may be empty at
                        // this point.
                        gwNum = decryptStr(gwNum);
                        // The gaiNumber from the reply takes priority; the stored value is used
                        // only when the reply's number is empty, which keeps the file name in step
                        // with login.
                        if (!TextUtils.isEmpty(userInfo.getGaiNumber())) {
                            gwNum = userInfo.getGaiNumber();
                        }

                        // Resolves to the UserInfo overload, which reports true only when the
                        // local file exists and the URL matches the one saved in preferences.
                        boolean isExist = checkAvatar(userInfo, gwNum, dirStr, imgUrl);
                        // A missing local file or a changed URL both trigger a fresh download.
                        if (!isExist) {
                            String sixff = "";
                            if (imgUrl.endsWith(".jpg") || imgUrl.endsWith(".JPG")) {
                                sixff = ".jpg";
                            } else if (imgUrl.endsWith(".png") || imgUrl.endsWith(".PNG")) {
                                sixff = ".png";
                            }
                            if (!TextUtils.isEmpty(sixff)) {
                                File file = new File(dirStr);
                                // Downloads in the background under gwNum plus the suffix,
                                // replacing the name used by checkAvatar on the next call.
                                downLoadImg(imgUrl, file, gwNum + sixff);
                            }
                        }
                    }

                    // The URL is stored on the bean even when it is empty or was not downloaded.
                    userInfo.setHeadPortrait(imgUrl);
                    resultBean.setResultData(userInfo);
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
            // This parser both logs the message and prints the stack trace, unlike the other
            // parsers.
            e.printStackTrace();
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    // 获取验证码
    private static ResultBean getCheckCode(String str) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonData = callBackJson.getJSONObject(RESULTDATA);
                    // The check code becomes the result data as text, so a numeric 1234 becomes
                    // "1234".
                    resultBean.setResultData(String.valueOf(jsonData.get("checkcode")));
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    // 设置支付密码
    private static ResultBean getPauPwdResult(String str) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                // Setting the pay password needs only code and description; any resultData is
                // ignored.
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * Shared by pay, preconsumer and PhoneRecharge; returns null when Response is absent,
     * otherwise a bean with code and description only.
     */
    private static ResultBean getPayResult(String str) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * 联动优势--预消费
     *
     * @param str
     * @return
     */
    private static ResultBean getUmTradeNum(String str) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonObject1 = callBackJson.getJSONObject(RESULTDATA);
                    UmTrade umTrade = new UmTrade();
                    // Both fields are optional and default to "", so callers should check them
                    // before starting the payment step.
                    umTrade.setTradeNo(jsonObject1.optString("tradeNo", ""));
                    umTrade.setOrderId(jsonObject1.optString("orderId", ""));
                    resultBean.setResultData(umTrade);
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * Looks for gwNum.jpg first and gwNum.png second, then compares the URL with the headPortrait
     * value in preferences; it reads state but writes nothing.
     */
    private static boolean checkAvatar(UserInfo userInfo, String gwNum, String dirStr, String imgUrl) {
        boolean isExist = false;
        File file = null;
        File fileJpg = new File(dirStr, gwNum + ".jpg");
        File filePng = new File(dirStr, gwNum + ".png");
        // When both files exist the .jpg one wins; the choice does not change the outcome, since
        // only existence matters below.
        if (fileJpg.exists()) {
            file = fileJpg;
        } else if (filePng.exists()) {
            file = filePng;
        }
        // With neither file present, isExist stays false and the caller downloads again.
        if (file != null && file.exists()) {
            String imgPath = PreferenceUtils.getPrefString(mContext, "GwkeyPref",
                    "headPortrait", "");
            // TextUtils.equals treats two nulls as equal, and an empty saved value never equals a
            // non-empty URL, so a missing preference forces a download.
            isExist = TextUtils.equals(imgUrl, imgPath);
        }
        return isExist;
    }

    /**
     * 检查app头像
     *
     * @param appListItem
     * @param gwNum
     * @param dirStr
     * @param imgUrl
     * @return
     */
    private static boolean checkAvatar(AppListItem appListItem, String gwNum, String dirStr, String imgUrl) {
        // App icon check: the same file lookup as the user overload, but the last known URL comes
        // from the database and a mismatch also records the new URL there.
        boolean isExist = false;
        File file = null;
        File fileJpg = new File(dirStr, gwNum + ".jpg");
        File filePng = new File(dirStr, gwNum + ".png");
        if (fileJpg.exists()) {
            file = fileJpg;
        } else if (filePng.exists()) {
            file = filePng;
        }
        if (file != null && file.exists()) {
            // The database is queried with the encrypted file name, the same form written below,
            // so reads and writes use one key format.
            AppListItem appListItem2 = SQLiteDataController.findAppImgUrl(encryptDes(gwNum));
            if (appListItem2 != null) {
                // The stored URL is encrypted, so it is decrypted before comparison; a failed
                // decryption gives "" and therefore a mismatch.
                String imgPath = decryptStr(appListItem2.getImg_url());
                isExist = TextUtils.equals(imgUrl, imgPath);
            } else {
                // No record for this icon counts as not existing, even if the file is on disk.
                isExist = false;
            }
        }
        // Runs for every mismatch, including a missing file, so calling this check records the new
        // URL before the download has finished.
        if (!isExist) {
            AppListItem appListItem2 = new AppListItem();
            appListItem2.setName(encryptDes(gwNum));
            appListItem2.setImg_url(encryptDes(imgUrl));
            // Saves the encrypted name and URL so the next check finds the record; the icon file
            // itself is written later by downLoadImg.
            SQLiteDataController.addAppListImgUrl(appListItem2);
        }

        return isExist;
    }

    /**
     * 微店: 配置(客服电话)、分类、广告、商家列表(一页)、我的订单(一页)、商家详情、商家商品
     *
     * @param str
     * @return
     */
    private static ResultBean getSkuResult(String str, String actionType) {
        // Dispatches on the full, case-sensitive action name; an unknown name still yields a bean
        // with code and description.
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonData = callBackJson.getJSONObject(RESULTDATA);
                    if ("SkuConfig".equals(actionType)) {
                        // SkuConfig returns a bare String, the phone field, rather than a bean.
                        resultBean.setResultData(jsonData.getString("phone"));
                    } else if ("SkuCategories".equals(actionType)) {
                        JSONArray jsonArray = jsonData.getJSONArray("list");
                        LinkedList<MainMenuItem> items = new LinkedList<MainMenuItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            // Categories are built from id and title through the MainMenuItem
                            // constructor, and img_url, sort and status are required too.
                            MainMenuItem item = new MainMenuItem(jsonObject2.getString("id"), jsonObject2.getString("title"));
                            item.setImgUrl(jsonObject2.getString("img_url"));
                            item.setSort(jsonObject2.getString("sort"));
                            item.setStatus(jsonObject2.getString("status"));
                            items.addLast(item);
                        }
                        resultBean.setResultData(items);
                    } else if ("SkuAdverts".equals(actionType)) {
                        JSONArray jsonArray = jsonData.getJSONArray("list");
                        LinkedList<AdvertItem> items = new LinkedList<AdvertItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AdvertItem item = new AdvertItem();
                            // Only img_url is read for these adverts; unlike GetAdvert, no link is
                            // kept.
                            item.setImgUrl(jsonArray.getJSONObject(i).getString("img_url"));
                            items.addLast(item);
                        }
                        resultBean.setResultData(items);
                    } else if ("SkuPayments".equals(actionType)) {
                        JSONArray jsonArray = jsonData.getJSONArray("list");
                        LinkedList<PaymentItem> items = new LinkedList<PaymentItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each payment entry carries only a name, passed straight to the
                            // PaymentItem constructor.
                            items.addLast(new PaymentItem(jsonArray.getJSONObject(i).getString("name")));
                        }
                        resultBean.setResultData(items);
                    } else if ("SkuStores".equals(actionType)) {
                        // Stores and orders share the StockKeepingUnit page type, with page and
                        // pageCount as integers, but read different arrays and item types.
                        StockKeepingUnit page = new StockKeepingUnit();
                        page.setPage(jsonData.getInt("page"));
                        page.setPageCount(jsonData.getInt("pageCount"));
                        JSONArray jsonArray = jsonData.getJSONArray("storelist");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getSkuStore throws on any missing required field, which discards the
                            // whole page, since setResultData comes after the loop.
                            page.getItems().addLast(getSkuStore(jsonArray.getJSONObject(i)));
                        }
                        resultBean.setResultData(page);
                    } else if ("SkuOrders".equals(actionType)) {
                        StockKeepingUnit page = new StockKeepingUnit();
                        page.setPage(jsonData.getInt("page"));
                        page.setPageCount(jsonData.getInt("pageCount"));
                        JSONArray jsonArray = jsonData.getJSONArray("orderlist");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Orders go through the same getSkuOrder used by getOrderResult, so
                            // both paths build identical SkuOrderItem objects.
                            page.getItems().addLast(getSkuOrder(jsonArray.getJSONObject(i)));
                        }
                        resultBean.setResultData(page);
                    } else if ("SkuStoreDetail".equals(actionType)) {
                        SkuStoreItem storeItem = getSkuStore(jsonData);
                        // The points list is nested two levels down, in
                        // resultData.pointsInfo.pointslist; a missing pointsInfo throws into the
                        // catch block.
                        JSONArray jsonArray = jsonData.getJSONObject("pointsInfo").getJSONArray("pointslist");
                        LinkedList<BuyPointsItem> items = new LinkedList<BuyPointsItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            BuyPointsItem item = new BuyPointsItem();
                            item.setId(jsonObject2.getString("id"));
                            item.setName(jsonObject2.getString("name"));
                            item.setPoints(jsonObject2.getString("points"));
                            item.setAmount(jsonObject2.getString("amount"));
                            item.setStock(jsonObject2.getString("stock"));
                            item.setInfo(jsonObject2.getString("info"));
                            // This reply names the field giftPoints, unlike the gift_points key
                            // read by MinePackages, and info is required here.
                            item.setGiftPoints(jsonObject2.getString("giftPoints"));
                            items.addLast(item);
                        }
                        BuyPointsInfo pointsInfo = new BuyPointsInfo();
                        pointsInfo.setPointsItems(items);
                        // The packages are wrapped in a BuyPointsInfo and attached to the store
                        // parsed from the same object.
                        storeItem.setPointsInfo(pointsInfo);
                        resultBean.setResultData(storeItem);
                    } else if ("SkuGoods".equals(actionType)) {
                        // SkuGoods returns a new SkuStoreItem holding only the remaining amount
                        // and the goods groups, not the store's own fields.
                        SkuStoreItem storeItem = new SkuStoreItem();
                        // getDouble also accepts a numeric string such as "12.5", but throws for
                        // text that is not a number.
                        storeItem.setRemainAmount(jsonData.getDouble("remainAmount"));
                        JSONArray jsonArray = jsonData.getJSONArray("goodsInfos");
                        LinkedList<SkuGoodsInfo> infos = new LinkedList<SkuGoodsInfo>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            SkuGoodsInfo info = new SkuGoodsInfo();
                            info.setId(jsonObject2.getString("id"));
                            info.setSortName(jsonObject2.getString("sortName"));
                            info.setDescription(jsonObject2.getString("description"));
                            info.setRecommended(jsonObject2.getString("recommended"));
                            JSONArray goodsArray = jsonObject2.getJSONArray("goodslist");
                            LinkedList<SkuGoodsItem> goodsItems = new LinkedList<SkuGoodsItem>();
                            for (int j = 0; j < goodsArray.length(); j++) {
                                JSONObject jsonObject3 = goodsArray.getJSONObject(j);
                                // This constructor takes img_url, name, price and stock in that
                                // order, which differs from the three-argument form used in
                                // getSkuOrder.
                                SkuGoodsItem goodsItem = new SkuGoodsItem(jsonObject3.getString("img_url"),
                                        jsonObject3.getString("name"), jsonObject3.getString("price"),
                                        jsonObject3.getString("stock"));
                                goodsItem.setId(jsonObject3.getString("id"));
                                goodsItem.setContent(jsonObject3.getString("content"));
                                List<String> images = new ArrayList<String>();
                                // images is required for every goods item; an empty array gives an
                                // empty list.
                                JSONArray imageArray = jsonObject3.getJSONArray("images");
                                for (int k = 0; k < imageArray.length(); k++) {
                                    images.add(imageArray.getString(k));
                                }
                                goodsItem.setImages(images);
                                goodsItems.addLast(goodsItem);
                            }
                            info.setGoodsItems(goodsItems);
                            infos.addLast(info);
                        }
                        storeItem.setGoodsInfos(infos);
                        resultBean.setResultData(storeItem);
                    }
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * 微店商家
     */
    private static SkuStoreItem getSkuStore(JSONObject jsonObject) throws JSONException {
        // Shared by SkuStores and SkuStoreDetail; every field except distance is required, and
        // JSONException propagates to the caller's catch block.
        SkuStoreItem storeItem = new SkuStoreItem();
        storeItem.setId(jsonObject.getString("id"));
        storeItem.setName(jsonObject.getString("name"));
        storeItem.setImgUrl(jsonObject.getString("img_url"));
        storeItem.setStoreCateImg(jsonObject.getString("store_cate_img"));
        storeItem.setType(jsonObject.getString("type"));
        storeItem.setCategory_id(jsonObject.getString("category_id"));
        storeItem.setProvince_name(jsonObject.getString("province_name"));
        storeItem.setCity_name(jsonObject.getString("city_name"));
        storeItem.setDistrict_name(jsonObject.getString("district_name"));
        storeItem.setAddress(jsonObject.getString("address"));
        storeItem.setMobile(jsonObject.getString("mobile"));
        storeItem.setTime(jsonObject.getString("time"));
        storeItem.setLat(jsonObject.getString("lat"));
        storeItem.setLng(jsonObject.getString("lng"));
        storeItem.setDeliveryFee(jsonObject.getString("delivery_fee"));
        storeItem.setDeliveryMin(jsonObject.getString("delivery_min"));
        storeItem.setDelivery_start_amount(jsonObject.getString("delivery_start_amount"));
        storeItem.setIsDelivery(jsonObject.getString("is_delivery"));
        storeItem.setMax_amount_preday(jsonObject.getString("max_amount_preday"));
        // distance is the only optional store field and defaults to "".
        storeItem.setDistance(jsonObject.optString("distance", ""));
        return storeItem;
    }

    /**
     * Copies resultCode and resultDesc into a new map; it never returns null.
     */
    private static Map<String, Object> setResultSet(JSONObject jsonObject) {
        Map<String, Object> resultSet = new HashMap<String, Object>();
        try {
            // If resultCode is missing, get throws before anything is put, so the map stays empty
            // and setCommon leaves the bean's code and reason unset.
            resultSet.put(RESULTCODE, jsonObject.get(RESULTCODE));
            // A reply with a code but no resultDesc leaves only the code in the map; setCommon
            // then stores the text "null" as the reason.
            resultSet.put(RESULTDESC, jsonObject.get(RESULTDESC));
        } catch (Exception e) {
            // Failures are logged and the partly filled map is still returned.
            LogManager.writeErrorLog(e.getMessage());
        }
        return resultSet;
    }

    /**
     * Last step of every parser; callers only assign result after creating resultBean, so a
     * non-null map always comes with a non-null bean.
     */
    private static void setCommon(ResultBean resultBean, Map<String, Object> result) {
        // A null map means parsing failed before setResultSet, and an empty map means resultCode
        // was missing; in both cases the bean keeps no code or reason.
        if (result != null && !result.isEmpty()) {
            // String.valueOf turns a numeric code such as 1 into "1", so callers can compare codes
            // as strings whatever type the server sent.
            resultBean.setResultCode(String.valueOf(result.get(RESULTCODE)));
            resultBean.setReason(String.valueOf(result.get(RESULTDESC)));
        }
    }

    /**
     * 微店订单: 下单(PayOrderInfo)、订单详情/取消/积分支付(SkuOrderItem)、在线支付(银联TN或微信支付参数)
     *
     * @param str
     * @return
     */
    private static ResultBean getOrderResult(String str, String actionType) {
        ResultBean resultBean = null;
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull(RESPONSE)) {
                JSONObject callBackJson = jsonObject.getJSONObject(RESPONSE);
                resultBean = new ResultBean();
                if (!callBackJson.isNull(RESULTDATA)) {
                    JSONObject jsonData = callBackJson.getJSONObject(RESULTDATA);
                    // Names are matched case-sensitively after getResultObject's "Order" prefix
                    // test.
                    if ("OrderSubmit".equals(actionType)) {
                        PayOrderInfo payOrderInfo = new PayOrderInfo();
                        payOrderInfo.setOrderNum(jsonData.getString("orderNum"));
                        payOrderInfo.setAmount(jsonData.getString("amount"));
                        payOrderInfo.setStore_name(jsonData.getString("store_name"));
                        resultBean.setResultData(payOrderInfo);
                    } else if ("OrderPayRequest".equals(actionType)) {
                        // Returns tn when present, otherwise params, otherwise ""; the fallback is
                        // evaluated even when tn exists.
                        resultBean.setResultData(jsonData.optString("tn", jsonData.optString("params")));
                    } else {
                        // Every other "Order..." action is read as a single order, so a name
                        // without that shape ends in the catch block with no data.
                        resultBean.setResultData(getSkuOrder(jsonData));
                    }
                }
                result = setResultSet(callBackJson);
            }
        } catch (Exception e) {
            LogManager.writeErrorLog(e.getMessage());
        }
        setCommon(resultBean, result);
        return resultBean;
    }

    /**
     * 微店订单，含商品时带商品列表
     */
    private static SkuOrderItem getSkuOrder(JSONObject jsonObject) throws JSONException {
        // Required fields are code, state, store_id, store_name, money_total and create_time; the
        // rest use optString, which returns "" when absent.
        SkuOrderItem orderItem = new SkuOrderItem();
        orderItem.setCode(jsonObject.getString("code"));
        orderItem.setType(jsonObject.optString("type"));
        orderItem.setState(jsonObject.getString("state"));
        orderItem.setOrderState(jsonObject.optString("order_state"));
        orderItem.setStoreId(jsonObject.getString("store_id"));
        orderItem.setStoreName(jsonObject.getString("store_name"));
        orderItem.setStoreTel(jsonObject.optString("store_tel"));
        orderItem.setStoreAdd(jsonObject.optString("store_add"));
        orderItem.setStoreTime(jsonObject.optString("store_time"));
        orderItem.setProvince_name(jsonObject.optString("province_name"));
        orderItem.setCity_name(jsonObject.optString("city_name"));
        orderItem.setDistrict_name(jsonObject.optString("district_name"));
        orderItem.setShippingType(jsonObject.optString("shipping_type"));
        orderItem.setSendTime(jsonObject.optString("send_time"));
        orderItem.setSendCost(jsonObject.optString("send_cost"));
        orderItem.setGoodsTotal(jsonObject.optString("goods_total"));
        orderItem.setMoneyTotal(jsonObject.getString("money_total"));
        orderItem.setRemark(jsonObject.optString("remark"));
        orderItem.setSeller_remark(jsonObject.optString("seller_remark"));
        orderItem.setGoods_code(jsonObject.optString("goods_code"));
        orderItem.setConsumeName(jsonObject.optString("consume_name"));
        orderItem.setConsumeTel(jsonObject.optString("consume_tel"));
        orderItem.setConsumeAdd(jsonObject.optString("consume_add"));
        orderItem.setCreate_time(jsonObject.getString("create_time"));
        // create_time is in seconds, so it is multiplied by 1000 before building the Date and
        // formatted in the device's default time zone; a value that is not a whole number throws
        // NumberFormatException into the caller's catch block.
        orderItem.setOrderTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(orderItem.getCreate_time()) * 1000)));
        orderItem.setServer_time(jsonObject.optString("server_time"));
        // goodslist is optional; when it is absent jsonArray is null and the loop condition below
        // stops at once, giving an empty list.
        JSONArray jsonArray = jsonObject.optJSONArray("goodslist");
        List<SkuGoodsItem> goodsItems = new ArrayList<SkuGoodsItem>();
        // The null check sits in the loop condition so that orders without goods still get a
        // non-null, empty goods list.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
            // This constructor takes name, price and amount, unlike the four-argument form in
            // getSkuResult, and img_url is optional here.
            SkuGoodsItem goodsItem = new SkuGoodsItem(jsonObject2.getString("name"), jsonObject2.getString("price"),
                    jsonObject2.getString("amount"));
            goodsItem.setId(jsonObject2.getString("id"));
            goodsItem.setImgUrl(jsonObject2.optString("img_url"));
            goodsItems.add(goodsItem);
        }
        orderItem.setGoodsItem(goodsItems);
        return orderItem;
    }

    /**
     * Starts a new thread for every call without waiting for it, so several avatars or icons may
     * download at once and the caller returns immediately.
     */
    private static void downLoadImg(final String imgUrl, final File dir, final String fileName) {
        new Thread() {
            @Override
            public void run() {
                // HttpManager.getImage runs on the worker thread, and the image bytes are saved
                // only after the download returns.
                byte[] bt = HttpManager.getImage(imgUrl);
                // A null or empty body is dropped, so a failed download leaves any existing file
                // untouched.
                if (bt != null && bt.length > 0) {
                    FileUtils.saveAvatar(bt, dir, fileName);
                }
            }

        }.start();
    }

    /**
     * Encrypts with DesUtil and a fixed key string, and returns "" on any failure after printing
     * the stack trace.
     */
    private static String encryptDes(String str) {
        String encryptStr = "";
        try {
            // The same key is used by decryptStr, so values written by encryptDes can be read back
            // by it.
            encryptStr = DesUtil.encryptDES(str, "20140506");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptStr;
    }

    /**
     * Mirror of encryptDes with the same key; returns "" on failure, for example when the stored
     * value is empty or not valid ciphertext.
     */
    private static String decryptStr(String str) {
        String s = "";
        try {
            s = DesUtil.decryptDES(str, "20140506");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

}
