/*
 * Converts between the server's PathRecord and the local row form; status exists only on the local
 * side.
 */
package com.dordenia.travelbj.contentvalue;

import com.dordenia.travelbj.model.PathRecord;

/**
 * A footprint row of the local database. status is 0 until its resources are downloaded, then 1.
 */
public class PathEntity {
	public String id;
	public String name;
	public double latitude;
	public double longitude;
	public int type;
	public String time;
	public String url;
	public int status;

	public PathEntity() {
	}

	/**
	 * status is left at 0, so a row built from a fresh record is stored as waiting for its
	 * resources.
	 */
	public PathEntity(PathRecord record) {
		id = record.id;
		name = record.name;
		latitude = record.latitude;
		longitude = record.longitude;
		type = record.type;
		time = record.time;
		url = record.url;
	}

	/**
	 * status is dropped, since PathRecord has no such field.
	 */
	public PathRecord toRecord() {
		PathRecord record = new PathRecord();
		record.id = id;
		record.name = name;
		record.latitude = latitude;
		record.longitude = longitude;
		record.type = type;
		record.time = time;
		record.url = url;
		return record;
	}
}
