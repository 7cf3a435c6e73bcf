package com.torbelor.gwtkey.data.bean;

import java.io.Serializable;

/**
 * Serializable message, passed to the detail screen as the "messageInfo" extra. send_time
 * and create_time are epoch seconds; send_time "0" means unset.
 */
public class MessageItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String id;
	private String content;
	private String send_time;//epoch seconds, "0" = unset
	private String create_time;//epoch seconds
	private String type;
	private String is_read;//"1" = read on the server
	
	public String getContent() {
		return content;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getId() {
		return id;
	}
	public String getIs_read() {
		return is_read;
	}
	public String getSend_time() {
		return send_time;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}
	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}
	public void setType(String type) {
		this.type = type;
	}
}
