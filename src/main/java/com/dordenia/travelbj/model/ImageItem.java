/*
 * Holds one photo's fields as parsed from the server or built from a local file; fields a source
 * does not supply stay null or empty.
 */
package com.dordenia.travelbj.model;

/**
 * One photo: from the server, or taken on this device (then url is a file:// uri).
 */
public class ImageItem {
	public String id;
	public String url;
	/** Text of the place where it was taken. */
	public String location;
	public String content;
	public String userName;
	public String userPic;
	/** Set by the detail page once its request for this photo has succeeded. */
	public boolean loaded;
}
