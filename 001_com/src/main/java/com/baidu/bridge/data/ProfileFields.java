/*
 * Holds semicolon-separated lists of profile field names. Each public constant copies its
 * package-private string once at class initialization, so reassigning that string later does not
 * change the constant.
 */
package com.baidu.bridge.data;

public class ProfileFields {
	static String profileFields = "baiduid;personal_comment;birthday;email;head;name;nickname;phone;sex";
	public static final String PROFILE_FIELDS = profileFields;
	
	static String extendedFields = "baiduid;status;personal_comment;nickname;head;name;birthday;personal_desc;sex;cli_type;email";
	public static final String EXTENDED_FIELDS = extendedFields;
}
