package com.evrorex.service.config.transfer;

import java.io.Serializable;

public class AuthProviderModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
