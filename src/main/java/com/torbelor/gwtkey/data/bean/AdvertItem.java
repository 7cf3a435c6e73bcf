package com.torbelor.gwtkey.data.bean;

import java.io.Serializable;

/**
 * One advert of a pager: its picture's URL.
 */
public class AdvertItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
