package com.torbelor.gwtkey.data.bean;

/**
 * One entry of the server's app list. Also used as a row of the local applist_imgUrl table,
 * where name and img_url carry the (encrypted) owner key and image URL.
 */
public class AppListItem {

	private String id;
	private String name;
	private String img_url;//icon URL
	private String url;//download URL
	private String version;
	private String mobile_log;//description
	private String apk_name;
	private String create_time;
	private String update_time;
	private String remark;
	
	public String getImg_url() {
		return img_url;
	}
	public String getMobile_log() {
		return mobile_log;
	}
	public String getName() {
		return name;
	}
	public String getUrl() {
		return url;
	}
	public String getVersion() {
		return version;
	}
	public void setApk_name(String apk_name) {
		this.apk_name = apk_name;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public void setMobile_log(String mobile_log) {
		this.mobile_log = mobile_log;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
