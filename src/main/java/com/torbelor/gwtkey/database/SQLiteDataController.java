/*
 * Static helpers that read and write the gwtkey.db tables through the SQLiteOperater singleton:
 * saved bank cards, per-GW-number game records, app image URLs, each GW number's chosen method,
 * and seen SMS ids. Each method builds one parameterised SQL statement, binds its arguments as
 * strings in order, and passes it to the singleton, so no state is held here. None of the tables
 * has a unique key, so adding the same key twice leaves two rows; pairing each add with its
 * existence check and update keeps one. Find methods return null, or an empty string for the
 * method lookup, when no row matches, and they swallow query exceptions.
 */
package com.torbelor.gwtkey.database;

import android.database.Cursor;

import com.torbelor.gwtkey.data.bean.AppListItem;
import com.torbelor.gwtkey.data.bean.BankCardInfo;
import com.torbelor.gwtkey.data.bean.GameRecord;

public class SQLiteDataController {

	/**
	 * Binds the first argument to cardCode, the second to cardType and the third to cardNumber, so
	 * a card stored by addBankCard from info is found by passing info.getCardType(),
	 * info.getPayType() and info.getCardNumber() in that order.
	 */
	public static boolean isCardExist(String cardNumber,String cardType,String paytype){
		String sql = "select _id from user_bankcards where cardCode=? and cardType=? and cardNumber=?";
		boolean isExist = false;
		Cursor cursor = SQLiteOperater.getInstance().queryBySql(sql,new String[]{cardNumber,cardType,paytype});
		// A null cursor or one with no row counts as absent; only the row-found branch closes the
		// cursor.
		if(cursor == null || !cursor.moveToNext()){
			isExist = false;
		}else{
			isExist = true;
			cursor.close();
		}
		return isExist;
	}

	/**
	 * Bean fields land in differently named columns: payType goes to cardType and cardType goes to
	 * cardCode, and findBankCard reverses this mapping. All four columns are NOT NULL, so SQLite
	 * rejects the row if any field is null.
	 */
	public static void addBankCard(BankCardInfo info){
		String sql = "insert into user_bankcards(cardType,cardNumber,cardCode,payNumber) values(?,?,?,?)";
		SQLiteOperater.getInstance().insertBySql(sql, new String[]{info.getPayType(),info.getCardNumber(),info.getCardType(),info.getPayNumber()});
	}

