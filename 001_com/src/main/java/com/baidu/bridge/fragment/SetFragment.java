/*
 * Settings tab: finds its rows in prepareContentView, then routes taps through one onClick that
 * opens a screen, starts the logout dialog or triggers an update check on the host
 * MainTabActivity. It fills in the account name and hides the accessibility row when that service
 * is off. It also compares the stored server version with the installed one to show a new-version
 * hint, and setNewVersionIcon repeats that comparison when a new version is reported. onResume
 * refreshes the two alert summaries each time the tab returns to the front, so changes made in
 * SoundModifyActivity show up.
 */
package com.baidu.bridge.fragment;

import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.accessibility.AccessibilityActivity;
import com.baidu.bridge.accessibility.AccessibilityUtils;
import com.baidu.bridge.activities.AboutOrFeedBackActivity;
import com.baidu.bridge.activities.HelpActivity;
import com.baidu.bridge.activities.MainTabActivity;
import com.baidu.bridge.activities.SoundModifyActivity;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.listener.ActionClickListener;
import com.baidu.bridge.utils.CommonUtils;
import com.baidu.bridge.utils.MobileUtil2;
import com.baidu.bridge.utils.SpUtil;
import com.baidu.bridge.utils.StatHelper2;
import com.baidu.bridge.view.dialog.DialogType;
import com.baidu.bridge.view.component.TitleLayout;
import com.baidu.bridge.view.component.ViewMode;

