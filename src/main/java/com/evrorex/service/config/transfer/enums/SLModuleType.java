package com.evrorex.service.config.transfer.enums;

public enum SLModuleType {
	unknown, web, html
}
