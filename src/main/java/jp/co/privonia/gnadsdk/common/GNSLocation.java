package jp.co.privonia.gnadsdk.common;

/**
 * Position sent with an ad request; empty strings mean no position is known and none is sent.
 */
public class GNSLocation {
	public String latitude = "";
	public String longitude = "";
}
