/*
 * Keeps per-flow timing values in a private SharedPreferences file. Each of eight flows (account,
 * register, reset, withdraw, check-pay, find-pay-password, phone-password, set-pay-password) has a
 * long saved as given and an int count saved in milliseconds. Callers share one instance from
 * getInstance, and its settings handle is what every method reads and writes. Every save commits a
 * single key at once, and each load returns a default when its key is missing. The account flow
 * also stores a password and a phone string, and the register flow stores a phone string.
 */
package com.norreza.epwk_lib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TimeCountManager {
	
	/**
	 * The constructor reads this once as the SharedPreferences file name; values saved under any
	 * other file name are not seen by this class.
	 */
	private String PREFS_NAME = "weikeTime.info";
	
	private static final String ACCCODETIME_KEY = "CODETIME";
	private static final String ACCTIMECOUNT_KEY = "ACCTIMECOUNT";
	private static final String ACCPWD_KEY = "ACCPWD";
	private static final String ACCPHONE_KEY = "ACCPHONE";
	
	private static final String REGISTERPHONE_KEY = "registerphone";
	private static final String REGISTTIME_KEY = "registertime";
	private static final String REGISTCOUNT_KEY = "REGISTERCOUNT";

	private static final String RESETTIME_KEY = "resettime";
	private static final String RESETCOUNT_KEY = "RESETCOUNT";

	private static final String WITHDRAW_TIME_KEY = "withdrawtime";
	private static final String WITHDRAW_COUNT_KEY = "WITHDRAWCOUNT";

	private static final String CHECK_PAY_TIME_KEY = "checkpaytime";
	private static final String CHECK_PAY_COUNT_KEY = "CHECKPAYCOUNT";

	private static final String FIND_PAY_PWD_TIME_KEY = "findpaypwdtime";
	private static final String FIND_PAY_PWD_COUNT_KEY = "FINDPAYPWDCOUNT";

	private static final String PHONE_PASSWORD_TIME_KEY = "PHONE_PASSWORD_TIME_KEY";
	private static final String PHONE_PASSWORD_COUNT_KEY = "PHONE_PASSWORD_COUNT_KEY";

	private static final String SET_PAY_PASSWORD_TIME_KEY = "SET_PAY_PASSWORD_TIME_KEY";
	private static final String SET_PAY_PASSWORD_COUNT_KEY = "SET_PAY_PASSWORD_COUNT_KEY";


	/**
	 * Opened in the constructor and shared by every save and load; each save makes its own Editor.
	 */
	private SharedPreferences settings;
	private static TimeCountManager instance;

	/**
	 * Calling the constructor directly builds a separate object over the same file, so its writes
	 * and reads still meet those of the shared instance.
	 */
	public TimeCountManager(Context context) {
		settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * The first caller's Context opens the file, and later Context arguments are ignored once
	 * instance is set.
	 */
	public static TimeCountManager getInstance(Context context) {
		if (null == instance) {
			instance = new TimeCountManager(context);
		}
		return instance;
	}
	
	public  void save_accCodeTime(long time) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(ACCCODETIME_KEY, time);
		// commit writes the change before returning, so a later load in any flow reads it back.
		editor.commit();
	}

	public long load_accCodeTime() {
		// A result of 0 means nothing has been saved for the account flow.
		return settings.getLong(ACCCODETIME_KEY, 0);
	}
	
	public  void save_accTimeCount(int time) {
		SharedPreferences.Editor editor = settings.edit();
		// Callers pass seconds and the stored value is milliseconds, so 90 becomes 90000; inputs
		// above 2147483 overflow int during the multiply.
		editor.putInt(ACCTIMECOUNT_KEY, time * 1000);
		editor.commit();
	}

	public int load_accTimeCount() {
		// Falls back to 90000 ms (90 seconds), while every other count load defaults to 60000 ms.
		return settings.getInt(ACCTIMECOUNT_KEY, 90000);
	}
	
	public  void save_accPwd(String fragIdx) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ACCPWD_KEY, fragIdx);
		editor.commit();
	}

	public String load_accPwd() {
		// Both string loads return an empty string when no value has been saved.
		return settings.getString(ACCPWD_KEY, "");
	}
	
	public  void save_accPhone(String fragIdx) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ACCPHONE_KEY, fragIdx);
		editor.commit();
	}

	public String load_accPhone() {
		return settings.getString(ACCPHONE_KEY, "");
	}
	
	
	public  void save_registerPhone(String fragIdx) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(REGISTERPHONE_KEY, fragIdx);
		editor.commit();
	}

	public String load_registerPhone() {
		return settings.getString(REGISTERPHONE_KEY, "");
	}
	
	/**
	 * Register, reset, withdraw, check-pay, find-pay-password, phone-password and set-pay-password
	 * each repeat the account pattern with their own key pair: the time is stored as given and
	 * loads as 0 when missing.
	 */
	public  void save_registerCodeTime(long time) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(REGISTTIME_KEY, time);
		editor.commit();
	}

	public long load_registerCodeTime() {
		return settings.getLong(REGISTTIME_KEY, 0);
	}
	
	public  void save_registerTimeCount(int time) {
		SharedPreferences.Editor editor = settings.edit();
		// Uses the same seconds-to-milliseconds scaling as the account count, so 60 is stored as
		// 60000.
		editor.putInt(REGISTCOUNT_KEY, time * 1000);
		editor.commit();
	}

	public int load_registerTimeCount() {
		return settings.getInt(REGISTCOUNT_KEY, 60000);
	}
	
	//reset
	public  void save_resetCodeTime(long time) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(RESETTIME_KEY, time);
		editor.commit();
	}

	public long load_resetCodeTime() {
		return settings.getLong(RESETTIME_KEY, 0);
	}
	
	public  void save_resetTimeCount(int time) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(RESETCOUNT_KEY, time * 1000);
		editor.commit();
	}
	
	public int load_resetTimeCount() {
		// Defaults to 60000 ms when nothing is saved, as do the remaining count loads below.
		return settings.getInt(RESETCOUNT_KEY, 60000);
	}


	/*-----------提现-------------*/

	public  void save_withdrawCodeTime(long time) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(WITHDRAW_TIME_KEY, time);
		editor.commit();
	}

	public long load_withdrawCodeTime() {
		return settings.getLong(WITHDRAW_TIME_KEY, 0);
	}

	public  void save_withdrawTimeCount(int time) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(WITHDRAW_COUNT_KEY, time * 1000);
		editor.commit();
	}

	public int load_withdrawTimeCount() {
		return settings.getInt(WITHDRAW_COUNT_KEY, 60000);
	}

	public  void save_checkPayCodeTime(long time) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(CHECK_PAY_TIME_KEY, time);
		editor.commit();
	}

	public long load_checkPayCodeTime() {
		return settings.getLong(CHECK_PAY_TIME_KEY, 0);
	}

	public  void save_checkPayTimeCount(int time) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(CHECK_PAY_COUNT_KEY, time * 1000);
		editor.commit();
	}

	public int load_checkPayTimeCount() {
		return settings.getInt(CHECK_PAY_COUNT_KEY, 60000);
	}

	/*-------------找回支付密码-----------------*/
	public  void save_findPayPwdCodeTime(long time) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(FIND_PAY_PWD_TIME_KEY, time);
		editor.commit();
	}

	public long load_findPayPwdCodeTime() {
		return settings.getLong(FIND_PAY_PWD_TIME_KEY, 0);
	}

	public  void save_findPayPwdTimeCount(int time) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(FIND_PAY_PWD_COUNT_KEY, time * 1000);
		editor.commit();
	}

	public int load_findPayPwdTimeCount() {
		return settings.getInt(FIND_PAY_PWD_COUNT_KEY, 60000);
	}


	/*-------------绑定手机号码-----------------*/
	public void save_phonePasswordCodeTime(long time) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(PHONE_PASSWORD_TIME_KEY, time);
		editor.commit();
	}
	public long load_phonePasswordCodeTime() {
		return settings.getLong(PHONE_PASSWORD_TIME_KEY, 0);
	}

	public  void save_phonePasswordTimeCount(int time) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PHONE_PASSWORD_COUNT_KEY, time * 1000);
		editor.commit();
	}
	public int load_phonePasswordTimeCount() {
		return settings.getInt(PHONE_PASSWORD_COUNT_KEY, 60000);
	}


	/*-------------设置支付密码-----------------*/
	public  void save_setPayPasswordCodeTime(long time) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(SET_PAY_PASSWORD_TIME_KEY, time);
		editor.commit();
	}

	public long load_setPayPasswordCodeTime() {
		return settings.getLong(SET_PAY_PASSWORD_TIME_KEY, 0);
	}

	public  void save_setPayPasswordTimeCount(int time) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(SET_PAY_PASSWORD_COUNT_KEY, time * 1000);
		editor.commit();
	}

	public int load_setPayPasswordTimeCount() {
		// Like the other count loads, this returns the scaled milliseconds, so a saved 45 reads
		// back as 45000.
		return settings.getInt(SET_PAY_PASSWORD_COUNT_KEY, 60000);
	}

}
