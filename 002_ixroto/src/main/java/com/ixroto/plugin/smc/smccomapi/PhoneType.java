package com.ixroto.plugin.smc.smccomapi;

/**
 * Helper class to replace enums
 */
public class PhoneType
{
	/**
	 * phone types
	 */
	public static final int SIP = 0;
	/**
	 * These codes are the PreferredPhoneType values read by AddressBook.
	 */
	public static final int HOME_PHONE = 1;
	public static final int WORK_PHONE = 2;
	public static final int MOBILE_PHONE = 3;
	public static final int PAGER = 4;
	public static final int FAX = 5;
}
