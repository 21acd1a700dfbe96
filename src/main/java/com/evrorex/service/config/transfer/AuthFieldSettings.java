/*
 * Describes one field of a login form: its kind, the label shown, the name sent in the form, a
 * validation pattern, default and allowed values, and whether it is required. The type is set from
 * a string and falls back to Unknown when the string is not a constant name.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;

public class AuthFieldSettings implements Serializable {
	
	private static final long serialVersionUID = 6102542566418738212L;
	/**
	 * The constant names are the exact strings setType accepts, and the match is case-sensitive.
	 */
	public enum AuthFieldType {
		Unknown,
		TextField,
		Password,
		Hidden,
		CheckBox,
		TextPicker
	}
	
	private AuthFieldType type = AuthFieldType.Unknown;
	private String displayName = "";
	private String formName = "";
    private String regex = "";
    private String defaultValue = "";
    private boolean isRequired = false;
    private String possibleValues = "";
	
	public String getDefaultValue() {
		return defaultValue;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getFormName(){
		return formName;
	}
	
	public String getPossibleValues() {
		return possibleValues;
	}

	public String getRegex() {
		return regex;
	}

	public AuthFieldType getType() {
		return type;
	}
	
	/**
	 * The getter repeats the Is prefix, so bean tools see a property named isRequired.
	 */
	public boolean isIsRequired(){
		return isRequired;
	}
	
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public void setFormName(String formName){
		this.formName=formName;
	}
	
	public void setIsRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}
	
	public void setPossibleValues(String possibleValues) {
		this.possibleValues = possibleValues;
	}
	
	public void setRegex(String regex) {
		this.regex = regex;
	}
	
	/**
	 * Enum.valueOf throws on null or on a name that does not exactly match a constant, and the
	 * catch turns both into Unknown. For example, "Password" gives Password but "password" gives
	 * Unknown.
	 */
	public void setType(String type){
		try{
			this.type=AuthFieldType.valueOf(type);
		}
		catch(Exception ex){
			this.type=AuthFieldType.Unknown;
		}
	}
}
