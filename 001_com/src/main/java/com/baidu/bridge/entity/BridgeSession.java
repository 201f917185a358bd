/*
 * Mutable flags for socket, login and network state, plus the current user.
 */
package com.baidu.bridge.entity;

public class BridgeSession {

	public boolean isSocketWorked;

	public boolean isUserLogin;

	public boolean isLogining;
	
	public boolean isNetConnectError;
	
	public User currentUser;

}
