/*
 * Turns a result code into the name of the matching ReservedCodes constant for log output, as
 * ClientBus.dispatchMessage does. Each of the twenty constants has a case here that returns
 * exactly its own field name, so a constant added there needs a matching case here or its code
 * reads as [Others].
 */
package com.baidu.bridge.bus;

/**
 * 结果码对应的名称
 */
public class ResultCodeNames {
    
    public static String getResultCodeName(int code){
        // Returned for any unmatched code: 196608 gives [Others], while 0xFF00000B gives
        // NETWORK_EXCEPTION.
        String name = "[Others]";
        switch(code){
	        //每个返回码对应的字面含义
	    	case ReservedCodes.IMAGE_DOWNLOADED:
	    		name= "IMAGE_DOWNLOADED";break;
	    	case ReservedCodes.NETWORK_EXCEPTION:	
	    		name = "NETWORK_EXCEPTION";break;
	    	case ReservedCodes.RETRY_TIME_OVER:		
	    		name = "RETRY_TIME_OVER";break;
	    	case ReservedCodes.BEGIN_RETRY:
	    		name = "BEGIN_RETRY";break;
	    	case ReservedCodes.LOGIN_SHOW_VERIFY:
	    		name = "LOGIN_SHOW_VERIFY";break;
	    	case ReservedCodes.LOGIN_FAIL:
	    		name = "LOGIN_FAIL";break;
	    	case ReservedCodes.LOGIN_CLEAR_USER:
	    		name = "LOGIN_CLEAR_USER";break;
	    	case ReservedCodes.LOGIN_SUCCESS:
	    		name = "LOGIN_SUCCESS";break;
	    	case ReservedCodes.LOGIN_KICKOUT:
	    		name = "LOGIN_KICKOUT";break;
	    	case ReservedCodes.LOGIN_USERNAME_INUSE:
	    		name = "LOGIN_USERNAME_INUSE";break;
	    	case ReservedCodes.LOGIN_AGAIN:
	    		name = "LOGIN_AGAIN";break;
	    	case ReservedCodes.PERSONAL_UPDATE_SUCCESS:
	    		name = "PERSONAL_UPDATE_SUCCESS";break;
	    	case ReservedCodes.PERSONAL_UPDATE_FAIL:
	    		name = "PERSONAL_UPDATE_FAIL";break;
	    	case ReservedCodes.FRIEND_UPDATE_SUCCESS:
	    		name = "FRIEND_UPDATE_SUCCESS";break;
	    	case ReservedCodes.FRIEND_UPDATE_FAIL:
	    		name = "FRIEND_UPDATE_FAIL";break;
	    	case ReservedCodes.SET_FRIEND_SUCCESS:
	    		name = "SET_FRIEND_SUCCESS";break;
	    	case ReservedCodes.USER_LOGOUT:
	    		name = "USER_LOGOUT";break;
	    	case ReservedCodes.VISITOR_UPDATE:
	    		name = "VISITOR_UPDATE";break;
	    	case ReservedCodes.OFF_LINE:
	    		name = "OFF_LINE";break;
    		// The switch has no default branch, so a value outside these cases keeps the initial
    		// name.
    		case ReservedCodes.UPDATE_USER_INFO:
    			name = "UPDATE_USER_INFO";break;
	    	
        }
        return name;
    }
}
