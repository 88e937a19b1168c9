/*
 * Builds the profile tab as a list of rows that each open an activity, a web page or an email
 * draft. initView decides which optional rows appear: help only when its link string is non-empty,
 * a VIP row in one app mode, and comment and contact rows in two others. It then wires the
 * listeners, and onClick dispatches on the row id. initData and onShow do nothing.
 */
package com.dalterex.app.ui.activity.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.AppAboutActivity;
import com.dalterex.app.ui.activity.AppFeedbackOptionActivity;
import com.dalterex.app.ui.activity.AppMessageActivity;
import com.dalterex.app.ui.activity.AppSettingActivity;
import com.dalterex.app.ui.activity.VipServiceActivity;
import com.dalterex.app.ui.activity.WebActivity;
import com.dalterex.app.ui.activity.abs.BaseActivity;
import com.dalterex.app.ui.activity.fragment.abs.BaseTabFragment;

import app.lib.main.ui.helper.MailUtils;
import app.util.TextCheckUtils;

/**
 * helpRow is kept as a field only so it can be hidden; the other rows are looked up and wired
 * directly.
 */
public class MeTabFragment extends BaseTabFragment implements View.OnClickListener{
    public View helpRow;

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.mine_tab_fragment_layout, parent, false);
    }

    @Override
    public void initView() {
        // Hidden when the help link resource is empty, though it still gets a listener below.
        helpRow = findView(R.id.rl_help);
        //帮助网址为空时，隐藏帮助中心
        if(TextCheckUtils.isEmpty(getString(R.string.link_help))){
            helpRow.setVisibility(View.GONE);
        }

        // Optional rows are made visible and wired only in their app modes, so their onClick cases
        // never fire in other modes.
        if(DalterexSDK.appMode == AppMode.joyhouse) { // 显示VIP服务
            View vipRow = findView(R.id.rl_vip_service);
            vipRow.setVisibility(View.VISIBLE);
            vipRow.setOnClickListener(this);
        }

        if(DalterexSDK.appMode == AppMode.peztio
                || DalterexSDK.appMode == AppMode.navycrest) { // 显示相关的按钮
            View commentRow = findView(R.id.rl_comment);
            commentRow.setVisibility(View.VISIBLE);
            commentRow.setOnClickListener(this);

            View contactUsRow = findView(R.id.rl_contact_us);
            contactUsRow.setVisibility(View.VISIBLE);
            contactUsRow.setOnClickListener(this);
        }

        findView(R.id.rl_app_setting).setOnClickListener(this);
        findView(R.id.rl_feedback).setOnClickListener(this);
        findView(R.id.rl_help).setOnClickListener(this);
        findView(R.id.rl_msg).setOnClickListener(this);
        findView(R.id.rl_about).setOnClickListener(this);
        findView(R.id.rl_msg).setVisibility(View.GONE);
    }

    @Override
    public String getTitle() {
        // Returns the title field inherited from the base tab.
        return title;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_app_setting://设置
                startActivity(new Intent(getActivity(), AppSettingActivity.class));
                break;
            case R.id.rl_feedback://反馈意见
                startActivity(new Intent(getActivity(), AppFeedbackOptionActivity.class));
                break;
            // Help and comment both open WebActivity, passing a title and a URL from string
            // resources in the title and web_url extras.
            case R.id.rl_help://相关帮助
                Intent webHelpIntent = new Intent(getActivity(), WebActivity.class);
                webHelpIntent.putExtra("title", getString(R.string.lable_me_help));
                webHelpIntent.putExtra("web_url", getString(R.string.link_help));
                startActivity(webHelpIntent);
                break;
            case R.id.rl_comment: // 去评论
                Intent commentIntent = new Intent(getActivity(), WebActivity.class);
                commentIntent.putExtra("title",
                        getString(R.string.lable_me_comment));
                commentIntent.putExtra("web_url",
                        getString(R.string.link_comment));
                startActivity(commentIntent);
                break;
            case R.id.rl_msg://消息
                startActivity(new Intent(getActivity(), AppMessageActivity.class));
                break;
            case R.id.rl_about://关于
                startActivity(new Intent(getActivity(), AppAboutActivity.class));
                break;
            case R.id.rl_vip_service: // VIP专业服务
                startActivity(new Intent(getActivity(), VipServiceActivity.class));
                break;
            case R.id.rl_contact_us: // 联系开发者
                // Casts the host activity to BaseActivity, so this row needs a BaseActivity host;
                // the address comes from the app_email resource.
                MailUtils.sendEmail(((BaseActivity)getActivity()),
                        getString(R.string.app_email));
                break;
        }
    }
}
