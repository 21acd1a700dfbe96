package com.evrorex.service.config.transfer.enums;

public enum SLComponentType {
}
