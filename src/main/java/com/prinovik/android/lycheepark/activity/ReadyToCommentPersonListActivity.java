/*
 * Shows one job's salary details in a foldable header and, below it, the list of students returned
 * for that job, with a comment button on each row. Each onResume reads the Salary from the
 * "salary" extra, fills the header and sends a GetWaitCommentPersonListRequest. The reply comes
 * back on mHandler as message 0, and the handler either fills MyAdapter or switches to the
 * empty-list tips. The flag field is shared between that handler and the header toggle in onClick.
 * The toggle uses it to decide whether the tips reappear when the description folds. A row's
 * button opens CommentActivity for the student stored in its tag.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.bean.Salary;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.HttpUtil;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.GetWaitCommentPersonListRequest;
import com.prinovik.android.lycheepark.util.LogX;

import java.util.ArrayList;
import java.util.List;

public class ReadyToCommentPersonListActivity extends BaseActivity {

    private Button already_finish;
    private RelativeLayout pay_salary_description_titile;
    private LinearLayout pay_salary_description_content;
    private TextView pay_salary_topic;
    private TextView salary_description_treatment;
    private TextView salary_description_hire_num;
    private TextView salary_description_work_date;
    private TextView salary_description_work_time;
    private TextView salary_description_job_des;
    private TextView null_tips;
    private ListView pay_person_list;

    /**
     * Kept as a field because mHandler reads the result code and student list from this same
     * object once the reply arrives; each resume replaces it with a fresh request.
     */
    private GetWaitCommentPersonListRequest mRequest;
    private MyAdapter mAdapter;
    /**
     * Set from the intent on every resume and read by the header, the request and pay(); a missing
     * extra gives null, and setFoldTitle would then throw.
     */
    private Salary mSalary;

    // 1 while the empty-list tips are shown instead of the list
    private int flag = 0;

    /**
     * Runs on every return to the screen, not just the first, so the salary is reread and the list
     * is requested again; rows therefore pick up any comment state the server changed while
     * another activity was in front. It relies on the views found in init() already being
     * assigned.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mSalary = (Salary) getIntent().getSerializableExtra("salary");
        setFoldTitle();
        getPayPersonList();
    }

    /**
     * Copies the salary's fields into the header views; the treatment line is the salary value and
     * its type joined with no separator.
     */
    private void setFoldTitle() {
        pay_salary_topic.setText(mSalary.getJobTopic());
        salary_description_treatment.setText(mSalary.getSalary() + mSalary.getSalaryType());
        salary_description_hire_num.setText(mSalary.getEmploy());
        salary_description_work_date.setText(mSalary.getJobDate());
        salary_description_work_time.setText(mSalary.getJobTime());
        salary_description_job_des.setText(mSalary.getDescription());
    }

    /**
     * Builds the request from the current salary and the logged-in user, then shows the loading
     * dialog; mHandler closes that dialog for every reply, whatever its code.
     */
    private void getPayPersonList() {

        mRequest = new GetWaitCommentPersonListRequest();
        mRequest.setSalary(mSalary);
        mRequest.setUser(mApplication.getCurrentUser());
        showProgressDialog(R.string.is_loading);

        // The message's what value of 0 routes the reply to the list branch of mHandler, which
        // reads the outcome from the "httpCode" entry of the message's data bundle.
        RequestManager.sendRequest(ReadyToCommentPersonListActivity.this, mRequest,
                mHandler.obtainMessage(0));
    }

    @Override
    protected void setContainer() {
        setContentView(R.layout.activity_already_pay_person_list);
    }

    @Override
    protected void setListener() {
        already_finish.setOnClickListener(this);
        pay_salary_description_titile.setOnClickListener(this);
    }

    @Override
    protected void init() {
        already_finish = (Button) getView(R.id.already_finish);

        pay_salary_description_titile = (RelativeLayout) getView(R.id.pay_salary_description_titile);
        pay_salary_description_content = (LinearLayout) getView(R.id.pay_salary_description_content);

        pay_salary_topic = (TextView) getView(R.id.pay_salary_topic);
        salary_description_treatment = (TextView) getView(R.id.salary_description_treatment);
        salary_description_hire_num = (TextView) getView(R.id.salary_description_hire_num);
        salary_description_work_date = (TextView) getView(R.id.salary_description_work_date);
        salary_description_work_time = (TextView) getView(R.id.salary_description_work_time);
        salary_description_job_des = (TextView) getView(R.id.salary_description_job_des);
        null_tips = (TextView) getView(R.id.null_tips);

        pay_person_list = (ListView) getView(R.id.pay_person_list);
        mAdapter = new MyAdapter();
        pay_person_list.setAdapter(mAdapter);
    }

    /**
     * Swaps the list for the tips text and records the empty state in flag, which the header
     * toggle in onClick checks later.
     */
    public void showNullTips() {
        null_tips.setVisibility(View.VISIBLE);
        pay_person_list.setVisibility(View.GONE);
        flag = 1;
    }

    /**
     * Hands the same Salary to ContinuePaySalarySelectStudentActivity under the same "salary" key
     * and logs the job id being paid.
     */
    public void pay(View view) {
        Intent intent = new Intent(getApplicationContext(),
                ContinuePaySalarySelectStudentActivity.class);
        intent.putExtra("salary", mSalary);
        LogX.i("now", "当前支付的jobid是" + mSalary.getJobId());
        startActivity(intent);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closed before any code is inspected, so the dialog goes away on success, on error
            // and on unknown codes alike.
            closeProgressDialog();
            Bundle data = msg.getData();
            // Bundle.getInt returns 0 when the key is absent, and 0 matches none of the branches
            // below, so such a reply only closes the dialog.
            int httpCode = data.getInt("httpCode");
            switch (msg.what) {
            case 0:
                if (httpCode == 200) {

                    // Result code 0 is success. Code 2 shows the empty tips silently. Any other
                    // code shows the tips together with a failure toast.
                    switch (mRequest.getResultCode()) {
                    case 0:
                        List<Student> listStudents = mRequest.getListStudents();
                        // A null list and an empty list are treated alike as "nobody to show".
                        if (listStudents == null || listStudents.size() <= 0) {
                            showNullTips();
                        } else {
                            // fillData replaces the adapter's previous rows, and
                            // notifyDataSetChanged makes the ListView redraw them.
                            mAdapter.fillData(listStudents);
                            mAdapter.notifyDataSetChanged();
                            // An earlier empty reply hid the list; show it again.
                            null_tips.setVisibility(View.GONE);
                            pay_person_list.setVisibility(View.VISIBLE);
                            flag = 0;
                        }
                        break;
                    case 2:
                        showNullTips();
                        break;
                    default:
                        showNullTips();
                        ViewManager.showToast(getApplicationContext(), "获取已支付人员列表失败");
                        break;
                    }

                } else if (httpCode == 500) {
                    ViewManager.showToast(getApplicationContext(), R.string.is_error_500);
                } else if (httpCode == HttpUtil.HTTP_CODE_NETWORK_ERROR) {
                    ViewManager.showToast(getApplicationContext(), R.string.is_error_network);
                }

                break;
            default:
                break;
            }
        };
    };

    /**
     * Handles the close button and the header toggle; other ids fall to the default branch and do
     * nothing here beyond the base handling.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.already_finish:
            finish();
            break;
        case R.id.pay_salary_description_titile:
            // Folding: the description is hidden and the arrow points down. The tips come back
            // only when flag says the list was empty; a filled list never shows the tips.
            if (pay_salary_description_content.getVisibility() == View.VISIBLE) {

                if (flag == 1) {
                    null_tips.setVisibility(View.VISIBLE);
                }
                // A fade from fully transparent to opaque over 1000 ms is attached to the content
                // as it is set to GONE.
                AlphaAnimation anim = new AlphaAnimation(0, 1);
                anim.setDuration(1000);
                pay_salary_description_content.setAnimation(anim);
                pay_salary_description_content.setVisibility(View.GONE);
                Drawable rightDrawable = getResources().getDrawable(R.drawable.com_icon_arrow_down);
                // setCompoundDrawables draws a drawable at its bounds, so they are set to its
                // natural size first; without bounds the arrow would have zero size and not
                // appear.
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                        rightDrawable.getMinimumHeight());
                pay_salary_topic.setCompoundDrawables(null, null, rightDrawable, null);
            } else if (pay_salary_description_content.getVisibility() == View.GONE) {

                if (flag == 1) {
                    null_tips.setVisibility(View.GONE);
                }
                pay_salary_description_content.setVisibility(View.VISIBLE);
                Drawable rightDrawable = getResources().getDrawable(R.drawable.com_icon_arrow_up);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                        rightDrawable.getMinimumHeight());
                pay_salary_topic.setCompoundDrawables(null, null, rightDrawable, null);
            }

            break;
        default:
            break;
        }
    }

    @Override
    protected void addActivity() {
        mApplication.addActivity(this);
    }

    @Override
    protected void initProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
    }

    /**
     * Holds its own list of students, separate from the request's list. fillData ignores a null or
     * empty list and keeps the old rows, which is why the handler calls showNullTips for that case
     * instead.
     */
    private class MyAdapter extends BaseAdapter {
        private List<Student> mStudentList = new ArrayList<Student>();

        public void fillData(List<Student> studentList) {
            if (studentList != null && studentList.size() > 0) {
                mStudentList.clear();
                mStudentList.addAll(studentList);
            }
        }

        @Override
        public int getCount() {
            return mStudentList.size();
        }

        @Override
        public Object getItem(int position) {
            return mStudentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not stable across refills.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Student student = mStudentList.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_already_pay_person, parent,
                        false);
                holder = new ViewHolder();

                holder.pay_person_icon = (ImageView) convertView.findViewById(R.id.pay_person_icon);
                holder.pay_person_name = (TextView) convertView.findViewById(R.id.pay_person_name);
                holder.pay_already_person_money = (TextView) convertView
                        .findViewById(R.id.pay_already_person_money);
                holder.pay_already_person_money_cash = (TextView) convertView
                        .findViewById(R.id.pay_already_person_money_cash);
                holder.salary_confirm_date = (TextView) convertView
                        .findViewById(R.id.salary_confirm_date);
                holder.salary_pay_date = (TextView) convertView.findViewById(R.id.salary_pay_date);
                holder.pay_salary_submit = (Button) convertView
                        .findViewById(R.id.pay_salary_submit);

                // Created once per inflated row, not per bind, so it must not capture the local
                // student; it reads the student from the button's tag instead.
                holder.pay_salary_submit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
                        // Rows are recycled, so the student is the one bound last (the tag).
                        intent.putExtra("student", (Student) view.getTag());
                        startActivity(intent);
                    }
                });

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Universal Image Loader fetches the avatar asynchronously into the reused ImageView,
            // using the mImageOptions from the base class.
            ImageLoader.getInstance().displayImage(student.getHeadPic(), holder.pay_person_icon,
                    mImageOptions);
            holder.pay_person_name.setText(student.getReallyName());
            // Updated on every bind so the shared click listener always opens the student
            // currently shown in this row.
            holder.pay_salary_submit.setTag(student);
            // A payFlag of "0" shows the cash view and hides the amount. Any other value hides the
            // cash view and shows the salary price. Both branches set both views, so recycled rows
            // stay consistent.
            if (student.getPayFlag().equals("0")) {
                holder.pay_already_person_money_cash.setVisibility(View.VISIBLE);
                holder.pay_already_person_money.setVisibility(View.GONE);
            } else {
                holder.pay_already_person_money_cash.setVisibility(View.GONE);
                holder.pay_already_person_money.setVisibility(View.VISIBLE);
                holder.pay_already_person_money.setText(student.getSalaryPrice());
            }
            holder.salary_pay_date.setText(student.getPayDate());
            holder.salary_confirm_date.setText(student.getConfirmDate());
            // An IsAlreadyComment of "1" greys the button, labels it as commented and makes it
            // unclickable, so its listener cannot fire. Any other value restores the active look
            // and clickability, undoing a greyed state left by a recycled row.
            if (student.getIsAlreadyComment().equals("1")) {
                holder.pay_salary_submit.setBackgroundResource(R.drawable.button3_bg_normal);
                holder.pay_salary_submit.setText("已评论");
                holder.pay_salary_submit.setTextColor(getResources().getColor(R.color.app_hint_color));
                holder.pay_salary_submit.setClickable(false);
            } else {
                holder.pay_salary_submit.setBackgroundResource(R.drawable.button2_bg_selector);
                holder.pay_salary_submit.setText("评论");
                holder.pay_salary_submit.setTextColor(getResources().getColor(R.color.app_color));
                holder.pay_salary_submit.setClickable(true);
            }

            return convertView;
        }

        /**
         * Caches the row's child views in the row's tag so findViewById runs only once per
         * inflated row.
         */
        class ViewHolder {
            TextView salary_confirm_date;
            TextView salary_pay_date;
            TextView pay_already_person_money;
            TextView pay_already_person_money_cash;
            TextView pay_person_name;
            ImageView pay_person_icon;
            Button pay_salary_submit;
        }
    }
}