public class SetFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout relativeLogOut;

    private RelativeLayout relativeAbout;

    private RelativeLayout relativeFeedBack;

    private RelativeLayout relativeProblem;

    /**
     * Handler for the logout confirmation, built with type SET_LOGOUT; onClick invokes it with a
     * null view.
     */
    private ActionClickListener dialogClickListenrer;

    private RelativeLayout mCheckUpdate;
    
    private RelativeLayout relativeVisitorSound;
    private RelativeLayout relativeMessageSound;
    
    private TextView visitorSoundDesc;
    private TextView msgSoundDesc;

    /**
     * 当前版本号显示
     */
    private TextView mCurrentVersionHint;
    /**
     * 是否有版本更新
     */
    private ImageView mIconNewVersion;

    /**
     * Preference key holding the last known server version name, read here to decide whether the
     * new-version hint shows.
     */
    public static final String PREFER_KEY_VERSION = "com.baidu.newbrige.last_server_version";
    public static final String PREFER_KEY_VERSION_TIME = "com.baidu.newbrige.last_hint_time";
    private TextView textUserName;

    private LinearLayout linearMsgNotify;

    protected TextView tvVoiceDisplay;

    private LinearLayout accessibilitySettingLL;

    private Vibrator vibrator;

    /**
     * 检查更新 
     */
    private void checkUpdate() {
        StatHelper2.onCustomEvent("set_up");
        try{
            // Acts only when hosted by MainTabActivity with an update checker present; otherwise
            // the tap is counted by the stat event and nothing else happens. Any exception is
            // caught and printed, so it does not propagate out of the click.
            if (getActivity() instanceof MainTabActivity) {
                final MainTabActivity tabActivity = (MainTabActivity) getActivity();
                if (tabActivity.updateChecker != null) {
                    tabActivity.updateChecker.check(true);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.maintabsetting;
    }

    @Override
    public Object getUiScreen() {
        return this;
    }

    @Override
    protected void init() {
        dialogClickListenrer = new ActionClickListener(context, DialogType.SET_LOGOUT);
    }

    @Override
    protected void initevent() {
        // These four rows are found in prepareContentView, which must run before this method or
        // the calls hit null fields.
        relativeLogOut.setOnClickListener(this);
        relativeAbout.setOnClickListener(this);
        relativeFeedBack.setOnClickListener(this);
        relativeProblem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Fixed entries are matched by resource id, and the sound and accessibility rows by field
        // identity; both work because each view was stored in prepareContentView.
        if (v.getId() == R.id.set_logout) {
            dialogClickListenrer.onClick(null);
        } else if (v.getId() == R.id.relative_about) {
            Intent intent = new Intent(context, AboutOrFeedBackActivity.class);
            // About and feedback open the same activity, told apart by the extra under key "1".
            intent.putExtra("1", "about");
            startActivity(intent);
        } else if (v.getId() == R.id.relative_feedback) {
            Intent intent = new Intent(context, AboutOrFeedBackActivity.class);
            intent.putExtra("1", "feedback");
            startActivity(intent);
        } else if(v.getId() == R.id.relative_check_update) {
            checkUpdate();
        } else if (v.getId() == R.id.relative_problem) {
            Intent intent2 = new Intent(getActivity(), HelpActivity.class);
            startActivity(intent2);
        } else if (v == relativeVisitorSound) {
            Intent soundIntent = new Intent(getActivity(), SoundModifyActivity.class);
            // The visitor row passes MODIFY_TYPE 1001 and the message row passes 1000 to the
            // shared sound screen.
            soundIntent.putExtra("MODIFY_TYPE", 1001);
            startActivity(soundIntent);
        } else if (v == relativeMessageSound) {
            Intent soundIntent = new Intent(getActivity(), SoundModifyActivity.class);
            soundIntent.putExtra("MODIFY_TYPE", 1000);
            startActivity(soundIntent);
        } else if (v == accessibilitySettingLL) {
            Intent softUpdateIntent = new Intent(getActivity(), AccessibilityActivity.class);
            startActivity(softUpdateIntent);
        }
    }

    @Override
    public void prepareHeaderView() {
        TitleLayout menuTitle = (TitleLayout) mLayoutMain.findViewById(R.id.settitlelayout);
        menuTitle.applyStyle(ViewMode.MESSAGE_LIST);
        menuTitle.setLeftText("设置");
    }

    @Override
    public void prepareFooterView() {
    }

    @Override
    public void prepareContentView() {
        linearMsgNotify = (LinearLayout) mLayoutMain.findViewById(R.id.set_msg_notify);
        relativeLogOut = (RelativeLayout) mLayoutMain.findViewById(R.id.set_logout);
        relativeLogOut.setOnClickListener(this);
        
        relativeVisitorSound = (RelativeLayout) mLayoutMain.findViewById(R.id.relative_visitor_sound);
        relativeVisitorSound.setOnClickListener(this);
        relativeMessageSound = (RelativeLayout) mLayoutMain.findViewById(R.id.relative_msg_sound);
        relativeMessageSound.setOnClickListener(this);
        
        accessibilitySettingLL = (LinearLayout) mLayoutMain.findViewById(R.id.accessibility_setting_ll);
        accessibilitySettingLL.setOnClickListener(this);
        // The row is hidden unless the app's accessibility service is enabled; this is read once
        // here and not rechecked in onResume.
        if (!AccessibilityUtils.isAccessibilityServiceEnabled(BridgeApplication.appContext)) {
            accessibilitySettingLL.setVisibility(View.GONE);
        }

        relativeAbout = (RelativeLayout) mLayoutMain.findViewById(R.id.relative_about);
        relativeFeedBack = (RelativeLayout) mLayoutMain.findViewById(R.id.relative_feedback);
        relativeProblem = (RelativeLayout) mLayoutMain.findViewById(R.id.relative_problem);
        mCurrentVersionHint = (TextView) mLayoutMain.findViewById(R.id.setting_version);
        mIconNewVersion = (ImageView) mLayoutMain.findViewById(R.id.setting_version_icon);
        mCheckUpdate = (RelativeLayout) mLayoutMain.findViewById(R.id.relative_check_update);
        mCheckUpdate.setOnClickListener(this);
        
        visitorSoundDesc = (TextView) mLayoutMain.findViewById(R.id.visitor_sound_desc);
        msgSoundDesc = (TextView) mLayoutMain.findViewById(R.id.msg_sound_desc);

        // 用户名显示
        textUserName = (TextView) mLayoutMain.findViewById(R.id.textViewUsername);
        String userName = UserManager.getInstance().getUser().getAccount();
        // A null or empty account leaves the layout's default text in place.
        if (userName != null && !"".equals(userName)) {
            textUserName.setText(userName);
        }

        // 版本号显示
        String currentVersionName = MobileUtil2.getCachedVersionName();
        mCurrentVersionHint.setText(currentVersionName);
        String lastVersionName = SpUtil.getString2(PREFER_KEY_VERSION, "1.0.0.0");
        // 判断是否有新版本存在
        if (getVersionInt(lastVersionName) > getVersionInt(currentVersionName)) {
            mCurrentVersionHint.setVisibility(View.VISIBLE);
            mCurrentVersionHint.setText(lastVersionName);
            mIconNewVersion.setVisibility(View.VISIBLE);
        } else {
            mCurrentVersionHint.setVisibility(View.GONE);
            mIconNewVersion.setVisibility(View.GONE);
        }
    }

    private int getVersionInt(String versionStr) {
        int rs = 0;
        if (versionStr != null) {
            int i = 4;
            String[] splits = versionStr.split("\\.");
            if (splits != null && splits.length > 0) {
                rs = 0;
                for (int j = 0; j < splits.length; j++) {
                    i--;
                    if (i >= 0) {
                        rs = (int) (rs + Math.pow(10, i) * CommonUtils.parseInt(splits[j]));
                    }
                }
            }
        }
        return rs;
    }

    /**
     * Same comparison as in prepareContentView, so the hint can be updated after the view exists
     * without rebuilding it.
     */
    public void setNewVersionIcon() {
        String currentVersionName = MobileUtil2.getCachedVersionName();
        mCurrentVersionHint.setText(currentVersionName);
        String lastVersionName = SpUtil.getString2(PREFER_KEY_VERSION, "1.0.0.0");
        // 判断是否有新版本存在
        if (getVersionInt(lastVersionName) > getVersionInt(currentVersionName)) {
            mCurrentVersionHint.setVisibility(View.VISIBLE);
            mCurrentVersionHint.setText(lastVersionName);
            mIconNewVersion.setVisibility(View.VISIBLE);
        } else {
            mCurrentVersionHint.setVisibility(View.GONE);
            mIconNewVersion.setVisibility(View.GONE);
        }
    }

    /**
     * 当有新版本时调用，更改版本显示文字
     */
    public void onNewVersion() {
        setNewVersionIcon();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Missing preferences default to true, so the summary reads enabled until both vibration
        // and sound are turned off; either one on is enough for 已开启.
        boolean msgVibrator = SpUtil.getBoolean2("vibrator_setting", true);
        boolean msgSound = SpUtil.getBoolean2("sound_setting", true);
        if (msgVibrator || msgSound) {
            msgSoundDesc.setText("已开启");
        } else {
            msgSoundDesc.setText("已关闭");
        }
        
        // Visitor alerts use their own pair of keys, evaluated the same way.
        boolean vistorVibrator = SpUtil.getBoolean2("visitor_vibrator_setting", true);
        boolean vistorSound = SpUtil.getBoolean2("visitor_sound_setting", true);
        if (vistorVibrator || vistorSound) {
            visitorSoundDesc.setText("已开启");
        } else {
            visitorSoundDesc.setText("已关闭");
        }
    }
}
