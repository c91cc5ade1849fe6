/*
 * Builds a date, hour and minute picker from wheels found in a supplied view: 121 dates, 24 hours
 * and 60 minutes, with the end_date wheel hidden. Callers set mTextSize and then call setDate,
 * which applies the size and fills the wheels through initDate. The hour and minute wheels start
 * at the current system time. Change listeners write the selected labels into static fields read
 * by static getters, so all instances share one selection and the wheel built last wins.
 */
package com.bridefen;

import android.view.View;

import com.prinovik.android.lycheepark.R;

import java.util.ArrayList;
import java.util.Calendar;

public class InterviewTimeWheel {

    private View view;
    private WheelView start_date;
    private WheelView interview_hour;
    private WheelView interview_minute;
    private WheelView end_date;

    private ArrayList<String> listHour;
    private ArrayList<String> listMinute;

    private ArrayList<String> listLeft;

    private ArrayList<String> listRightHour;
    private ArrayList<String> listRightMinute;

    /**
     * Static, so they are shared by every instance; they hold display labels rather than indices
     * and stay null until initDate runs.
     */
    static String start_name, hour_name, minute_name, second_name;

    /**
     * Copied into each wheel's TEXT_SIZE by setDate, so it has to be assigned before setDate is
     * called.
     */
    public int mTextSize = 0;

    /**
     * viewInit runs here, so the view must already contain wheels with the start_date,
     * interview_hour, interview_minute and end_date ids.
     */
    public InterviewTimeWheel(View view) {
        super();
        this.view = view;
        viewInit();
    }

    public View getView() {
        return view;
    }

    public void viewInit() {
        start_date = (WheelView) view.findViewById(R.id.start_date);
        interview_hour = (WheelView) view.findViewById(R.id.interview_hour);
        interview_minute = (WheelView) view.findViewById(R.id.interview_minute);
        end_date = (WheelView) view.findViewById(R.id.end_date);
        end_date.setVisibility(View.GONE);
        interview_hour.setVisibility(View.VISIBLE);
        interview_minute.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before the getters return anything. Calling it again rebuilds every list and
     * adapter.
     */
    public void setDate() {
        start_date.TEXT_SIZE = mTextSize;
        interview_hour.TEXT_SIZE = mTextSize;
        interview_minute.TEXT_SIZE = mTextSize;

        initDate();
    }


    private void initDate() {
        // 时间
        listHour = new ArrayList<String>();

        // Pads to two digits, so i=7 gives "07时" and i=15 gives "15时".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                listHour.add("0" + i + "时");
            } else {
                listHour.add(i + "时");
            }
        }

        listMinute = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                listMinute.add("0" + i + "分");
            } else {
                listMinute.add(i + "分");
            }
        }

        listLeft = new ArrayList<String>();
        // 121 entries, from getDateAfterDays(0) through getDateAfterDays(120).
        for (int i = 0; i < 121; i++) {
            listLeft.add(otherUtil.getDateAfterDays(i));
        }

        // Each index holds its own hour: index 14 is "14时". This is what lets HOUR_OF_DAY be
        // passed directly to setCurrentItem.
        listRightHour = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            listRightHour.add(listHour.get(i));
        }

        listRightMinute = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            listRightMinute.add(listMinute.get(i));
        }

        // At 14:05:33 the hour wheel selects index 14 ("14时") and the minute wheel selects index 5
        // ("05分").
        Calendar c = Calendar.getInstance();
        int curHours = c.get(Calendar.HOUR_OF_DAY);//获取系统的小时
        int curMinutes = c.get(Calendar.MINUTE);//获取系统的分钟
        int curSecond = c.get(Calendar.SECOND);//获取系统的秒钟

        start_date.setVisibleItems(5);
        start_date.setAdapter(new ListWheelAdapter<String>(listLeft, 30));
        start_date.setCyclic(false);

        interview_hour.setVisibleItems(5);
        interview_hour.setAdapter(new ListWheelAdapter<String>(listRightHour, 20));
        interview_hour.setCyclic(false);
        interview_hour.setCurrentItem(curHours);
        // h and m are read back from the wheels and used below to seed the static labels, so the
        // getters match the starting position before any scroll.
        int h = interview_hour.getCurrentItem();

        interview_minute.setVisibleItems(5);
        interview_minute.setAdapter(new ListWheelAdapter<String>(listRightMinute, 20));
        interview_minute.setCyclic(false);
        interview_minute.setCurrentItem(curMinutes);
        int m = interview_minute.getCurrentItem();

        // The date wheel's current item is never set, so its label comes from entry 0,
        // getDateAfterDays(0).
        start_name = listLeft.get(0);
        hour_name = listRightHour.get(h);
        minute_name = listRightMinute.get(m);
        // No wheel exists for seconds, so this keeps the value captured at init and no listener
        // changes it.
        second_name = String.valueOf(curSecond);

        start_date.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Each listener reads the wheel's current item instead of newValue and maps it
                // back to its label list.
                int start_num = start_date.getCurrentItem();
                start_name = listLeft.get(start_num);
            }
        });

        interview_hour.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int hour_num = interview_hour.getCurrentItem();
                hour_name = listRightHour.get(hour_num);
            }
        });

        interview_minute.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int minute_num = interview_minute.getCurrentItem();
                minute_name = listRightMinute.get(minute_num);
            }
        });

    }

    /**
     * Returns whatever label the most recently built wheel wrote, or null before any setDate.
     */
    public static String getStartDate() {
        return start_name;
    }

    public static String getHourName() {
        return hour_name;
    }

    public static String getMinuteName() {
        return minute_name;
    }

    public static String getSecondName() {
        return second_name;
    }

}
