/*
 * Hosts an inline year-month-day wheel picker inside the page's own container and reports each
 * scroll position as a birthday string to an OnBirthdayChangeListener. initView finds the
 * container, builds the picker with showDatePicker and shows it at once. Nothing is reported until
 * the user moves a wheel, so birthday stays null until then.
 */
package com.branotix.jjs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseFragment;
import com.branotix.jjs.view.SwitchView;

import java.util.Calendar;
import java.util.Date;

public class SetBirthdayFragment extends BaseFragment {


    private SwitchView switchView;
    private TimePickerView pickerView;
    private FrameLayout pickerContainer;

    private String birthday;

    private OnBirthdayChangeListener listener;

    public SetBirthdayFragment() {

        setTitle("生日");
    }

    /**
     * Needs pickerContainer already set, since it becomes the picker's decor view. The wheels
     * start at the current date and span 1 Jan 1900 to 31 Dec 2100; Calendar months are
     * zero-based, so 0 is January and 11 is December.
     */
    public void showDatePicker() {

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);
        // Only the year, month and day wheels are shown, with three items visible and no
        // wrap-around. Neither a tap outside nor, below, the back key can dismiss it.
        pickerView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {


            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.picker_view_date, new CustomListener() {
                    @Override
                    public void customLayout(View v) {

                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.tv_sex_grey))
                .isCyclic(false)
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // Date keeps a zero-based month and years since 1900, so both are
                        // corrected. For 5 March 1990, month 2 and year 90 become 3 and 1990,
                        // giving the text 1990-3-5 with no zero padding.
                        int m = (date.getMonth() + 1);
                        int y = date.getYear() + 1900;

                        birthday = y + "-" + m + "-" + date.getDate();

                        // The listener is optional and is called on every wheel change, not only
                        // on a final choice.
                        if (listener != null) listener.onBirthdayChanged(birthday);
                    }
                })
                .setItemVisibleCount(3)
                .setLineSpacingMultiplier(3.0F)
                .setDecorView(pickerContainer)
                .setOutSideCancelable(false)
                .build();

        pickerView.setKeyBackCancelable(false);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_set_birthday, container, false);

    }

    @Override
    public void initView(View view) {

        switchView = view.findViewById(R.id.sv_fragment_set_birthday_type);
        pickerContainer = view.findViewById(R.id.fl_fragment_set_birthday_date);

        showDatePicker();
        pickerView.show(view, false);
    }

    @Override
    public void initData() {


    }


    /**
     * Set this before the user moves a wheel, since earlier changes are not replayed.
     */
    public void setOnBirthdayChangeListener(OnBirthdayChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

    }


    public interface OnBirthdayChangeListener {
        void onBirthdayChanged(String birthday);
    }
}
