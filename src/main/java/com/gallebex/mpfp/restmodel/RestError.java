/*
 * Serializable error payload carrying message, status and code strings.
 */
package com.gallebex.mpfp.restmodel;

public class RestError extends BaseModel {

	/**
	 * All three fields are strings, so a numeric status is carried as text.
	 */
	String message;
	String status;
	String code;
	
	public RestError() {
		super();
	}
	
	/**
	 * Sets message and status only; code stays null until setCode is called.
	 */
	public RestError(String message, String status) {
		super();
		this.message = message;
		this.status = status;
	}


	public String getMessage() {
		return message;
	}


	public void setMessage(String msg) {
		this.message = msg;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getCode() {
		return code;
	}


	public void setCode(String code) {
		this.code = code;
	}


	@Override
	public String toString() {
		return "TokenError [MESSAGE=" + message + ", STATUS=" + status + "]";
	}

}
