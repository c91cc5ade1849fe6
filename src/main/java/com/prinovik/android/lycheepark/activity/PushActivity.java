/*
 * Lists the students returned after a job is published and lets the publisher send them a
 * reminder. onCreate reads the student list and publishType from the intent and binds MyAdapter
 * only when the list has entries. Submit joins the student ids into a comma-separated broadcast.
 * Then, like the finish button and the back key, it leaves for job management when publishType is
 * 1, or for the main screen otherwise.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.bean.PartTimeJob;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.core.BaseActivity;
import com.prinovik.android.lycheepark.library.ProgressDialog;

import java.util.List;

public class PushActivity extends BaseActivity
{
	private Button push_finish;
	private Button push_submit;

	private ListView push_person_list;
	private MyAdapter mAdapter;
	private TextView studentIntention;
	/**
	 * Maximum number of intention tags drawn in one student row.
	 */
	private static final int LIST_INTENTION_NUM = 3;

	List<Student> mStudentList;
	/**
	 * 1 sends every exit to job management; any other value, including the default 0 when the
	 * extra is missing, sends it to the main screen.
	 */
	private int publishType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Unchecked cast of the serialized list put in by the publish preview under "students".
		mStudentList = (List<Student>) getIntent().getSerializableExtra("students");
		publishType = getIntent().getIntExtra("publishType", 0);

		// With no students, no adapter is set and the list stays empty.
		if (mStudentList != null && mStudentList.size() > 0)
		{
			mAdapter = new MyAdapter();
			push_person_list.setAdapter(mAdapter);
		}
	}

	@Override
	protected void setContainer()
	{
		setContentView(R.layout.activity_push);
	}

	@Override
	protected void setListener()
	{
		push_finish.setOnClickListener(this);
		push_submit.setOnClickListener(this);
	}

	@Override
	protected void init()
	{
		push_finish = (Button) getView(R.id.push_finish);
		push_submit = (Button) getView(R.id.push_submit);

		push_person_list = (ListView) getView(R.id.push_person_list);
	}

	@Override
	protected void addActivity()
	{
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog()
	{
		mProgressDialog = new ProgressDialog(this);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		switch (v.getId())
		{
		case R.id.push_finish:
			if (publishType == 1)
			{
				skipToJobManagerUI();
			} else
			{
				skipToMainUI();
			}
			break;

		case R.id.push_submit:
			if (mStudentList != null && mStudentList.size() > 0)
			{
				// For ids 5 and 8 this builds "5,8,", and the substring below drops the trailing
				// comma to give "5,8"; the list is non-empty here, so temp always has at least one
				// character.
				StringBuilder stuIds = new StringBuilder("");
				for (Student student : mStudentList)
				{
					stuIds.append(student.getId() + ",");
				}

				String temp = stuIds.toString();
				String studentIds = temp.substring(0, temp.length() - 1);

				Intent intent = new Intent("action_message_remind");
				intent.putExtra("studentIds", studentIds);
				sendBroadcast(intent);
			}

			if (publishType == 1)
			{
				skipToJobManagerUI();
			} else
			{
				skipToMainUI();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns false for every key, so this override never reports a key as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (publishType == 1)
			{
				skipToJobManagerUI();
			} else
			{
				skipToMainUI();
			}
		}

		return false;
	}

	/**
	 * 跳转到首页
	 */
	public void skipToMainUI()
	{
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到职位管理
	 */
	public void skipToJobManagerUI()
	{
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), NewJobManagerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// Both branches return the size; the adapter exists only when onCreate found a
			// non-empty list.
			return mStudentList.size() == 0 ? 0 : mStudentList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mStudentList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates a row and caches its child views in a ViewHolder tag only when no recycled
			// view is given; reused rows read the holder back from the tag.
			ViewHolder holder = null;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.list_item_student, parent, false);
				holder = new ViewHolder();
				holder.student_head_icon = (ImageView) convertView.findViewById(R.id.student_head_icon);
				holder.student_name = (TextView) convertView.findViewById(R.id.student_name);
				holder.student_location = (TextView) convertView.findViewById(R.id.student_location);
				holder.student_sex = (ImageView) convertView.findViewById(R.id.student_sex);
				holder.student_intention = (LinearLayout) convertView.findViewById(R.id.student_intention);
				holder.student_head_icon_bg = (LinearLayout) convertView.findViewById(R.id.student_head_icon_bg);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			Student student = mStudentList.get(position);
			// mImageOptions and mInflater are inherited fields used for image loading and row
			// inflation.
			ImageLoader.getInstance().displayImage(student.getHeadPic(), holder.student_head_icon, mImageOptions);

			holder.student_name.setText(student.getReallyName());
			holder.student_location.setText(student.getDistance());

			// "0" shows the women icon; any other value shows the man icon.
			if (student.getSex().equals("0"))
			{
				holder.student_sex.setImageResource(R.drawable.com_icon_women);
			} else
			{
				holder.student_sex.setImageResource(R.drawable.com_icon_man);
			}

			// "2" draws the student badge behind the avatar; otherwise resource 0 clears the
			// background, which a reused row needs so it does not keep a previous badge.
			if (student.getApproveStatus().equals("2"))// 大学生
			{
				holder.student_head_icon_bg.setBackgroundResource(R.drawable.com_icon_student);
			} else
			{
				holder.student_head_icon_bg.setBackgroundResource(0);
			}

			holder.student_intention.removeAllViews(); // 清除复用视图中的旧标签

			final List<PartTimeJob> jobList = mStudentList.get(position).getJobList();
			if (jobList != null)
			{
				// Stops at LIST_INTENTION_NUM, so a student with 5 jobs shows only the first 3
				// tags, added in list order.
				for (int i = 0; i < jobList.size(); ++i)
				{
					if (i == LIST_INTENTION_NUM)
						break;

					TextView textView = getTextView(jobList.get(i).getPartJobName());
					holder.student_intention.addView(textView, i);
				}
			}

			return convertView;
		}

		class ViewHolder
		{
			ImageView student_head_icon;
			TextView student_name;
			TextView student_location;
			ImageView student_sex;
			LinearLayout student_intention;
			LinearLayout student_head_icon_bg;
		}

	}

	/**
	 * Builds a new TextView on each call, and the studentIntention field only holds the most
	 * recent one. setTextSize(12) is in sp, while the margins and padding are in pixels.
	 */
	private TextView getTextView(String str)
	{
		studentIntention = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(3, 0, 0, 0);
		studentIntention.setText(str);
		studentIntention.setTextColor(getResources().getColor(R.color.app_second_color));
		studentIntention.setTextSize(12);
		studentIntention.setPadding(0, 1, 10, 1);
		studentIntention.setGravity(Gravity.CENTER);
		studentIntention.setLayoutParams(params);
		return studentIntention;
	}
}
