/*
 * Builds a header-only "assign_task_ack" request on the sub_account channel. The constructor
 * stores the task id and then sets the headers: uid, from and from_sub come from the current user,
 * and to comes from the task id.
 */
package com.baidu.bridge.msg.request;

import com.baidu.bridge.data.UserManager;

public class AssignTaskAckRequest extends BaseRequest {
	
    private long taskId;
	
	public AssignTaskAckRequest(long taskId) {
		super("sub_account", "assign_task_ack", "1.0");
		
		// taskId must be assigned before putTaskParams runs, because the "to" header reads it.
		this.taskId = taskId;
		
		this.putTaskParams();
	}
	
	private void putTaskParams() {
		addHeader("uid",String.valueOf(UserManager.getInstance().getImid()));
		addHeader("from",String.valueOf(UserManager.getInstance().getImid()));
		addHeader("from_sub",String.valueOf(UserManager.getInstance().getUser().subid));
        addHeader("to", taskId + "");
	}
	
	@Override
	protected String buildBody() {
		return "";
	}
}
