/*
 * Holds a single account reply: the success flag, the server's message and one account object
 * rather than a list.
 */
package com.weldenia.beans.getloginresponse;

/**
 * Reply of LoginNewVersion, ForgotPasswordNewVersion and GetProfileDetail: the user's account.
 */
public class LoginResponse {

	private boolean Success;
	private String Message;
	/**
	 * Gson leaves Result null when the reply has no Result key, for example when the call failed.
	 */
	private LoginResult Result;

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

	public LoginResult getResult() {
		return Result;
	}

	public void setResult(LoginResult result) {
		Result = result;
	}

}
