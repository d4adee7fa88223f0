/*
 * An ORMLite record of a download, keyed by code, with a timestamp, a count and a STATUS value.
 * ORMLite needs the no-argument constructor to build instances from rows.
 */
package models;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class Download implements Serializable{

	public static enum STATUS {COMPLETE,FAIL, NOTCOMPLETE, PENDING};
	@DatabaseField
	Date timestamp;
	/**
	 * id = true makes code the primary key, so the table holds one row per code.
	 */
	@DatabaseField(id = true)
	String code;
	@DatabaseField
	int count;
	@DatabaseField
	STATUS state;

	public Download() {
	}

	public Download(Date date, String code, int count, STATUS status) {
		this.timestamp = date;
		this.code = code;
		this.count = count;
		this.state = status;

	}

	public Date getTimestamp() {
		return timestamp;
	}
	public int getCount() {
		return count;
	}
}
