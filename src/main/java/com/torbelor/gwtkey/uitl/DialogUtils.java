/*
 * Builds and drives six custom dialogs: a remind popup, a text-entry dialog, a submit/confirm
 * dialog, a two-option select dialog, a list-select dialog and a check-code dialog. All use
 * R.style.AlertDialog and ignore touches outside. The dialogs and most of their widgets sit in
 * static fields shared by every DialogUtils object. So an init method must run before the setters
 * and show methods for its dialog, and a later init replaces the earlier one for all callers.
 * initEditDialg and initSubmitDialog both assign mDialog and mBtnConfirm, so showDialog,
 * setSubCancel and setSubConfirmClick act on whichever of the two ran last.
 */
package com.torbelor.gwtkey.uitl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torbelor.gwtkey.R;

import java.util.HashMap;
import java.util.List;

public class DialogUtils {
	/**
	 * Shared by the edit and submit dialogs; holds whichever of initEditDialg or initSubmitDialog
	 * ran most recently, or null before either.
	 */
	private static Dialog mDialog;
	private static Dialog mSelectDialog;
	private static Dialog mSelectListDialog;
	private static Button mBtnConfirm;
	private static Button mBtnCancel;
	private static Button mBtnCancelSelGwNum;
	private static Dialog mPopDialog;
	private static TextView mTvTitle;
	private static TextView mTvContent;
	/**
	 * Instance field, unlike most others: setBtnDiderVisi works only on the same object that ran
	 * initSubmitDialog.
	 */
	private View mDivider;
	private static TextView mTvJifen;
	private static TextView mTvBankcard;
	private static TextView mEditTvTitle;
	private static EditText mEtText;

	private static Dialog mCheckCodeDialog;
	private static Button mBtnCodeComfrim;
	private static TextView mTvCodeChange;
	private static EditText mEtCode;
	/**
	 * Instance field: setChekCodeIv has an effect only on the object that ran initChkCodeDialog;
	 * on any other object the null check makes it do nothing.
	 */
	private ImageView mIvCheckCode;
	
	/**
	 * Instance field: setSelectGwNumClick must be called on the object that ran
	 * initSelectListDialog.
	 */
	private ListView mLvSelectGwNum;

	/**
	 * 返回当前类方法：
	 */
	public static DialogUtils getInstance() {
		// Returns a fresh object on each call, yet the static dialogs and widgets are shared, so
		// state set through one object is seen through another.
		return new DialogUtils();
	}

	/**
	 * 弹出dialog
	 */
	public static void popRemindDialog(Context context, int tvRes) {
		// Each call builds a new popup and overwrites mPopDialog, so disMissRemind, isShowRemind
		// and popCancelble reach only the most recent popup.
		mPopDialog = new Dialog(context, R.style.AlertDialog);
		View view = mPopDialog.getWindow().getLayoutInflater()
				.inflate(R.layout.dialog_alert, null);
		mPopDialog.setContentView(view);

		TextView mTvAlertText = (TextView) view
				.findViewById(R.id.dialog_alert_tv_text);
		mTvAlertText.setText(tvRes);

		// Only outside touches are blocked here; whether back can close it is set separately
		// through popCancelble.
		mPopDialog.setCanceledOnTouchOutside(false);

		mPopDialog.show();
	}

