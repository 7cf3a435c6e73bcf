package com.torbelor.microbusiness.data.bean;

/**
 * A region an address is picked from: a province, a city or a county.
 */
public class RegionInfo {
	private String id;
	private String name;

	public RegionInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
