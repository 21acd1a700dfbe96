package com.evrorex.consent;

import java.io.Serializable;

public class ConsentPurpose implements Serializable {

	private static final long serialVersionUID = 1L;
}
