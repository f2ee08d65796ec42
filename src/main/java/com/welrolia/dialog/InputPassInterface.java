/*
 * Callback that reports whether a password entry was accepted.
 */
package com.welrolia.dialog;

public interface InputPassInterface {//密码验证结果回调接口
	public void getPassIsTrue(boolean passTure);

}
