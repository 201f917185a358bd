/*
 * Detail screen for one online visitor, built from the bid, siteid, address, isMobel and status
 * extras. It titles the page with the region or a stored attribute for the bid and shows the
 * status text. It then requests the visitor's details through BrowseVisitorDetailRequest with a
 * VisitorDetailCallback and enables the invite and communicate buttons from the status, the device
 * type and BrowseVisitorLogic's switches. It registers with EventBus in initViews and unregisters
 * in onDestroy. In between, BrowseVisitor events for the same bid update the status, title and
 * buttons. filterAttributes turns raw attribute items into eight labelled, ordered rows.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.client.engine.EventBus;
import com.baidu.bridge.client.message.CountedItem;
import com.baidu.bridge.entity.BrowseVisitor;
import com.baidu.bridge.logic.BrowseVisitorLogic;
import com.baidu.bridge.logic.VisitorManager;
import com.baidu.bridge.requests.BrowseVisitorDetailRequest;
import com.baidu.bridge.view.component.TitleLayout;

import java.util.ArrayList;
import java.util.Collections;

public class VisitorDetailActivity extends BaseActivity {

    /**
     * Compared with the bid of incoming events. It comes from the intent and is null if the extra
     * is missing.
     */
    String bid ="";
    String siteId = "";
    // region
    String address = "";
    boolean isMobile = false;
    int status = 0; //0: browsing 1: served by others 2: chatting 3: invited 4: refused 5: queued

    LinearLayout inviteLayout; //invite button
    LinearLayout contactLayout; //communicate button


    @Override
    protected void initViews(Context ctx) {
        Intent intent = getIntent();
        bid = intent.getStringExtra("bid");
        siteId = intent.getStringExtra("siteid");
        address = intent.getStringExtra("address");
        // The extra key is spelled isMobel, and senders must use that exact key.
        isMobile = intent.getBooleanExtra("isMobel", false);
        status = intent.getIntExtra("status", 0);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.onlinevisitortitledetail);
        titleLayout.setLeftImg(R.drawable.back_icon);
        titleLayout.setLeftText(address);

        // bid + "" turns a null extra into the string "null" before the lookup. A non-empty
        // attribute replaces the region as the title.
        String bidStr = VisitorManager.getInstance().getAttribute(bid + "");
        if (!TextUtils.isEmpty(bidStr)) {
            titleLayout.setLeftText(bidStr);
        }

        String statusStr = "";
        // Maps status 0 to 5 to its label, and any other value leaves the right text empty.
        // onEventMainThread repeats the same mapping, so both must change together.
        switch(status){
        case 0:
            statusStr ="浏览中";
            break;
        case 1:
            statusStr ="他人接待";
            break;
        case 2:
            statusStr ="沟通中";
            break;
        case 3:
            statusStr ="已邀请";
            break;
        case 4:
            statusStr ="已拒绝";
            break;
        case 5:
            statusStr ="排队中";
            break;
        }
        titleLayout.setRightText(statusStr);

        if(isMobile){
            titleLayout.setRightIcon(R.drawable.mobileicon);
        }
        titleLayout.setLeftLayoutListener(new VisitorDetailClickListener(this));

        BrowseVisitorDetailRequest browseVisitorDetailRequest = new BrowseVisitorDetailRequest(bid, siteId);
        browseVisitorDetailRequest.startRequest(new VisitorDetailCallback(this));

        inviteLayout = (LinearLayout) findViewById(R.id.linearyaoqing);
        contactLayout = (LinearLayout) findViewById(R.id.lineargoutong);
        inviteLayout.setOnClickListener(new VisitorDetailChatStartListener(this));
        contactLayout.setOnClickListener(new VisitorDetailChatClickListener(this));
        updateButtons();
        // Registration comes last in initViews, so no event can reach updateButtons before both
        // button layouts are found.
        EventBus.getDefault().register(this);
    }

    /**
     * Recomputes both buttons from the current status and isMobile, and the disabled state of
     * either uses the same default background. For example, status 0 on a PC visitor enables
     * invite only when mobileInviteEnabled is set and enables communicate when pcInviteEnabled is
     * set. Status 5 or 2 enables communicate whatever the device or switches, while status 1, 3 or
     * 4 disables both.
     */
    public void updateButtons( ){
        BrowseVisitorLogic browseVisitorLogic = BrowseVisitorLogic.getInstance();
        boolean pcInviteCfg = browseVisitorLogic.pcInviteEnabled;
        boolean mobileInviteCfg = browseVisitorLogic.mobileInviteEnabled;

        boolean inviteEnable = status == 0 && !isMobile && mobileInviteCfg;
        boolean communicateEnable = (status == 0 && !isMobile && pcInviteCfg) || status == 5 || status == 2;

        if(inviteEnable){
            inviteLayout.setBackgroundResource(R.drawable.background_selectorvisitor);
            inviteLayout.setEnabled(true);
        }else{
            inviteLayout.setBackgroundResource(R.drawable.background_selectorvisitordefale);
            inviteLayout.setEnabled(false);
        }

        if(communicateEnable){
            contactLayout.setBackgroundResource(R.drawable.background_selectorvisitor_comm);
            contactLayout.setEnabled(true);
        }else{
            contactLayout.setBackgroundResource(R.drawable.background_selectorvisitordefale);
            contactLayout.setEnabled(false);
        }
    }

    /**
     * Keeps only the eight known labels. It renames each one to its display text and stores a
     * fixed index in count (bid 0, lvp 1, time 2, fromurl 3, fword 4, sword 5, lc 6, ip 7) before
     * sorting with VisitorComparator. Other labels are dropped. Items are changed in place, so the
     * objects in the old list carry the new labels too.
     */
    public ArrayList filterAttributes(ArrayList old){
         ArrayList attributes =  new ArrayList<CountedItem>();
         for(int i= 0;i<old.size();i++){
             CountedItem  item= (CountedItem) old.get(i);
             String label = item.getLabel();
             if(label.equals("bid")){
                 item.setLabel("永久身份");
                 item.setCount(0);
                 attributes.add(item);
             }else if(label.equals("lvp")){
                 item.setLabel("访问页数");
                 item.setCount(1);
                 attributes.add(item);
             }else if(label.equals("time")){
                 item.setLabel("访问时间");
                 item.setCount(2);
                 attributes.add(item);
             }else if("fromurl".equals(label)) {
                 item.setLabel("访问来源");
                 item.setCount(3);
                 attributes.add(item);
             }else if("fword".equals(label)) {
                 item.setLabel("关键词");
                 item.setCount(4);
                 attributes.add(item);
             }else if("sword".equals(label)) {
                 item.setLabel("搜索词");
                 item.setCount(5);
                 attributes.add(item);
             }else if("lc".equals(label)) {
                 item.setLabel("沟通次数");
                 item.setCount(6);
                 attributes.add(item);
             }else if("ip".equals(label)) {
                 item.setLabel("访客IP");
                 item.setCount(7);
                 attributes.add(item);
             }
         }
         Collections.sort(attributes, new VisitorComparator(this));
         return attributes;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
     }

     /**
      * Receives BrowseVisitor events delivered through EventBus and ignores those for other
      * visitors. The title view is looked up again here because it is not kept as a field.
      */
     public void onEventMainThread(BrowseVisitor browse){
         if(browse.bid.equals(bid)){
             status =browse.status;

             TitleLayout titleLayout = (TitleLayout) findViewById(R.id.onlinevisitortitledetail);

             String statusStr = "";
             switch(status){
             case 0:
                 statusStr ="浏览中";
                 break;
             case 1:
                 statusStr ="他人接待";
                 break;
             case 2:
                 statusStr ="沟通中";
                 break;
             case 3:
                 statusStr ="已邀请";
                 break;
             case 4:
                 statusStr ="已拒绝";
                 break;
             case 5:
                 statusStr ="排队中";
                 break;
             }
             titleLayout.setRightText(statusStr);
             updateButtons();
         }
     }

     /**
      * Closes with the same slide-right animation the other detail screens use.
      */
     final void exitActivity(){
         finish();
         overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
     }

    @Override
    protected int getLayoutId() {
        return R.layout.visitordetail;
    }

    @Override
    protected void onLoadData(Context ctx) {
    }

    @Override
    protected void onBindListeners(Context context) {
    }

    @Override
    protected Handler getMsgHandler() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so super's default back handling does not run after
        // exitActivity. Other keys go to super.
        boolean ret = false;
        switch (keyCode) {
          case KeyEvent.KEYCODE_BACK:
              exitActivity();
              ret = true;
              break;
      }
      if(!ret){
          ret = super.onKeyDown(keyCode, event);
      }
      return ret;
    }
}
