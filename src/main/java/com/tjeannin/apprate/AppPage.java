/*
 * Mutable holder that pairs an app store page URI string with the store's name.
 */
package com.tjeannin.apprate;

public class AppPage {

	private String strUri;
	private String name;

	public AppPage(String strUri, String name) {
		this.strUri = strUri;
		this.name = name;
	}

	public String getStrUri() {
		return strUri;
	}

	public void setStrUri(String strUri) {
		this.strUri = strUri;
	}

	public String getStoreName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
