/*
 * Maps replies that carry only the two capitalised keys Success and Message; Gson fills the fields
 * by those key names.
 */
package com.weldenia.beans.getloginresponse;

/**
 * A reply that carries only whether the call worked and a message.
 */
public class SimpleResponse {

	private boolean Success;
	private String Message;

	public boolean isSuccess() {
		return Success;
	}

	public void setSuccess(boolean success) {
		Success = success;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

}
