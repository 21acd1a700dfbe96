/*
 * An enum with no constants, so null is the only value a Token variable can hold.
 */
package com.evrorex.service.util.parser;

public enum Token {
}
