/*
 * Persists the bookmark list as one serialized ArrayList in bookmarks.ser, in the files directory
 * of the AppContext application. Both methods lock the class, so a read never overlaps a save. A
 * missing or unreadable file reads as an empty list.
 */
package com.evrorex.service.util;

import com.evrorex.service.config.transfer.Bookmark;
import com.evrorex.ui.framework.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's bookmarks, kept in a file by Java serialization.
 */
public class BookmarkStore {

	private static File file() {
		return new File(AppContext.getInstance().getContext().getFilesDir(), "bookmarks.ser");
	}

	@SuppressWarnings("unchecked")
	public static synchronized List<Bookmark> getBookmarks() {
		if (!file().isFile()) return new ArrayList<Bookmark>();
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()))) {
			return (List<Bookmark>) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			ErrorLogger.log(e);
			return new ArrayList<Bookmark>();
		}
	}

	public static synchronized void saveBookmarks(List<Bookmark> bookmarks) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
			// Copied into an ArrayList, which is serializable and matches the List cast on read.
			out.writeObject(new ArrayList<Bookmark>(bookmarks));
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
	}
}
