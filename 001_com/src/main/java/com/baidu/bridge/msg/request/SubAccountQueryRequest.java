/*
 * Queries name and status for a list of sub ids. The headers give the current imid and the
 * last-logged-in user's imid. The body lists sub id 0 followed by each sub-account held by
 * SubAccountManager, separated by ';'.
 */
package com.baidu.bridge.msg.request;

import com.baidu.bridge.data.UserDao;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.SubAccountEnty;
import com.baidu.bridge.logic.SubAccountManager;

import java.util.ArrayList;

public class SubAccountQueryRequest extends BaseRequest {

	/**
	 * Body: <query fields="name;status" subid="0;12;14;18"/>
	 */
	
	public SubAccountQueryRequest() {
		super("sub_account", "query", "1.0");
		
		addHeader("uid", String.valueOf(UserManager.getInstance().getImid()));
		
		addHeader("imid", String.valueOf(UserDao.getInstance().getLastLoginUser().getImid()));
	}
	
	@Override
	protected String buildBody() {

		StringBuffer s = new StringBuffer();
		// 0 always comes first: with sub ids 12 and 14 the list becomes "0;12;14", and with none
		// it is just "0".
		s.append("0");
		
		ArrayList<SubAccountEnty> subAccountEnties = SubAccountManager.getInstance().subAccounts;
		for(int i=0; i<subAccountEnties.size(); i++) {
			s.append(";" + subAccountEnties.get(i).getSubId());
		}
		
		return "<query fields=\"name;status\" "+"subid=\""+s+"\"/>";
	}
}
