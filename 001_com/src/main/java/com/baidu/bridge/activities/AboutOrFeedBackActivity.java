package com.baidu.bridge.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.R;
import com.baidu.bridge.listener.ActionClickListener;
import com.baidu.bridge.utils.ClipboardUtils;
import com.baidu.bridge.utils.ResourceUtil;
import com.baidu.bridge.view.dialog.DialogType;
import com.baidu.bridge.view.component.TitleLayout;
import com.baidu.bridge.view.component.ViewMode;

public class AboutOrFeedBackActivity extends BaseActivity {
    String pageType;
    private int layoutId ;
    private String title;
    EditText inputView;
    TextView submitButton;
    TextView counterView;
    RelativeLayout feedbackLayout;
    ActionClickListener submitListener;

    private void showKeyboard(){
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        inputView.addTextChangedListener(new FeedbackTextWatcher(this));
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputView, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    protected void initViews(Context context) {
        submitListener = new ActionClickListener(context, DialogType.MSG_ISSAVE);
        TitleLayout titleLayout = (TitleLayout) findViewById("about".equals(pageType)? R.id.abouttitlelayout :R.id.feedbacktitlelayout);
        titleLayout.applyStyle(ViewMode.MESSAGE_DETAILS);
        titleLayout.setLeftText(this.title);
        titleLayout.getMsgTitleLeftImg().setVisibility(View.VISIBLE);
        titleLayout.setLeftImg(R.drawable.back_icon);
        titleLayout.setLeftLayoutListener(new FeedbackClickListener(this));
        if("feedback".equals(this.pageType)){
            inputView = (EditText) findViewById(R.id.editinput);
            this.counterView = (TextView) findViewById(R.id.textViewovercounter);
            showKeyboard();
            submitButton = (TextView) findViewById(R.id.textViewSubmit);
            this.feedbackLayout = (RelativeLayout) findViewById(R.id.feedbackrelative);
            feedbackLayout.setBackgroundResource(R.drawable.feedback_pressed_shape);

            this.feedbackLayout.setOnClickListener(new FeedBackSubmitListener(this,context));
            ((TextView)this.findViewById(R.id.btn_joinqq_group)).setOnClickListener(
                    new AboutOrFeedBackClickListener(this));
        }else if("about".equals(this.pageType)){
            ((TextView)findViewById(R.id.text_version)).setText(getVersionText());
        }
    }

    public boolean joinQqGroup(String key) {
        boolean flag = true;
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        try {
            startActivity(intent);
        } catch (Exception e) {
            flag = false;
            Toast.makeText(this, "已复制到粘贴板，群号" + "123456789",
                    Toast.LENGTH_LONG).show();
            ClipboardUtils.copyToClipboard(this, "123456789");
        }
        return flag;
    }


    @Override
    protected void initData(Context context) {

    }

    @Override
    protected void initListeners(Context context) {

    }

    @Override
    public int getLayoutId() {
        pageType = getIntent().getStringExtra("1");
        if("about".equals(this.pageType)){
            layoutId = R.layout.about;
            this.title = ResourceUtil.getString(R.string.about);
        }else{
            title = ResourceUtil.getString(R.string.feedback);
            layoutId =  R.layout.feedback;
        }
        return layoutId;
    }

    @Override
    protected Handler getHandler() {
        return null;
    }

    public void hideKeyboard(){
        View view = getWindow().peekDecorView();
        if (view != null) {// 如果当前的View已经存在，强制关闭键盘
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public String getVersionText(){
        String ver = "当前版本";
        try {
            ver = "当前版本" + ": " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return ver;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                if("feedback".equals(this.pageType)){
                    if(!"".equals(this.inputView.getText().toString())){
                        hideKeyboard();
                        this.submitListener.onClick(null);
                    }else{
                        hideKeyboard();
                        finish();
                    }
                }else{
                    finish();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
