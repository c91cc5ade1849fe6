/*
 * Shows the students attached to a salary record and lets the user remove one of them with a
 * chosen reason. Each resume first loads the list of delete reasons, and only when that succeeds
 * loads the students for the salary passed in the intent. All three network requests reply through
 * one Handler, which tells them apart by message code: 1 for reasons, 0 for the student list and 2
 * for a deletion. Tapping a row builds a dialog with the reasons, and confirming sends a delete
 * request. A successful delete returns to NewPaySalaryActivity.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.activity.manager.ViewManager;
import com.prinovik.android.lycheepark.bean.DeleteReason;
import com.prinovik.android.lycheepark.bean.Salary;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.CheckAlertDialog;
import com.prinovik.android.lycheepark.library.ProgressDialog;
import com.prinovik.android.lycheepark.logic.http.RequestManager;
import com.prinovik.android.lycheepark.logic.http.impl.DeleteStayPersonRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetDeletePersonReasonRequest;
import com.prinovik.android.lycheepark.logic.http.impl.GetPayPersonListRequest;

import java.util.ArrayList;
import java.util.List;

public class EditSalaryActivity extends BaseActivity {
    private Button pay_salary_finish;
    private ListView pay_salary_list;
    private MyAdapter mAdapter;
    private GetPayPersonListRequest mRequest;
    private Salary mSalary;
    private DeleteStayPersonRequest deleteStayPersonRequest;
    private GetDeletePersonReasonRequest getDeletePersonReasonRequest;
    private List<DeleteReason> deleteReasonList;
    /**
     * Reason id sent with a deletion; starts at 1 and changes only through the radio listener, so
     * it is not reset between dialogs. For example, picking reason 3 for one student and then
     * confirming the next one without touching the radios sends "3" again.
     */
    private int deleteReasonIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passed unchanged into the student-list request; if the extra is absent this is null.
        mSalary = (Salary) getIntent().getSerializableExtra("salary");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the whole chain on every resume, so coming back to this screen reloads both the
        // reasons and the students.
        getDeleteReason();
    }

    private void getDeleteReason() {
        getDeletePersonReasonRequest = new GetDeletePersonReasonRequest();
        // The request is kept in a field so the handler can read its result when message 1
        // arrives.
        RequestManager.sendRequest(this, getDeletePersonReasonRequest, mHandler.obtainMessage(1));
    }

    private void getPayPersonList() {
        mRequest = new GetPayPersonListRequest();
        mRequest.setFilterType("0");
        mRequest.setSalary(mSalary);
        mRequest.setUser(mApplication.getCurrentUser());
        // The handler closes this dialog whenever it receives any message.
        showProgressDialog(R.string.is_loading);
        RequestManager.sendRequest(EditSalaryActivity.this, mRequest, mHandler.obtainMessage(0));
    }

    @Override
    protected void setContainer() {
        setContentView(R.layout.activity_edit_salary);
    }

    @Override
    protected void setListener() {
        // Dereferences the views assigned in init, so it relies on init having run first.
        pay_salary_finish.setOnClickListener(this);
        pay_salary_list.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        pay_salary_finish = (Button) getView(R.id.pay_salary_finish);

        pay_salary_list = (ListView) getView(R.id.pay_salary_list);
        mAdapter = new MyAdapter();
        pay_salary_list.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pay_salary_finish:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        super.onItemClick(arg0, arg1, arg2, arg3);
        // The row position indexes straight into the adapter's list.
        Student student = (Student)mAdapter.getItem(arg2);
        showDeleteTips(student);
    }

    public void showDeleteTips(final Student student) {
        // Students appear only after the reason request has succeeded and stored deleteReasonList,
        // so the reasons are loaded before any row can be clicked.
        final CheckAlertDialog alertDialog = new CheckAlertDialog(this, deleteReasonList);
        alertDialog.setOnRadioChangeListener(new CheckAlertDialog.OnRadioChangeListener() {
            @Override
            public void onRadioChange(int radioIndex) {
                // The index is stored as given and later sent as the reason id.
                deleteReasonIndex = radioIndex;
            }
        });
        alertDialog.setTitle(R.string.tip);
        alertDialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The student is captured by the final parameter, so the row that was tapped is
                // the one deleted even if the list changes meanwhile.
                callDeleteStayPersonRequest(student);
            }
        });
        alertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    public void callDeleteStayPersonRequest(Student student) {
        deleteStayPersonRequest = new DeleteStayPersonRequest();
        deleteStayPersonRequest.setUser(mApplication.getCurrentUser());
        deleteStayPersonRequest.setStudent(student);
        // The index is converted to text, e.g. 2 becomes "2".
        deleteStayPersonRequest.setReasonId(String.valueOf(deleteReasonIndex));
        RequestManager.sendRequest(getApplicationContext(), deleteStayPersonRequest, mHandler.obtainMessage(2));
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message code, whichever request produced it.
            closeProgressDialog();
            switch (msg.what) {
                case 0:
                    int resultCode = mRequest.getResultCode();
                    //成功
                    if (resultCode == 0) {
                        List<Student> listStudents = mRequest.getListStudents();
                        if (listStudents != null && listStudents.size() > 0) {
                            mAdapter.fillData(listStudents);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty or null student list means there is nothing to edit, so the
                            // screen closes.
                            finish();
                        }
                    } else {
                        ViewManager.showToast(getApplicationContext(), R.string.is_error_500);
                    }
                    break;
                case 1:
                    int code = getDeletePersonReasonRequest.getResultCode();
                    if (code == 0) {
                        deleteReasonList = getDeletePersonReasonRequest.getDeleteReasonList();
                        // The student list is requested only after the reasons arrive, so a failed
                        // reason request leaves the list empty.
                        getPayPersonList();
                    } else {
                        ViewManager.showToast(getApplicationContext(), R.string.is_error_500);
                    }
                    break;
                case 2:
                    int result_code = deleteStayPersonRequest.getResultCode();
                    if (result_code == 0) {
                        ViewManager.showToast(getApplicationContext(), R.string.delete_success);
                        closeCurrentActivity();
                    } else if (result_code == 3) {
                        ViewManager.showToast(getApplicationContext(), R.string.delete_failure);
                    }else if (result_code == 2) {
                        ViewManager.showToast(getApplicationContext(), R.string.is_error_database);
                    }else {
                        ViewManager.showToast(getApplicationContext(), R.string.is_error_500);
                    }
                    break;
            }
        }

        ;
    };

    private void closeCurrentActivity() {
        Intent intent = new Intent(EditSalaryActivity.this, NewPaySalaryActivity.class);
        // With CLEAR_TOP, if a NewPaySalaryActivity is already in the task, the activities above
        // it are finished instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void addActivity() {
        mApplication.addActivity(this);
    }

    @Override
    protected void initProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
    }

    private class MyAdapter extends BaseAdapter{
        private List<Student> mStudentList = new ArrayList<Student>();

        /**
         * Null or empty input is ignored and the previous rows stay; otherwise the old rows are
         * fully replaced.
         */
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
            // The row position serves as the id, so ids are not stable across refills.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Student student = mStudentList.get(position);
            ViewHolder holder = null;
            // Inflates and caches the child views only for a new row; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_edit_salary, parent, false);
                holder = new ViewHolder();
                holder.student_head_icon = (ImageView) convertView.findViewById(R.id.student_head_icon);
                holder.student_name = (TextView) convertView.findViewById(R.id.student_name);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The avatar is rebound on every call so that a recycled row does not keep the
            // previous student's picture.
            ImageLoader.getInstance().displayImage(student.getHeadPic(), holder.student_head_icon, mImageOptions);
            holder.student_name.setText(student.getReallyName());
            return convertView;
        }

        class ViewHolder {
            ImageView student_head_icon;
            TextView student_name;
        }
    }
}
