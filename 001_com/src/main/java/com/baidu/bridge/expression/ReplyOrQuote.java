/*
 * One span that ExpressionParser applies: a character range from start to end, plus a reply name
 * and text, quote text, or a face id.
 */
package com.baidu.bridge.expression;

class ReplyOrQuote {
	public String name;
	public int start;
	public int end;
	public String text;
	public int faceId;
	
	@Override
	public String toString() {
		return "ReplyOrQuote [start=" + start + ", end=" + end + ", text="
				+ text + ", name=" + name + ", faceId=" + faceId + "]";
	}
}
