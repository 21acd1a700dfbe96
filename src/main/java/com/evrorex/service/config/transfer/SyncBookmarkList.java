/*
 * Carries a bookmark list together with a success flag; a fresh instance reads as unsuccessful
 * with an empty, non-null list until the setters change either one.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;
import java.util.ArrayList;

public class SyncBookmarkList implements Serializable{

	private static final long serialVersionUID = 4259271858606186629L;

	private boolean success = false;

	private ArrayList<BookmarkInfo> bookmarks = new ArrayList<BookmarkInfo>();

	public ArrayList<BookmarkInfo> getBookmarks() {
		return bookmarks;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setBookmarks(ArrayList<BookmarkInfo> bookmarks) {
		this.bookmarks = bookmarks;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}

}
