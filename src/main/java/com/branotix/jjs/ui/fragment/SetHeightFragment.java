/*
 * Shows a ruler for picking a height and echoes the chosen value in a text view, passing each
 * change to an OnHeightChangeListener. initView loads the ruler with the fixed steps and the
 * default. initData attaches the ruler listener, so the views must exist before initData runs.
 */
package com.branotix.jjs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseFragment;
import com.branotix.jjs.view.RulerHeightView;

public class SetHeightFragment extends BaseFragment {


    private RulerHeightView rulerView;
    private TextView valueText;

    private int height;

    /**
     * Seventeen steps from 120 to 200 in increments of 5.
     */
    private String heights[] = new String[]{
            "120", "125", "130", "135", "140", "145"
            , "150", "155", "160", "165", "170", "175"
            , "180", "185", "190", "195", "200"
    };

    private OnHeightChangeListener listener;


    //默认身高
    public String defaultHeight = "165";


    public SetHeightFragment() {

        setTitle("身高");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_set_height, container, false);

    }

    @Override
    public void initData() {

        rulerView.setValueChangeListener(new RulerHeightView.OnHeightChangeListener() {
            @Override
            public void onHeightChanged(int value) {
                // Each ruler change updates the stored int, the label and the optional listener,
                // in that order.
                height = value;
                valueText.setText("" + height);
                if (listener != null) listener.onHeightChanged(height);
            }
        });
    }

    @Override
    public void initView(View view) {

        valueText = view.findViewById(R.id.tv_fragment_height_value);
        rulerView = view.findViewById(R.id.rhv_fragment_height_ruler);

        // defaultHeight is read only here, so a new value must be assigned before the view is
        // built. Until the ruler reports a change, the height field stays 0 and the listener is
        // not called.
        rulerView.setValues(heights, defaultHeight);
        valueText.setText(defaultHeight);

    }


    public void setOnHeightChangeListener(OnHeightChangeListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {

    }

    public interface OnHeightChangeListener {
        void onHeightChanged(int height);
    }
}
