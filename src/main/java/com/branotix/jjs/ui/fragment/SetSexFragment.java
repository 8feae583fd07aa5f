/*
 * Shows two options, woman and man, and reports the chosen one as 1 or 2 to a registered
 * OnSexSelectedListener once that option's progress ring finishes animating. initView binds the
 * views, wires both image taps, and then replays the tap path for the side named by the sex field.
 * Each path disables the other image, starts its own ring, swaps both icons and label colours, and
 * resets the other ring. The finish callback re-enables the other image and notifies the listener.
 */
package com.branotix.jjs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseFragment;
import com.branotix.jjs.view.ProgressCircleView;

public class SetSexFragment extends BaseFragment {

    private ProgressCircleView womanProgress;
    private ProgressCircleView manProgress;
    private ImageView womanImage;
    private ImageView manImage;
    private TextView womanText;
    private TextView manText;
    /**
     * Read only when initView runs, so it must be set before then to choose the starting side.
     * Taps report through the listener and never write back here.
     */
    public int sex = 2;

    public SetSexFragment() {
        setTitle("性别");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container, leaving the attach to the
        // fragment machinery.
        return inflater.inflate(R.layout.fragment_set_sex, container, false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView(View rootView) {
        womanProgress = rootView.findViewById(R.id.pcv_fragment_sex_woman);
        manProgress = rootView.findViewById(R.id.pcv_fragment_sex_man);
        womanImage = rootView.findViewById(R.id.iv_fragment_sex_woman);
        manImage = rootView.findViewById(R.id.iv_fragment_sex_man);
        womanText = rootView.findViewById(R.id.tv_fragment_sex_woman);
        manText = rootView.findViewById(R.id.tv_fragment_sex_man);
        // The woman tap locks the man image until the animation ends, so the two rings cannot run
        // at once. The man side is then shown in its grey, unselected state.
        womanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manImage.setClickable(false);
                // The finish work is handed to AppHelper.runOnMainThread before it touches views.
                // The listener is looked up only then, so a listener set during the animation
                // still receives the result.
                womanProgress.startAnimation(new ProgressCircleView.FinishListener() {
                    @Override
                    public void onFinish() {
                        AppHelper.runOnMainThread(new AppHelper.Task() {
                            @Override
                            public void run() {
                                manImage.setClickable(true);
                                if (sexListener != null) {
                                    sexListener.onSexSelected(1);
                                }
                            }
                        });
                    }
                });


                // The underscore-suffixed drawable and the them colour mark the chosen side. The
                // plain drawable and tv_sex_grey mark the other.
                womanImage.setImageResource(R.drawable.ic_user_lady_);
                womanText.setTextColor(getResources().getColor(R.color.them));
                manProgress.reset();
                manImage.setImageResource(R.drawable.ic_user_man);
                manText.setTextColor(getResources().getColor(R.color.tv_sex_grey));
            }
        });
        // This mirrors the woman handler with the roles swapped, and it reports 2 when its ring
        // finishes.
        manImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                womanImage.setClickable(false);
                manProgress.startAnimation(new ProgressCircleView.FinishListener() {
                    @Override
                    public void onFinish() {
                        AppHelper.runOnMainThread(new AppHelper.Task() {
                            @Override
                            public void run() {
                                womanImage.setClickable(true);
                                if (sexListener != null) {
                                    sexListener.onSexSelected(2);
                                }
                            }
                        });
                    }
                });

                manImage.setImageResource(R.drawable.ic_user_man_);
                manText.setTextColor(getResources().getColor(R.color.them));
                womanText.setTextColor(getResources().getColor(R.color.tv_sex_grey));
                womanProgress.reset();
                womanImage.setImageResource(R.drawable.ic_user_lady);
            }
        });

        // Here the tap path is replayed, so the default value of 2 animates the man ring on every
        // view creation. A listener registered before the ring finishes therefore receives 2
        // without any tap.
        if (sex == 2) {
            womanImage.setClickable(false);
            manProgress.startAnimation(new ProgressCircleView.FinishListener() {
                @Override
                public void onFinish() {
                    AppHelper.runOnMainThread(new AppHelper.Task() {
                        @Override
                        public void run() {
                            womanImage.setClickable(true);
                            if (sexListener != null) {
                                sexListener.onSexSelected(2);
                            }
                        }
                    });
                }
            });

            manImage.setImageResource(R.drawable.ic_user_man_);
            manText.setTextColor(getResources().getColor(R.color.them));
            womanText.setTextColor(getResources().getColor(R.color.tv_sex_grey));
            womanProgress.reset();
            womanImage.setImageResource(R.drawable.ic_user_lady);
        } else {
            // Any value other than 2 starts the same way as a tap on the woman option.
            manImage.setClickable(false);
            womanProgress.startAnimation(new ProgressCircleView.FinishListener() {
                @Override
                public void onFinish() {
                    AppHelper.runOnMainThread(new AppHelper.Task() {
                        @Override
                        public void run() {
                            manImage.setClickable(true);
                            if (sexListener != null) {
                                sexListener.onSexSelected(1);
                            }
                        }
                    });
                }
            });

            womanImage.setImageResource(R.drawable.ic_user_lady_);
            womanText.setTextColor(getResources().getColor(R.color.them));
            manProgress.reset();
            manImage.setImageResource(R.drawable.ic_user_man);
            manText.setTextColor(getResources().getColor(R.color.tv_sex_grey));
        }
    }

    @Override
    public void initData() {
    }

    /**
     * It stays null until setSexListener is called, and in that case finished animations only
     * re-enable the other image.
     */
    private OnSexSelectedListener sexListener;

    public void setSexListener(OnSexSelectedListener listener) {
        this.sexListener = listener;
    }

    /**
     * It receives 1 for the woman option and 2 for the man option.
     */
    public interface OnSexSelectedListener {
        void onSexSelected(int sex);
    }
}
