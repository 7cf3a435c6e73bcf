package com.torbelor.gwtkey.data.bean;

/**
 * An advert: its image and the page it links to.
 */
public class AdvertItem {

	private String imgUrl;
	private String link;

	public String getImgUrl() {
		return imgUrl;
	}
	public String getLink() {
		return link;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setLink(String link) {
		this.link = link;
	}
}
