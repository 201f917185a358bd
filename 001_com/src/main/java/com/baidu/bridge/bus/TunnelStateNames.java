/*
 * Maps the eight consecutive tunnel-state codes from 65536 to 65543 to readable names; any other
 * code, such as 65544, yields UN_KNOWN.
 */
package com.baidu.bridge.bus;

public class TunnelStateNames{

	public static String getTunnelStateName(int code){
		// Kept when no case matches.
		String name = "UN_KNOWN";
		
		switch(code){
			case 65536:
				name = "TUNNEL_CREATE";
				break;
			case 65537:
				name = "TUNNEL_OPEN";
				break;
			case 65538:
				name = "TUNNEL_CLOSE";
				break;
			case 65539:
				name = "TUNNEL_RECEIVE";
				break;
			case 65540:
				name = "TUNNEL_EXCEPTION";
				break;
			case 65541:
				name = "TUNNEL_IDLE";
				break;
			case 65542:
				name = "TUNNEL_HAND_SHAKE_OK";
				break;
			case 65543:
				name = "TUNNEL_HAND_SHAKE_FAILED";
				break;
			default:break;
		}
		
		return name;
	}
}
