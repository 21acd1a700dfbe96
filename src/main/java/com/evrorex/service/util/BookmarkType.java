/*
 * A single-constant enum whose only value is bookmark.
 */
package com.evrorex.service.util;

public enum BookmarkType {
	bookmark
}
