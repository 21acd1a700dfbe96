package com.evrorex.service.config.transfer;

import java.io.Serializable;

/**
 * A bookmark as the bookmark service sends it: updated_at is in seconds.
 */
public class BookmarkInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String type;
	private int active;
	private long updated_at;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public long getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(long updated_at) {
		this.updated_at = updated_at;
	}
}
