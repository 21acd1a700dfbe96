/*
 * Holds the outcome of a login request: a success flag, a token, a message, roles and an error
 * object. Input may carry either token or access_token, and getToken prefers access_token whenever
 * it is non-empty.
 */
package com.evrorex.service.config.transfer;

import java.io.Serializable;

/**
 * Model for storing the statistics for authentication
 *
 */
public class AuthStats implements Serializable {

	private static final long serialVersionUID = 1183804769339840908L;
	private boolean success = false;
	private String token = "";
	private String message= "";
	private String roles="";
	private String access_token="";
	private AuthStatsErrors errors=new AuthStatsErrors();
	
	public String getAccess_token() {
		return access_token;
	}
	public AuthStatsErrors getErrors() {
		return errors;
	}
	public String getMessage() {
		return this.message;
	}
	
	public String getRoles() {
		return roles;
	}
	
	/**
	 * For example, with token "abc" and access_token "" this returns "abc"; once access_token is
	 * "xyz" it returns "xyz".
	 */
	public String getToken(){
		if(access_token.length()>0){
			return access_token;
		}else{
		return this.token;
		}
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setErrors(AuthStatsErrors errors) {
		this.errors = errors;
	}
	/**
	 * A second setter for the same flag, so input that names it loggedin sets success just as
	 * setSuccess does.
	 */
	public void setLoggedin(boolean success) {
		this.success = success;
	}
	public void setMessage(String Message) {
		this.message = Message;
	}
	
	public void setRoles(String roles) {
		this.roles = roles;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	
}
