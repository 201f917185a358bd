/*
 * Event base whose only state is a public integer status field.
 */
package com.baidu.bridge.client.event;

public class BaseEvent {

	public int eventStatus;

}
