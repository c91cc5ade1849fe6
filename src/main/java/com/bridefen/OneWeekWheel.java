/*
 * Builds a start/end date pair from two wheels in a supplied view. The start wheel offers today
 * plus the next 7 days. The end wheel shows 8 consecutive dates beginning at the chosen start,
 * taken from a 15-day list. Picking a start rebuilds the end window and resets the end to the
 * start date. The labels live in static fields shared by every instance.
 */
package com.bridefen;

import android.view.View;

import com.prinovik.android.lycheepark.R;

import java.util.ArrayList;

public class OneWeekWheel {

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

    public OneWeekWheel(View view) {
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

        // 15 entries = 8 start choices + 7 more days. The last start (index 7) therefore needs
        // indices 7..14, which fit exactly.
        for (int i = 0; i < 15; i++) {
            list.add(otherUtil.getDateAfterDays(i));
        }

        listLeft = new ArrayList<String>();
        for (int i = 0; i < 8; i++) {
            listLeft.add(otherUtil.getDateAfterDays(i));
        }

        listRight = new ArrayList<String>();
        for (int i = 0; i < 8; i++) {
            // The initial window has offset 0, so it matches listLeft.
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

                // listRight is refilled in place, and a new adapter is installed below so the
                // wheel picks up the new contents.
                listRight.clear();
                // The window follows newValue. For example, newValue 3 copies list entries 3..10.
                for (int i = newValue; i < newValue + 8; i++) {
                    listRight.add(list.get(i));
                }

                end_date.setAdapter(new ListWheelAdapter<String>(
                        listRight, 30));
                // Resets the end to the window's first entry, which is the same date as the start,
                // and sets end_name to match.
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
