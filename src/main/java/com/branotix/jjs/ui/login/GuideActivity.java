/*
 * Three-page introduction shown before login. initView inflates three page layouts into a list,
 * hands the list to GuideAdapter, and marks page 0 on the indicator. initData makes the login
 * button open LoginActivity and finish this screen, and it adds a page-change listener that keeps
 * the three indicator dots in step with the selected page.
 */
package com.branotix.jjs.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.util.Navigator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private ViewPager pager;
    private Button loginButton;
    private ImageView circle3;
    private ImageView circle2;
    private ImageView circle1;
    /**
     * This is the same list object handed to GuideAdapter, and its order is the page order.
     */
    private List<View> pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void initView() {
        loginButton = findViewById(R.id.bt_guide_login);
        pager = findViewById(R.id.vp_guide_bg);
        circle3 = findViewById(R.id.iv_guide_circle3);
        circle2 = findViewById(R.id.iv_guide_circle2);
        circle1 = findViewById(R.id.iv_guide_circle1);

        // The pages are inflated without a parent because GuideAdapter adds each page to the pager
        // itself.
        View view1 = LayoutInflater.from(this).inflate(R.layout.view_guide_1, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.view_guide_2, null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.view_guide_3, null);

        pages = new ArrayList<>();
        pages.add(view1);
        pages.add(view2);
        pages.add(view3);

        GuideAdapter adapter = new GuideAdapter(pages);
        pager.setAdapter(adapter);

        // The page listener is attached later in initData and is not called for the starting page,
        // so page 0's indicator is set here.
        updateIndicator(0);
    }

    @Override
    public void initData() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish takes the guide off the back stack, so pressing back on the login screen
                // does not return here.
                Navigator.startActivity(LoginActivity.class);
                finish();
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Exactly one dot gets the theme shape and the others get the white shape; for example,
     * position 1 highlights circle2, and any position outside 0 to 2 leaves the dots unchanged.
     */
    private void updateIndicator(int posotion) {
        switch (posotion) {
            case 0:
                circle1.setBackgroundResource(R.drawable.shape_them_100dp);
                circle2.setBackgroundResource(R.drawable.shape_slide_white_50dp);
                circle3.setBackgroundResource(R.drawable.shape_slide_white_50dp);
                break;
            case 1:
                circle1.setBackgroundResource(R.drawable.shape_slide_white_50dp);
                circle2.setBackgroundResource(R.drawable.shape_them_100dp);
                circle3.setBackgroundResource(R.drawable.shape_slide_white_50dp);
                break;
            case 2:
                circle1.setBackgroundResource(R.drawable.shape_slide_white_50dp);
                circle2.setBackgroundResource(R.drawable.shape_slide_white_50dp);
                circle3.setBackgroundResource(R.drawable.shape_them_100dp);
                break;
        }
    }

    @Override
    public void onClick(View v) {
    }


}
