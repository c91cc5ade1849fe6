/*
 * Sets up a two-tab message centre on the shared tab layout, with apply notices on the left tab
 * and system notices on the right. The unread-dot markers on each tab are shown or hidden from
 * notice counts passed in the launching Intent.
 */
package com.prinovik.android.lycheepark.activity;

import android.view.View;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.core.BaseTabActivity;

/**
 * 消息中心Activity
 */
public class MessageNoticeActivity extends BaseTabActivity {
    @Override
    protected void setName() {
        // A missing extra counts as 0, so its dot stays hidden.
        final int jobnoticeNum = getIntent().getIntExtra("jobnoticeNum", 0);
        final int sysnoticeNum = getIntent().getIntExtra("sysnoticeNum", 0);
        tab_title.setText(R.string.message_notice);
        if (jobnoticeNum == 0)
            notice_tips_left.setVisibility(View.GONE);
        else
            notice_tips_left.setVisibility(View.VISIBLE);
        if (sysnoticeNum == 0)
            notice_tips_right.setVisibility(View.GONE);
        else
            notice_tips_right.setVisibility(View.VISIBLE);
        tab_left_text.setText(R.string.message_notice_apply);
        tab_right_text.setText(R.string.message_notice_system);
        // This screen has no next action, so that control is hidden.
        tab_next.setVisibility(View.GONE);
    }

    @Override
    protected void addFragment() {
        // Clearing first means a repeated call does not add the fragments twice.
        mFragmentList.clear();

        mFragmentList.add(new NoticeFragment());
        mFragmentList.add(new SystemNoticeFragment());
    }

    @Override
    protected void addActivity() {
        mApplication.addActivity(this);
    }
}
