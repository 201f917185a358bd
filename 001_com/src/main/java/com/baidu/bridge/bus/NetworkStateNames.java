/*
 * Maps the nine consecutive network-state codes from 131072 to 131080 to readable names; any other
 * code, such as 131081, yields UN_KNOWN.
 */
package com.baidu.bridge.bus;

public class NetworkStateNames{

	public static String getNetworkStateName(int code){
		// Kept when no case matches.
		String name = "UN_KNOWN";
		
		switch(code){
			case 131072:
				name = "NO_NETWORK";
				break;
			case 131073:
				name = "CONNECTING";
				break;
			case 131074:
				name = "RETRY";
				break;
			case 131075:
				name = "NOT_CONNECTION";
				break;
			case 131076:
				name = "HANDSHACK";
				break;
			case 131077:
				name = "CONNECTION_OK";
				break;
			case 131078:
				name = "LOGINFAILD";
				break;
			case 131079:
				name = "LOGIN_READLY";
				break;
			case 131080:
				name = "OFFLINE";
				break;
			default:
				break;
		}
		
		return name;
	}
}
