/*
 * Collects the errors from a login attempt: Boolean flags keyed by name under user, and a list of
 * message strings. Both start empty, and the getters return the live objects, so callers can add
 * to them in place.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.util.CompactMap;

import java.io.Serializable;
import java.util.ArrayList;

public class AuthStatsErrors implements Serializable{

	private static final long serialVersionUID = -1187774438022287882L;
	private CompactMap<String, Boolean> user=
			new CompactMap<String, Boolean>();
	
	private ArrayList<String> messages=new ArrayList<String>();

	public ArrayList<String> getMessages() {
		return messages;
	}

	public CompactMap<String, Boolean> getUser() {
		return user;
	}

	public void setMessages(ArrayList<String> messages) {
		this.messages = messages;
	}

	public void setUser(CompactMap<String, Boolean> user) {
		this.user = user;
	}
	
}
