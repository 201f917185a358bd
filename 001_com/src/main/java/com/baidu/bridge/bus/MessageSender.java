/*
 * Builds Android Messages from what, args, object and Bundle, and hands them to
 * ClientBus.dispatchMessage through one lazily created instance. The short send methods fill the
 * fields they do not take with zero or null, and handler registration is passed on to ClientBus.
 */
package com.baidu.bridge.bus;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MessageSender {
	private static volatile MessageSender instance;

	private MessageSender(){}

	/**
	 * singleton
	 * @return MessageSender
     */
	public static MessageSender getInstance(){
		// Double-checked locking; the volatile field lets other threads see the instance only
		// after it is fully built.
		if(instance == null){
			synchronized(MessageSender.class){
				if(instance == null){
					instance = new MessageSender();
				}
			}
		}
		return instance;
	}

	public void sendWhat(int what){
		sendMessage(what, 0, 0, null, null);
	}

	public void sendWhatArg(int what, int arg1){
		sendMessage(what, arg1, 0, null, null);
	}

	public void sendWhatArgs(int what, int arg1, int arg2){
		sendMessage(what, arg1, arg2, null, null);
	}

	/**
	 * 直接给client发消息
	 * @param what 目标code
	 */
	public void sendMessage(int what, int arg1, int arg2, Object obj, Bundle args) {
		// Message.obtain reuses a pooled Message when one is free.
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		msg.setData(args);
		
		ClientBus.getInstance().dispatchMessage(msg);
	}

	public void sendObject(int what, Object obj){
		sendMessage(what, 0, 0, obj, null);
	}

	public void sendString(int what, String string){
		sendMessage(what, 0, 0, string, null);
	}

	public void registerHandler(Context context, Handler handler){
		// A null handler is ignored rather than passed on.
		if(handler != null){
			ClientBus.getInstance().registerHandler(context, handler);
		}
	}

	public void registerHandler(Handler handler){
		ClientBus.getInstance().unregisterHandler(handler);
	}

	public void unregisterHandler(Handler handler){
		ClientBus.getInstance().unregisterHandler(handler);
	}
}
