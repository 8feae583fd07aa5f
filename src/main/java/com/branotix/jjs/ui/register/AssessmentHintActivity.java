/*
 * Shows a static assessment hint screen: it sets the layout, a white status bar and a fixed
 * toolbar title, bolds the company text, and makes this activity the click handler of the image
 * view.
 */
package com.branotix.jjs.ui.register;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;

public class AssessmentHintActivity extends BaseActivity {

    private ImageView imageView;
    private TextView tvAssessmentHintCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_hint);
    }

    @Override
    public void initView() {
        setWhiteStatusBar();
        setToolbarTitle("体脂管理评估");

        imageView = (ImageView) findViewById(R.id.dsadsadsada);

        tvAssessmentHintCompany = (TextView) findViewById(R.id.tv_assessment_hint_company);
        // Fake bold thickens the drawn strokes, so the text looks bold without needing a bold
        // typeface.
        tvAssessmentHintCompany.getPaint().setFakeBoldText(true); // 加粗

    }

    /**
     * Needs initView to have run first, because imageView stays null until it is looked up there.
     */
    @Override
    public void initData() {
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
