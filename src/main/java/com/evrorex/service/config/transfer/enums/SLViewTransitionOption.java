package com.evrorex.service.config.transfer.enums;

public enum SLViewTransitionOption {
	ANIMATED, POP, PURGESTACK, REPLACE
}
