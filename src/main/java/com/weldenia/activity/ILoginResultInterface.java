/*
 * Declares login success and failure callbacks; the list field is implicitly static and shared.
 */
package com.weldenia.activity;

import java.util.ArrayList;
import java.util.List;

public interface ILoginResultInterface {

	void onLoginSuccess();

	void onLoginFailure();

	List<Object> mLoginHolderObject = new ArrayList<Object>();

}
