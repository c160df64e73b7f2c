/*
 * Carries one footprint as read from the server's records list; PathEntity copies it to and from
 * local rows.
 */
package com.dordenia.travelbj.model;

/**
 * One footprint as the server keeps it.
 */
public class PathRecord {
	public String id;
	/** Place name or address. */
	public String name;
	public double latitude;
	public double longitude;
	/** 1 a guide view that played, 3 an address from a location fix. */
	public int type;
	public String time;
	/** The footprint's resource (picture or audio), may be empty. */
	public String url;
}
