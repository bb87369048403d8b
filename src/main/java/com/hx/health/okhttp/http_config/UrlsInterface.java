/*
 * Contract for a source of API, HTML, image and barcode base addresses.
 */
package com.hx.health.okhttp.http_config;

public interface UrlsInterface {

	public String getAppApiUrl();

	public String getAppHtmlUrl();

	public String getAppImgUrl();

	public String getBarcodeUrl();

}
