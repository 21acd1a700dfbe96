/*
 * Describes one login action: the URL and method to call, the form fields to show, a message,
 * actions for success and failure, and strings for tokens, cookies and page content. getField
 * finds a field by scanning the list in order; every other member only reads or writes a field.
 * AuthActionSettings keeps these by name, and extraSettings holds any further values that have no
 * field of their own.
 */
package com.evrorex.service.config.transfer;

import com.evrorex.service.util.CompactMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthAction implements Serializable {

    private static final long serialVersionUID = 2360103426983331937L;
    private String title="";
    private String url="";
    private String methodType = "";
    private String message = "";
    private String backgroundImage="";
    /**
     * Starts as an empty list, so getField on a new instance returns null instead of failing.
     */
    private List<AuthFieldSettings> fields=new ArrayList<AuthFieldSettings>();
    private String failAction = "";
    private String successAction = "";
    private String authType = "";
    /**
     * Defaults to 0; the unit is not fixed here.
     */
    private long timeout = 0;
	private String tokenFetchUrl = "";
	private String cookieDomain = "";
	private String cookieNameToMatch = "";
	private String loggedInStringToFindOnPage = "";
	private String usernameParameter = "";
	private CompactMap<String,Object> extraSettings=new
			CompactMap<String,Object>();

	public String getAuthType() {
		return authType;
	}

	public String getBackgroundImage(){
		return backgroundImage;
	}
	
	public String getCookieDomain() {
		return cookieDomain;
	}

	public String getCookieNameToMatch() {
		return cookieNameToMatch;
	}
	
	public CompactMap<String, Object> getExtraSettings() {
		return extraSettings;
	}

	public String getFailAction() {
		return failAction;
	}
	
	/**
	 * Despite the parameter name, compares against each field's form name, ignoring case, and
	 * returns the first match. Returns null when displayName is null, the list is empty or nothing
	 * matches. For example, getField("USERNAME") finds a field whose form name is "username".
	 */
	public AuthFieldSettings getField(String displayName){
    	for(AuthFieldSettings field:this.fields){
    		if(displayName != null && displayName.equalsIgnoreCase(field
	    				.getFormName())){
	    			return field;
	    	}
    	}
    	return null;
	}
	
	/**
	 * Returns the live list, so edits through it change what getField searches.
	 */
	public List<AuthFieldSettings> getFields() {
		return fields;
	}
	
	public String getLoggedInStringToFindOnPage() {
		return loggedInStringToFindOnPage;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String getMethodType(){
		return methodType;
	}
	
	public String getSuccessAction() {
		return successAction;
	}
	
	public long getTimeout() {
		return timeout;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getTokenFetchUrl() {
		return tokenFetchUrl;
	}
	
	public String getUrl(){
		return url;
	}

	public String getUsernameParameter() {
		return usernameParameter;
	}

	/**
	 * @param authType the authType to set
	 */
	public void setAuthType(String authType) {
		this.authType = authType;
	}
	
	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public void setCookieDomain(String cookieDomain) {
		this.cookieDomain = cookieDomain;
	}

	public void setCookieNameToMatch(String cookieNameToMatch) {
		this.cookieNameToMatch = cookieNameToMatch;
	}

	public void setExtraSettings(CompactMap<String, Object> extraSettings) {
		this.extraSettings = extraSettings;
	}
	
	public void setFailAction(String failAction) {
		this.failAction = failAction;
	}


	public void setFields(List<AuthFieldSettings> fields) {
		this.fields = fields;
	}

	public void setLoggedInStringToFindOnPage(String
			loggedInStringToFindOnPage) {
		this.loggedInStringToFindOnPage = loggedInStringToFindOnPage;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMethodType(String methodType){
		this.methodType=methodType;
	}
	
	public void setSuccessAction(String successAction) {
		this.successAction = successAction;
	}
	
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	
	public void setTitle(String title){
		this.title=title;
	}
	
	public void setTokenFetchUrl(String tokenFetchUrl) {
		this.tokenFetchUrl = tokenFetchUrl;
	}

	public void setUrl(String url){
		this.url=url;	
	}
	
	public void setUsernameParameter(String usernameParameter) {
		this.usernameParameter = usernameParameter;
	}

}