	/**
	 * Returns false only when the delete throws; deleting a card that is not stored still returns
	 * true. Arguments bind to columns in the same order as in isCardExist.
	 */
	public static boolean delBankCard(String cardNumber,String cardType,String paytype) {
		try {
			String sql = "delete from user_bankcards where cardCode=? and cardType=? and cardNumber=?";
			SQLiteOperater.getInstance().deleteBySql(sql, new String[]{ cardNumber, cardType, paytype });
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static BankCardInfo findBankCard(String cardNumber,String cardType, String paytype) {
		BankCardInfo info = null;
		String sql = "select * from user_bankcards where cardCode=? and cardType=? and cardNumber=?";
		try{
			Cursor cursor = SQLiteOperater.getInstance().queryBySql(sql,new String[]{cardNumber,cardType,paytype});
			// If several rows match, each pass builds a new bean and the last row wins; no match
			// leaves info null.
			while(cursor!=null&&cursor.moveToNext()){
				info = new BankCardInfo();
				info.setPayType(cursor.getString(cursor.getColumnIndex("cardType")));
				info.setCardNumber(cursor.getString(cursor.getColumnIndex("cardNumber")));
				info.setCardType(cursor.getString(cursor.getColumnIndex("cardCode")));
				info.setPayNumber(cursor.getString(cursor.getColumnIndex("payNumber")));
			}
			if(cursor!=null){
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Same pattern as findBankCard: the last matching row is returned, or null if none matches.
	 * count and game_date come back as strings because the columns are VARCHAR.
	 */
	public static GameRecord findUserGameRecord(String gwNum){
		GameRecord gr = null;
		String sql = "select * from game_record where gwNumber=?";
		try{
			Cursor cursor = SQLiteOperater.getInstance().queryBySql(sql, new String[]{gwNum});
			while(cursor!=null && cursor.moveToNext()){
				gr = new GameRecord();
				gr.setGwNumber(cursor.getString(cursor.getColumnIndex("gwNumber")));
				gr.setDate(cursor.getString(cursor.getColumnIndex("game_date")));
				gr.setCount(cursor.getString(cursor.getColumnIndex("count")));
			}
			if(cursor!=null){
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return gr;
	}

	/**
	 * A null record is ignored. Two calls for the same gwNumber leave two rows.
	 */
	public static void addUserGameRecord(GameRecord gr){
		if(gr!=null){
			String sql = "insert into game_record(gwNumber,game_date,count) values(?,?,?)";
			SQLiteOperater.getInstance().insertBySql(sql,new String[]{gr.getGwNumber(),gr.getDate(),gr.getCount()});
		}
	}

	public static boolean isGameRecordExist(String gwNum){
		String sql = "select _id from game_record where gwNumber=?";
		boolean isExist = false;
		Cursor cursor = SQLiteOperater.getInstance().queryBySql(sql,new String[]{gwNum});
		if(cursor == null || !cursor.moveToNext()){
			isExist = false;
		}else{
			isExist = true;
			cursor.close();
		}
		return isExist;
	}

	/**
	 * Rewrites the date and count on every row with this gwNumber. If no row exists, nothing is
	 * inserted, so the record has to be added first.
	 */
	public static void updateGameRecordExist(GameRecord gr){
		if(gr!=null){
			String sql = "update game_record set game_date=?,count=? where gwNumber=?";
			SQLiteOperater.getInstance().updateBySql(sql,new String[]{gr.getDate(),gr.getCount(),gr.getGwNumber()});
		}
	}

	/**
	 * Matches on appName, whereas isAppImgUrlExist matches on imgUrl.
	 */
	public static AppListItem findAppImgUrl(String appCode){
		AppListItem ali = null;
		String sql = "select * from applist_imgUrl where appName=?";
		try{
			Cursor cursor = SQLiteOperater.getInstance().queryBySql(sql, new String[]{appCode});
			while(cursor!=null && cursor.moveToNext()){
				ali = new AppListItem();
				ali.setName(cursor.getString(cursor.getColumnIndex("appName")));
				ali.setImg_url(cursor.getString(cursor.getColumnIndex("imgUrl")));
			}
			if(cursor!=null){
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ali;
	}

	public static boolean isAppImgUrlExist(String imgUrl){
		String sql = "select _id from applist_imgUrl where imgUrl=?";
		boolean isExist = false;
		Cursor cursor = SQLiteOperater.getInstance().queryBySql(sql,new String[]{imgUrl});
		if(cursor == null || !cursor.moveToNext()){
			isExist = false;
		}else{
			isExist = true;
			cursor.close();
		}
		return isExist;
	}

	public static void addAppListImgUrl(AppListItem ali){
		if(ali!=null){
			String sql = "insert into applist_imgUrl(appName,imgUrl) values(?,?)";
			SQLiteOperater.getInstance().insertBySql(sql,new String[]{ali.getName(),ali.getImg_url()});
		}
	}

	public static boolean isUserMethodExist(String gwNum){
		String sql = "select _id from user_method where gwNum=?";
		boolean isExist = false;
		Cursor cursor = SQLiteOperater.getInstance().queryBySql(sql,new String[]{gwNum});
		if(cursor == null || !cursor.moveToNext()){
			isExist = false;
		}else{
			isExist = true;
			cursor.close();
		}
		return isExist;
	}

	/**
	 * Starts empty and non-null, so a caller gets an empty string rather than null when the number
	 * has no saved method or the query throws; with several rows the last one's method wins.
	 */
	public static String findUserMethod(String gwNum){
		String paymethod = "";
		try{
			String sql = "select * from user_method where gwNum=?";
			Cursor cursor = SQLiteOperater.getInstance().queryBySql(sql,new String[]{gwNum});
			while(cursor!=null&&cursor.moveToNext()){
				paymethod = cursor.getString(cursor.getColumnIndex("method"));
			}
			if(cursor!=null){
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return paymethod;
	}

	/**
	 * Only changes an existing row; a number without one needs addUserMethod. A null argument
	 * skips the call entirely.
	 */
	public static void updateUserMethod(String gwNum,String method){
		if(gwNum!=null&&method!=null){
			String sql = "update user_method set method=? where gwNum=?";
			SQLiteOperater.getInstance().updateBySql(sql,new String[]{method,gwNum});
		}
	}

	public static void addUserMethod(String gwNum,String method){
		if(gwNum!=null&&method!=null){
			String sql = "insert into user_method(gwNum,method) values(?,?)";
			SQLiteOperater.getInstance().insertBySql(sql,new String[]{gwNum,method});
		}
	}

	public static boolean isUserSmsExist(String smsid){
		String sql = "select _id from user_sms where smsId=?";
		boolean isExist = false;
		Cursor cursor = SQLiteOperater.getInstance().queryBySql(sql, new String[]{smsid});
		// This check closes the cursor on both branches.
		if(cursor == null || !cursor.moveToNext()){
			if(cursor!=null){
				cursor.close();
			}
			isExist = false;
		}else{
			isExist = true;
			cursor.close();
		}
		return isExist;
	}

	public static void addUserSms(String smsId){
		if(smsId!=null){
			String sql = "insert into user_sms(smsId) values(?)";
			SQLiteOperater.getInstance().insertBySql(sql,new String[]{smsId});
		}
	}

	/**
	 * Returns false only when the delete throws, and true even if no row had this id.
	 */
	public static boolean delUserSms(String smsId){
		try {
			String sql = "delete from user_sms where smsId=?";
			SQLiteOperater.getInstance().deleteBySql(sql, new String[]{ smsId});
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
