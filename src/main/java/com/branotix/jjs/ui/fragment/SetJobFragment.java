/*
 * Lets the user choose an identity type from a radio group and reports it as a number to an
 * OnJobChangeListener: 1 work, 2 preparing for or in pregnancy, 3 breastfeeding, 4 free, and 0
 * until a choice is made. initView finds the group and initData attaches the change listener.
 */
package com.branotix.jjs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseFragment;

public class SetJobFragment extends BaseFragment {


    private RadioGroup radioGroup;

    private OnJobChangeListener listener;

    // 0=未选择，1=工作期,2=备孕孕期，3=哺乳期，4=空闲
    private int jobType = 0;

    public SetJobFragment() {

        setTitle("身份类型");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_set_job, container, false);

    }

    @Override
    public void initView(View view) {

        radioGroup = view.findViewById(R.id.rg_fragment_job_select);
    }

    @Override
    public void initData() {

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // An id outside the four buttons, such as -1 when the check is cleared, leaves
                // jobType as it was. The listener below is still called with that previous value;
                // after choosing work, for example, it would get 1 again.
                switch (checkedId) {
                    case R.id.rb_set_job_free:
                        //空闲
                        jobType = 4;
                        break;
                    case R.id.rb_set_job_mother:
                        // 哺乳期
                        jobType = 3;
                        break;
                    case R.id.rb_set_job_pregnant:
                        //备孕孕期
                        jobType = 2;
                        break;
                    case R.id.rb_set_job_work:
                        //工作期
                        jobType = 1;
                        break;
                }

                if (listener != null) listener.onJobChanged(jobType);
            }
        });
    }


    /**
     * Only one listener is kept; setting another replaces it.
     */
    public void setOnJobChangeListener(OnJobChangeListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {

    }

    public interface OnJobChangeListener {

        void onJobChanged(int type);
    }
}
