/*
 * Carries the profile of one user account, with every value held as text.
 */
package com.weldenia.beans.getloginresponse;

/**
 * The account inside a LoginResponse. Every value is text, including isNotificationOn and the
 * one-time code otp.
 */
public class LoginResult {

	private String userId;
	private String name;
	private String email;
	private String contactNo;
	private String userImage;
	/**
	 * isNotificationOn is text rather than a boolean, so reading it takes a string comparison, not
	 * a boolean test.
	 */
	private String isNotificationOn;
	/**
	 * Keeping otp as text preserves leading zeros; a code such as "0123" would lose its zero if it
	 * were held as an int.
	 */
	private String otp;
	private String gender;
	/**
	 * dob is the date of birth as text; nothing in this bean parses or checks it.
	 */
	private String dob;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getContactNo() {
		return contactNo;
	}

	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getIsNotificationOn() {
		return isNotificationOn;
	}

	public void setIsNotificationOn(String isNotificationOn) {
		this.isNotificationOn = isNotificationOn;
	}

	public String getOtp() {
		return otp;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

}
