package com.torbelor.gwtkey.data.bean;

import java.io.Serializable;

/**
 * One advert of a pager: its picture's URL, and the page it links to.
 */
public class AdvertItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgUrl;
	private String link;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
