/*
 * Builds a start/end date pair spanning up to 91 days. The start wheel offers today plus the next
 * 30 days. The end wheel shows 91 consecutive dates beginning at the chosen start, taken from a
 * 121-day list. Choosing a start rebuilds the end window and resets the end to that start date.
 * The selections are kept in static fields shared by all instances.
 */
package com.bridefen;

import android.view.View;

import com.prinovik.android.lycheepark.R;

import java.util.ArrayList;

public class ThreeMonthsWheel {

    private View view;
    private WheelView start_date;
    private WheelView end_date;

    private ArrayList<String> list;

    private ArrayList<String> listLeft;

    private ArrayList<String> listRight;


    /**
     * Static and shared across instances; null until initDate runs.
     */
    static String start_name, end_name;

    public int mTextSize = 0;

    public ThreeMonthsWheel(View view) {
        super();
        this.view = view;
        viewInit();
    }

    public View getView() {
        return view;
    }

    public void viewInit() {
        start_date = (WheelView) view.findViewById(R.id.start_date);
        end_date = (WheelView) view.findViewById(R.id.end_date);

    }

    public void setDate() {
        start_date.TEXT_SIZE = mTextSize;
        end_date.TEXT_SIZE = mTextSize;

        initDate();
    }


    private void initDate() {
        // 时间
        list = new ArrayList<String>();

        // 121 entries = 31 start choices + 90 more days. The last start (index 30) needs indices
        // 30..120, which fit exactly.
        for (int i = 0; i < 121; i++) {
            list.add(otherUtil.getDateAfterDays(i));
        }

        listLeft = new ArrayList<String>();
        for (int i = 0; i < 31; i++) {
            listLeft.add(otherUtil.getDateAfterDays(i));
        }

        listRight = new ArrayList<String>();
        for (int i = 0; i < 91; i++) {
            // The initial window starts at offset 0, covering days 0..90.
            listRight.add(list.get(i));
        }

        start_date.setVisibleItems(5);
        start_date.setAdapter(new ListWheelAdapter<String>(listLeft, 30));
        start_date.setCyclic(false);

        end_date.setVisibleItems(5);
        end_date.setAdapter(new ListWheelAdapter<String>(listRight, 30));
        end_date.setCyclic(false);

        start_name = listLeft.get(0);
        end_name = listRight.get(0);

        start_date.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                int start_num = start_date.getCurrentItem();
                start_name = listLeft.get(start_num);

                listRight.clear();
                // For example, newValue 10 copies list entries 10..100 into the end wheel.
                for (int i = newValue; i < newValue + 91; i++) {
                    listRight.add(list.get(i));
                }

                end_date.setAdapter(new ListWheelAdapter<String>(
                        listRight, 30));
                // The end jumps back to index 0, which is the selected start date itself.
                end_date.setCurrentItem(0);
                end_name = listRight.get(0);
            }
        });

        end_date.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int end_num = end_date.getCurrentItem();
                end_name = listRight.get(end_num);
            }
        });
    }

    public static String getStartDate() {
        return start_name;
    }

    public static String getEndDate() {
        return end_name;
    }

}
