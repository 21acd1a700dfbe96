package com.evrorex.service.config.transfer;

import java.io.Serializable;

/**
 * An API answer whose payload is in the transport encoding of MeatloafUtil.
 */
public class EncryptedPayload implements Serializable {

	private static final long serialVersionUID = 1L;
	private String payload;

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}
}
