/*
 * Receives the result of the URL check rule request started in LoginLogic.onLoginSuccess. When the
 * reply has a non-empty first regular entry, the rule is stored both on LoginLogic and in the
 * "antiphish" preference, which LoginLogic reads when it is created.
 */
package com.baidu.bridge.logic;

import android.text.TextUtils;

import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.GetURLCheckRuleRequest;
import com.baidu.bridge.utils.SpUtil;

class RuleCheckCallback implements RequestListener
{

    final LoginLogic loginLogic;

    RuleCheckCallback(LoginLogic loginlogic)
    {
        super();
        loginLogic = loginlogic;
    }

    @Override
    public void onRequestComplete(Response2 response2)
    {
        if(response2 != null && response2.isSuccess() && (response2 instanceof GetURLCheckRuleRequest.GetURLCheckRuleResponse))
        {
            GetURLCheckRuleRequest.GetURLCheckRuleResponse resp = (GetURLCheckRuleRequest.GetURLCheckRuleResponse)response2;
            // Only the first element of regular is used; a missing or empty array keeps the
            // previous rule.
            if( resp != null && resp.data != null && resp.data.regular != null && resp.data.regular.length > 0 && resp.data.regular[0] != null && !TextUtils.isEmpty(resp.data.regular[0]))
            {
                loginLogic.antiPhishRule = resp.data.regular[0];
                SpUtil.putString("antiphish", loginLogic.antiPhishRule);
            }
        }
    }
}