	/**
	 * 初始化Dialog（View——Dialog）
	 */
	public void initEditDialg(Context context) {
		mDialog = new Dialog(context, R.style.AlertDialog);
		View view = mDialog.getWindow().getLayoutInflater()
				.inflate(R.layout.dialog_editext, null);
		mDialog.setContentView(view);

		mEditTvTitle = (TextView) view.findViewById(R.id.dialog_tv_title);
		mEtText = (EditText) view.findViewById(R.id.dialog_edit_content);
		// The span covers the whole hint text and sets its size from R.integer.edit_hint, with the
		// true flag meaning the value is in sp, so the hint's size can differ from the typed
		// text's.
		SpannableString ss = new SpannableString(context.getString(R.string.dilog_edit_text_hint));// 定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(context.getResources().getInteger(R.integer.edit_hint), true);// 设置字体大小
																						// （true表示单位是sp）
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEtText.setHint(new SpannableString(ss));
		mBtnConfirm = (Button) view.findViewById(R.id.dialog_edit_confrim);

		mDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 初始化Dialog（View——Dialog）
	 */
	public void initSelectDialog(Context context) {
		mSelectDialog = new Dialog(context, R.style.AlertDialog);
		View view = mSelectDialog.getWindow().getLayoutInflater()
				.inflate(R.layout.dialog_select, null);
		mSelectDialog.setContentView(view);

		mTvJifen = (TextView) view.findViewById(R.id.dialog_select_tv_jifen);
		mTvBankcard = (TextView) view
				.findViewById(R.id.dialog_select_tv_bankcard);

		mSelectDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 初始化单选列表弹出层
	 * @param context
	 */
	public void initSelectListDialog(Context context,List<HashMap<String, Object>> list ) {
		// Rebuilt on every call, so a changed list needs this init to run again before
		// showSeleListDialog.
		mSelectListDialog = new Dialog(context, R.style.AlertDialog);
		View view = mSelectListDialog.getWindow().getLayoutInflater().inflate(R.layout.dialog_select_listview, null);
		mSelectListDialog.setContentView(view);
		
		mLvSelectGwNum = (ListView) view.findViewById(R.id.dialog_view_listview);
		// Rows follow the list's order, and only each map's "gwNum" value is bound, into
		// dialog_select_tv_gwnum; other keys are ignored.
		SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.dialog_select_listview_item, new String[]{"gwNum"}, new int[]{R.id.dialog_select_tv_gwnum});
		mLvSelectGwNum.setAdapter(adapter);
		mBtnCancelSelGwNum = (Button) view.findViewById(R.id.dialog_select_gwnum_btn_cancel);

		mSelectListDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 初始化Dialog（View——Dialog）
	 */
	public void initSubmitDialog(Context context) {
		// Overwrites mDialog and mBtnConfirm set by initEditDialg, and is the only place that sets
		// mTvTitle, mTvContent and mBtnCancel.
		mDialog = new Dialog(context, R.style.AlertDialog);
		View view = mDialog.getWindow().getLayoutInflater()
				.inflate(R.layout.dialog_submit, null);
		mDialog.setContentView(view);

		mTvTitle = (TextView) view.findViewById(R.id.dialog_submit_tv_title);
		mTvContent = (TextView) view.findViewById(R.id.dialog_submit_tv_content);
		mBtnCancel = (Button) view.findViewById(R.id.dialog_submit_btn_cancel);
		mBtnConfirm = (Button) view.findViewById(R.id.dialog_submit_btn_confirm);
		mDivider = view.findViewById(R.id.dialog_submit_view_divider_vertical);
		
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 初始化CheckCodeDialog
	 * @param context
	 */
	public void initChkCodeDialog(Context context){
		mCheckCodeDialog = new Dialog(context, R.style.AlertDialog);
		View view = mCheckCodeDialog.getWindow().getLayoutInflater().inflate(R.layout.dialog_checkcode, null);
		mCheckCodeDialog.setContentView(view);
		
		mIvCheckCode = (ImageView) view.findViewById(R.id.dialog_checkcode_iv_code);
		mTvCodeChange = (TextView) view.findViewById(R.id.dialog_checkcode_tv_change);
		mBtnCodeComfrim = (Button) view.findViewById(R.id.dialog_checkcode_btn_confrim);
		mEtCode = (EditText) view.findViewById(R.id.dialog_checkcode_et_content);
		SpannableString ss = new SpannableString(context.getString(R.string.dilog_checkcode_tv_title));// 定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(context.getResources().getInteger(R.integer.edit_hint), true);// 设置字体大小
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEtCode.setHint(new SpannableString(ss));
		
		mCheckCodeDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 显示CheckCode
	 */
	public void showCodeDialog(){
		if(mCheckCodeDialog!=null && !mCheckCodeDialog.isShowing())
			mCheckCodeDialog.show();
	}
	
	/**
	 * 消除CheckCodeDialog
	 */
	public void disMisCodeDialog(){
		if(mCheckCodeDialog!=null && mCheckCodeDialog.isShowing())
			mCheckCodeDialog.dismiss();
	}
	
	/**
	 * 获取类容
	 * @return
	 */
	public String getEtCodeText(){
		// Trims before the emptiness test and again on return, e.g. "  ab12 " gives "ab12"; it
		// returns "" if the check-code dialog was never built or holds only spaces.
		if(mEtCode!=null && !TextUtils.isEmpty(mEtCode.getText().toString().trim())){
			return mEtCode.getText().toString().trim();
		}
		else{
			return "";
		}
	}
	
	/**
	 * 设置点击确定按钮监听
	 * @param clickListener
	 */
	public void setChekCodeComfrim(View.OnClickListener clickListener){
		// A null listener is ignored instead of clearing an existing one; the same holds for the
		// other listener setters below.
		if(mBtnCodeComfrim!=null && clickListener!=null)
			mBtnCodeComfrim.setOnClickListener(clickListener);
	}
	
	/**
	 * 设置切换图片监听
	 * @param clickListener
	 */
	public void setChekCodeChange(View.OnClickListener clickListener){
		if(mTvCodeChange!=null && clickListener!=null)
			mTvCodeChange.setOnClickListener(clickListener);
	}
	
	/**
	 * 设置验证码图片
	 * @param bitmap
	 */
	public void setChekCodeIv(Bitmap bitmap){
		if(mIvCheckCode!=null && bitmap!=null)
			mIvCheckCode.setImageBitmap(bitmap);
	}
	
	/**
	 * 设置金钥匙积分监听
	 * @param clickListener
	 */
	public void setJifenClick(View.OnClickListener clickListener){
		// Unlike the check-code setters, there is no widget null check, so initSelectDialog must
		// have run first.
		if(clickListener!=null)
			mTvJifen.setOnClickListener(clickListener);
	}
	
	/**
	 * 设置银行卡监听
	 * @param clickListener
	 */
	public void setBankcardClick(View.OnClickListener clickListener){
		if(clickListener!=null)
			mTvBankcard.setOnClickListener(clickListener);
	}
	
	public void setCancelSelectGwNumClick(View.OnClickListener listener){
		if(listener!=null)
			mBtnCancelSelGwNum.setOnClickListener(listener);
	}
	
	/**
	 * 改变选中状态
	 * @param color
	 */
	public void setBankcardTvColor(int color){
		// Pairs with setJifenTvColor; callers pass the colours that mark which of the two options
		// is chosen.
		mTvBankcard.setTextColor(color);
	}
	
	/**
	 * 改变未选中状态
	 * @param color
	 */
	public void setJifenTvColor(int color){
		mTvJifen.setTextColor(color);
	}
	
	/**
	 * 设置选中工位监听 
	 * @param listener
	 */
	public void setSelectGwNumClick(AdapterView.OnItemClickListener listener){
		// The listener receives the row position, which matches the index in the list given to
		// initSelectListDialog.
		if(listener!=null)
			mLvSelectGwNum.setOnItemClickListener(listener);
	}
	
	/**
	 * 显示选择弹出层dialog
	 */
	public void showSeleDialog(){
		if(mSelectDialog!=null && !mSelectDialog.isShowing())
			mSelectDialog.show();
	}
	
	/**
	 * 关闭dialog
	 */
	public void disMisSeleDialog(){
		if(mSelectDialog!=null && mSelectDialog.isShowing())
			mSelectDialog.dismiss();
	}
	
	/**
	 * 显示
	 */
	public void showSeleListDialog(){
		if(mSelectListDialog!=null && !mSelectListDialog.isShowing())
			mSelectListDialog.show();
	}
	
	/**
	 * 获取输入的内容
	 * @return
	 */
	public String getEditText(){
		// Does not trim: "  " is non-empty for TextUtils.isEmpty and is returned as is, whereas
		// getEtCodeText would give "".
		if(mEtText!=null && !TextUtils.isEmpty(mEtText.getText().toString()))
			return mEtText.getText().toString();
		else 
			return "";
	}
	/**
	 * 设置Title显示
	 * @param visi
	 */
	public void setTitleVisibility(int visi) {
		// Precondition for this and the submit setters below: initSubmitDialog has run, since only
		// it sets these widgets.
		mTvTitle.setVisibility(visi);
	}

	/**
	 * Dialog设置标题（view——Dialog）
	 * 
	 * @param tvRes
	 */
	public void setSubmitTitle(int tvRes) {
		mTvTitle.setText(tvRes);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setSubmitTitle(String title) {
		mTvTitle.setText(title);
	}

	/**
	 * Dialog设置标题（view——Dialog）
	 * 
	 * @param tvRes
	 */
	public void setEditTvTitle(int tvRes) {
		mEditTvTitle.setText(tvRes);
	}
	
	/**
	 * 设置Hint字体大小
	 */
	public void setEditHintText(Context context, int tvRes){
		// Uses the same sp-sized span as initEditDialg, so swapping the hint keeps its size; needs
		// initEditDialg first for mEtText.
		SpannableString ss = new SpannableString(context.getString(tvRes));// 定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(context.getResources().getInteger(R.integer.edit_hint), true);// 设置字体大小
																						// （true表示单位是sp）
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEtText.setHint(new SpannableString(ss));
	}

	/**
	 * Dialog设置案例（View——Dialog）
	 * 
	 * @param tvRes
	 */
	public void setSubmitContent(int tvRes) {
		mTvContent.setText(tvRes);
	}

	/**
	 * Dialog设置案例（View——Dialog）
	 * 
	 * @param text
	 */
	public void setSubmitContent(String text) {
		mTvContent.setText(text);
	}

	/**
	 * Dialog设置按钮文字（View——Dialog）
	 * 
	 * @param tvRes
	 */
	public void setSubBtnCancelText(int tvRes) {
		mBtnCancel.setText(tvRes);
	}

	/**
	 * Dialog设置按钮文字（View——Dialog）
	 * 
	 * @param tvRes
	 */
	public void setSubBtnConfirmText(int tvRes) {
		mBtnConfirm.setText(tvRes);
	}
	
	/**
	 * Dialog设置按钮隐藏（View——Dialog）
	 * 
	 * @param visi
	 */
	public void setBtnDiderVisi(int vi, int visi){
		// The first argument sets the cancel button and the second the divider, e.g. View.GONE for
		// both leaves the confirm button alone.
		mBtnCancel.setVisibility(vi);
		mDivider.setVisibility(visi);
	}

	/**
	 * 设置Btca显示方式（居中）
	 * 
	 * @param context
	 */
	public void setSubTvCenter(Context context) {
		if (mTvContent != null) {
			// Replaces the content view's layout params with wrap-content in both directions,
			// dropping any margins or weight from the layout file.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			mTvContent.setLayoutParams(lp);
		}
	}

	/**
	 * 当前dialog是否可以被back 消除
	 * 
	 * @param flag
	 */
	public void setSubCancel(boolean flag) {
		// Controls whether the back key closes the dialog, on whichever of the edit or submit
		// dialogs last took mDialog.
		if (mDialog != null)
			mDialog.setCancelable(flag);
	}
	
	/**
	 * Dialog设置字体颜色 
	 */
	public void setBtnTextColor(int color){
		// Needs initSubmitDialog, since mBtnCancel is set only there; both buttons get the same
		// colour.
		mBtnConfirm.setTextColor(color);
		mBtnCancel.setTextColor(color);
	}

	/**
	 * Dialog设置取消按钮监听（View——Dialog）
	 * 
	 * @param clickListener
	 */
	public void setSubCancelClick(View.OnClickListener clickListener) {
		if (clickListener != null)
			mBtnCancel.setOnClickListener(clickListener);
	}

	/**
	 * Dialog设置确定按钮监听（View——Dialog）
	 * 
	 * @param clickListener
	 */
	public void setSubConfirmClick(View.OnClickListener clickListener) {
		if (clickListener != null)
			mBtnConfirm.setOnClickListener(clickListener);
	}

	/**
	 * 显示对话框（View——Dialog）
	 */
	public void showDialog() {
		// The isShowing check keeps repeated calls from showing the same dialog twice; the other
		// show methods do the same.
		if (mDialog != null && !mDialog.isShowing())
			mDialog.show();
	}

	/**
	 * 关闭对话框（弹出框）
	 */
	public static void disMissRemind() {
		if (mPopDialog != null && mPopDialog.isShowing())
			mPopDialog.dismiss();
	}

	/**
	 * 判断是否现实对话框（弹出框）
	 * 
	 * @return 是：true 否:false
	 */
	public static boolean isShowRemind() {
		// Precondition: popRemindDialog has run at least once, since mPopDialog is read without a
		// null check.
		return mPopDialog.isShowing();
	}

	/**
	 * 判断是否现实对话框（View——Dialog）
	 * 
	 * @return 是：true 否:false
	 */
	public static boolean isShow() {
		// Returns false before initEditDialg or initSubmitDialog has created mDialog.
		if (mDialog != null) {
			return mDialog.isShowing();
		} else {
			return false;
		}
	}

	/**
	 * 隐藏对话框（View——Dialog）
	 */
	public void disMissDialog() {
		// Precondition: initEditDialg or initSubmitDialog has run; mDialog is read without a null
		// check.
		if (mDialog.isShowing())
			mDialog.dismiss();
	}
	
	/**
	 * 隐藏对话框（select工位）
	 */
	public void disMissSelDialog() {
		// Precondition: initSelectListDialog has run; mSelectListDialog is read without a null
		// check.
		if (mSelectListDialog.isShowing())
			mSelectListDialog.dismiss();
	}

	/*
	 * popDialog的是否可以返回
	 */
	public static void popCancelble(boolean flag) {
		// Sets whether the back key may close the latest remind popup; does nothing before
		// popRemindDialog.
		if (mPopDialog != null) {
			mPopDialog.setCancelable(flag);
		}
	}
}
