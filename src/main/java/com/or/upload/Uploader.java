/*
 * Uploads one local file to a URL as a single multipart/form-data POST and reports progress to a
 * listener. uploadFile writes the opening boundary and part header, copies the file in 4 KB
 * chunks, writes the closing boundary, then reads the whole response and prints it to standard
 * output. The listener gets INIT with the file size, UPLOADING after each chunk, and then
 * COMPLETED or CANCEL. Any exception is logged and turns into a false result. cancel, called while
 * the copy runs, sets the shared mCurrentStatus field that the copy loop checks between chunks.
 */
package com.or.upload;

import com.or.debuglog.MyDebugLog;
import com.or.log.EventLogType;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Uploader {
	
	/**
	 * Defaults to a listener that ignores every call, so uploadFile can always call it without a
	 * null check.
	 */
	private IUploadStatus listener=new NoAction();
	
	
	public static void main(String[] args) {
		
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("param", "<?xml version='1.0' encoding='utf-8' ?><WebServiceRequest actionType='MoveOnFlow'><IMEI>000000000000000</IMEI><FlowId>1a5e1fa5-84d3-4bca-ad81-9e67eae62172</FlowId><NodeId>6fc2b59e-20a7-4179-af14-2bdc8a4195e4</NodeId><UserId>00000000-0000-0000-0000-000000000000</UserId><ReplyInfo>/mnt/sdcard/or/svm/pic/cut_2013_0820_172938.jpg</ReplyInfo><ReplyTime>2013-08-20 17:29:46</ReplyTime></WebServiceRequest>");
		Uploader up=new Uploader();
		up.uploadFile(params,"http://203.0.113.10/FlowMoveOn/MoveOnFlowImageNode.aspx", "E:\\temp\\Penguins.jpg", "Penguins.jpg");
		
	}

	
	
	public interface IUploadStatus
	{
		public void onStatusChanged(int curStatus,int proccess,int total);
	}

	class NoAction implements IUploadStatus
	{
		public void onStatusChanged(int curStatus,int proccess,int total) {
		}
	}

	/**
	 * Same as the four-argument form with no extra request headers.
	 */
	public boolean uploadFile(String actionUrl, String uploadFile,String newFileName) {
		return uploadFile(null, actionUrl, uploadFile, newFileName);
	}
	
	public static final int INIT=99;
	public static final int UPLOADING=100;
	public static final int ERROR=101;
	public static final int COMPLETED=102;
	public static final int CANCEL=103;
	
	
	/**
	 * Read by the copy loop and set by cancel; it is only ever compared against CANCEL.
	 */
	private int mCurrentStatus;
	/**
	 * @param properitys sent as request headers
	 * @param actionUrl 上传路径
	 * @param uploadFile 请注意格式
	 * @param newFileName
	 */
	public boolean uploadFile(Map<String,String> properitys,String actionUrl,String uploadFile,String newFileName)
	{
		final String newLine="\r\n";
		final String pre="--";
		final String boundary="*****";
		final int TimeOut=1000*30;
		try{
			URL url = new URL(actionUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setReadTimeout(TimeOut);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");  
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type","multipart/form-data;boundary="+boundary);
			// Keys and values are joined with an empty string, so a null key or value is sent as
			// the text "null".
			if(properitys!=null){
				for(Map.Entry<String, String> item:properitys.entrySet()){
					conn.setRequestProperty(item.getKey()+"", item.getValue()+"");
				}
			}
			
			
			DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
			// The body starts "--*****\r\n", followed by the part header for field "file1" and a
			// blank line before the raw file bytes.
			ds.writeBytes(pre+boundary+newLine);
			ds.writeBytes("Content-Disposition: form-data; name=\"file1\";filename=\""+ newFileName +"\""+ newLine);
			ds.writeBytes(newLine);
			
			File f=new File(uploadFile);
			// The long length goes through a string so parseInt can narrow it to int; a file
			// larger than Integer.MAX_VALUE bytes makes this throw, and false is returned before
			// INIT is reported. A missing file has length 0, so INIT is reported with total 0 and
			// then FileInputStream throws.
			int mMax=Integer.parseInt(f.length()+"");
			int mProgress=0;
			
			listener.onStatusChanged(INIT, mProgress, mMax);
			FileInputStream fs=new FileInputStream(f);
			int buffersize=1024*4;
			byte[] buffer = new byte[buffersize];
			int length = -1;
			// cancel() stops this copy loop; the request is then dropped, CANCEL reported and
			// false returned.
			while((length = fs.read(buffer)) != -1&&mCurrentStatus!=CANCEL)
			{
				ds.write(buffer, 0, length);
				mProgress+=length;
				listener.onStatusChanged(UPLOADING, mProgress, mMax);
			}
			if(mCurrentStatus==CANCEL)
			{
				fs.close();
				conn.disconnect();
				listener.onStatusChanged(CANCEL, mProgress, mMax);
				return false;
			}
			ds.writeBytes(newLine);
			// Closes the multipart body as "\r\n--*****--\r\n"; the server needs this to find
			// where the file bytes end.
			ds.writeBytes(pre+boundary+pre+newLine);
			fs.close();
			ds.flush();
			// The request is completed here and the response is awaited, subject to the 30-second
			// read timeout.
			InputStream is = conn.getInputStream();
			
			int ch;
			StringBuffer b=new StringBuffer();
			while((ch=is.read())!= -1)
			{
				// Each byte becomes one char, so the response text is correct only for single-byte
				// content.
				b.append((char)ch);
			}
			is.close();
			ds.close();
			listener.onStatusChanged(COMPLETED, mProgress, mMax);
			System.out.println(b.toString());
			return true;
		}catch(Exception e)
		{
			e.printStackTrace();
			MyDebugLog.writeDebugLog(e.toString()+"|"+e.getMessage(), EventLogType.Error);
		}
		
		return false;
	}


	public void setListener(IUploadStatus listener) {
		this.listener = listener;
		
	}


	public void cancel() {
		mCurrentStatus=CANCEL;
	}
}
