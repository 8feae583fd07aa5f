/*
 * Walks the user through eight step fragments in one container and shows one at a time, with a
 * progress bar that tracks the current step. Each fragment reports its changes through a listener
 * that overwrites the matching field here, after initData has seeded those fields from the
 * fragments' defaults. On finish the values are either forwarded to UserInfoActivity or sent as
 * multipart text parts to updateMember. When the intent params carry an "index", the screen opens
 * directly on that step with the finish label, and only that step's field is submitted.
 */
package com.branotix.jjs.ui.register;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.base.BaseFragment;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.NumberUtils;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.model.ChangeUserInfoEvent;
import com.branotix.jjs.model.HttpChangeUserModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.fragment.SetAssFragment;
import com.branotix.jjs.ui.fragment.SetBirthdayFragment;
import com.branotix.jjs.ui.fragment.SetHeightFragment;
import com.branotix.jjs.ui.fragment.SetJobFragment;
import com.branotix.jjs.ui.fragment.SetSexFragment;
import com.branotix.jjs.ui.fragment.SetWaistFragment;
import com.branotix.jjs.ui.fragment.SetWeightFragment;
import com.branotix.jjs.ui.fragment.SetWeightTargetFragment;
import com.branotix.jjs.ui.login.UserInfoActivity;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 个人资料编辑
 * 个人信息填写
 */
public class SetUserDataActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Holds -1 for the full flow; otherwise a 1-based step number that picks both the fragment shown
   * on open and the single field sent by submitUserData.
   */
  private int startIndex = -1;//从startIndex开始就应该显示好提交
  private TextView nextBtn;
  private ProgressBar progressBar;
  private FrameLayout container;

  /**
   * 1-based, so step i shows list.get(i - 1); it reaches list.size() on the last step.
   */
  private int currentStep = 1;//当前的进度
  private List<Fragment> list;//所有的fragment列表
  /**
   * The share of the bar per step; with eight fragments it is 1/8 = 0.125.
   */
  private double stepProgress;//每一步的进度
  private FragmentManager fragmentManager;
  /**
   * Source tag from the intent; onClick compares it with "from_mine" to choose between opening
   * UserInfoActivity and submitting.
   */
  private String from;

  //默认的一些参数，用来提交和跳转
  private int sex;
  /**
   * Replaced in initData by today's date as year-month-day without zero padding, so the month and
   * day may be single digits.
   */
  private String birthday = "";
  private int height;
  /**
   * 0 means no job type has been chosen; in the full flow the finish click is refused while it
   * stays 0.
   */
  private int identity = 0;
  private double weight;
  private double targetWeight;
  private int waist;
  private double hip;


  private SetSexFragment sexFragment;
  private SetBirthdayFragment birthdayFragment;
  private SetHeightFragment heightFragment;
  private SetWeightFragment weightFragment;//当前体重
  private SetWeightTargetFragment targetWeightFragment;//目标体重
  private SetWaistFragment waistFragment;
  private SetAssFragment assFragment;
  private SetJobFragment jobFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_user_data);
  }

  @Override
  public void initView() {
    setTransparentStatusBar();
    // Only the first step's title is set here; later titles come from each fragment's getTitle in
    // showCurrentFragment.
    setToolbarTitle("性别");
    from = Navigator.getFrom(getIntent());//获取来源
    HashMap<String, Object> map = null;
    // If the params map is null, or "index" is missing or not an Integer, the unboxing or cast
    // throws here, and the catch leaves startIndex at -1, so the full flow runs.
    try {
      map = Navigator.getParamsMap(getIntent());
      startIndex = (int) map.get("index");//获取开始位置
    } catch (Exception e) {
      e.printStackTrace();
    }
    nextBtn = (TextView) findViewById(R.id.tv_set_user_data_next);
    progressBar = (ProgressBar) findViewById(R.id.pb_set_user_data_pb);
    container = (FrameLayout) findViewById(R.id.fl_set_user_data_fl);
    // Must run after startIndex is read because it jumps to that step. It also creates the step fragments,
    // which initData reads.
    setupFragments();
  }



  @Override
  public void initData() {
    // Seeds every submitted field from the fragment defaults, so a step the user never touches
    // still sends the value its fragment starts with. If any read throws, the assignments after it
    // are skipped and those fields keep their declared defaults.
    try {
      height = Integer.parseInt(heightFragment.defaultHeight);//默认的身高，获取赋值
      Calendar cal = Calendar.getInstance();
      // Calendar.MONTH is zero-based, hence the + 1.
      birthday = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1)
              + "-" + cal.get(Calendar.DATE);
      waist = waistFragment.initialValue;//默认的腰围
      weight = NumberUtils.round(weightFragment.initialWeight);
      targetWeight = NumberUtils.round(targetWeightFragment.initialWeight);
      sex = sexFragment.sex;
      hip = NumberUtils.round(assFragment.defaultAss);
    } catch (Exception e) {
      e.printStackTrace();
    }


    nextBtn.setOnClickListener(this);
    // From here on, the listeners are the only writers of these fields, so the values sent always
    // mirror the latest change in each fragment.
    sexFragment.setSexListener(new SetSexFragment.OnSexSelectedListener() {
      @Override
      public void onSexSelected(int sex) {
        SetUserDataActivity.this.sex = sex;
      }
    });
    birthdayFragment.setOnBirthdayChangeListener(new SetBirthdayFragment.OnBirthdayChangeListener() {
      @Override
      public void onBirthdayChanged(String newBirthday) {
        birthday = newBirthday;
      }
    });
    heightFragment.setOnHeightChangeListener(new SetHeightFragment.OnHeightChangeListener() {
      @Override
      public void onHeightChanged(int newHeight) {
        height = newHeight;
      }
    });
    jobFragment.setOnJobChangeListener(new SetJobFragment.OnJobChangeListener() {
      @Override
      public void onJobChanged(int newIdentity) {
        identity = newIdentity;
      }
    });

    weightFragment.setWeightListener(new SetWeightFragment.OnWeightChangeListener() {
      @Override
      public void onWeightChanged(double newWeight) {
        weight = newWeight;
      }
    });

    // The target weight fragment reuses the weight fragment's listener interface and feeds
    // targetWeight rather than weight.
    targetWeightFragment.setWeightTargetListener(new SetWeightFragment.OnWeightChangeListener() {
      @Override
      public void onWeightChanged(double newWeightTarget) {
        targetWeight = newWeightTarget;
      }
    });

    waistFragment.setWaistListener(new SetWaistFragment.OnWaistChangeListener() {
      @Override
      public void onWaistChanged(int newWaist) {
        waist = newWaist;
      }
    });

    assFragment.setOnAssChangeListener(new SetAssFragment.OnAssChangeListener() {
      @Override
      public void onAssChanged(double newAss) {
        hip = newAss;
      }
    });

  }

  public void updateProgress() {
    // Example: step 3 of 8 gives 3 * 0.125 = 0.375, so the bar is set to (int) 37.5 = 37. The last
    // step gives 1.0, which sets it to 100.
    double progress = currentStep * stepProgress;
    // The animated setProgress(int, boolean) overload exists only from API 24, so older versions
    // take the plain setter.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      progressBar.setProgress((int) (progress * 100D), true);
    } else {
      progressBar.setProgress((int) (progress * 100));
    }
  }

  private void setupFragments() {
    // The order of list defines the step numbers: 1 sex, 2 birthday, 3 height, 4 weight, 5 target
    // weight, 6 waist, 7 hip, 8 job. These are the numbers that the startIndex cases in
    // submitUserData use.
    list = new ArrayList<>();

    fragmentManager = getSupportFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();
    sexFragment = new SetSexFragment();
    birthdayFragment = new SetBirthdayFragment();
    heightFragment = new SetHeightFragment();
    weightFragment = new SetWeightFragment();
    targetWeightFragment = new SetWeightTargetFragment();
    waistFragment = new SetWaistFragment();
    assFragment = new SetAssFragment();
    jobFragment = new SetJobFragment();
    list.add(sexFragment);
    list.add(birthdayFragment);
    list.add(heightFragment);
    list.add(weightFragment);
    list.add(targetWeightFragment);
    list.add(waistFragment);
    list.add(assFragment);
    list.add(jobFragment);

    // All fragments are added at once and then toggled with show and hide, so each one keeps its
    // views and its selected value while the user moves between steps.
    ft.add(R.id.fl_set_user_data_fl, sexFragment);
    ft.add(R.id.fl_set_user_data_fl, birthdayFragment);
    ft.add(R.id.fl_set_user_data_fl, heightFragment);
    ft.add(R.id.fl_set_user_data_fl, weightFragment);
    ft.add(R.id.fl_set_user_data_fl, targetWeightFragment);
    ft.add(R.id.fl_set_user_data_fl, waistFragment);
    ft.add(R.id.fl_set_user_data_fl, assFragment);
    ft.add(R.id.fl_set_user_data_fl, jobFragment);
    ft.show(sexFragment);
    ft.hide(birthdayFragment);
    ft.hide(heightFragment);
    ft.hide(weightFragment);
    ft.hide(targetWeightFragment);
    ft.hide(waistFragment);
    ft.hide(assFragment);
    ft.hide(jobFragment);
    ft.commit();

    //每一步占的进度
    stepProgress = 1D / list.size();
    updateProgress();

    // For a single-step edit, this jumps straight to that step's progress, fragment and title. It
    // also sets the finish label, so the first click submits.
    if (startIndex != -1) {
      currentStep = startIndex;
      updateProgress();
      showCurrentFragment();
      nextBtn.setText("完成");
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_set_user_data_next) {
      // The button's label acts as the state: "下一步" advances one step and "完成" finishes.
      if (nextBtn.getText().equals("下一步")) {
        currentStep++;
        updateProgress();

        showCurrentFragment();

        // Once the last step is shown, the label switches, so the next click takes the finish
        // branch.
        if (currentStep == list.size()) {
          nextBtn.setText("完成");
        }
      } else if (nextBtn.getText().equals("完成")) {
        // Only the full flow requires a job type; a single-step edit submits whatever identity
        // holds.
        if (identity == 0 && startIndex == -1) {
          ToastUtils.showToast("请选择身份类型");
          return;
        }
        // This only navigates on when the full flow was not opened from "from_mine". A single-step
        // edit, or the full flow from "from_mine", submits directly to the server.
        if (!from.equals("from_mine") && startIndex == -1)
          goToUserInfo();
        else
          submitUserData();
      }
    }
  }


  /**
   * 显示正在显示的Fragment
   */
  private void showCurrentFragment() {
    FragmentTransaction ft = fragmentManager.beginTransaction();
    // Walks the 1-based step numbers, showing only currentStep and hiding the rest in one
    // transaction. Every list entry must be a BaseFragment, or the cast used for the title throws.
    for (int i = 1; i <= list.size(); i++) {
      if (i == currentStep) {
        ft.show(list.get(i - 1));
        toolbarTitle.setText(((BaseFragment) list.get(i - 1)).getTitle());
      } else {
        ft.hide(list.get(i - 1));
      }
    }
    ft.commit();
  }

  private void goToUserInfo() {
    // Carries all eight values and the source tag to UserInfoActivity; finish() then removes this
    // screen from the back stack.
    ParamsMap paramsMap = new ParamsMap();
    paramsMap.add("userSex", sex);
    paramsMap.add("userBirthday", birthday);
    paramsMap.add("userHeight", height);
    paramsMap.add("userIdentity", identity);
    paramsMap.add("userWeight", weight);
    paramsMap.add("userWeightTarget", targetWeight);
    paramsMap.add("userWaist", waist);
    paramsMap.add("userAss", hip);

    paramsMap.add("from", from);
    Navigator.startActivityWithParams(UserInfoActivity.class, paramsMap);
    finish();
  }


  //submit
  private void submitUserData() {

    // Each value becomes a text/plain part through string concatenation, so an int such as 170 is
    // sent as "170" and a double as its Java text form, such as "60.5".
    RequestBody partSex = RequestBody.create(MediaType.parse("text/plain"), sex + "");
    RequestBody partAss = RequestBody.create(MediaType.parse("text/plain"), hip + "");
    RequestBody partBirthday = RequestBody.create(MediaType.parse("text/plain"), birthday);
    RequestBody partWeight = RequestBody.create(MediaType.parse("text/plain"), weight + "");
    RequestBody partWeightTarget = RequestBody.create(MediaType.parse("text/plain"), targetWeight + "");
    RequestBody partHeight = RequestBody.create(MediaType.parse("text/plain"), height + "");
    RequestBody partWaist = RequestBody.create(MediaType.parse("text/plain"), waist + "");
    RequestBody partIdentity = RequestBody.create(MediaType.parse("text/plain"), identity + "");
    HashMap<String, RequestBody> maps = new HashMap<>();

    // startIndex -1 sends all eight fields, while 1 to 8 send only the field of that step, in the
    // same order as list. Any other value leaves the map empty.
    switch (startIndex) {
      case -1:
        maps.put("sex", partSex);
        maps.put("birth_time", partBirthday);
        maps.put("height", partHeight);
        maps.put("weight", partWeight);
        maps.put("target_weight", partWeightTarget);
        maps.put("waistline", partWaist);
        maps.put("hipline", partAss);
        maps.put("identity", partIdentity);
        break;
      case 1:
        maps.put("sex", partSex);
        break;
      case 2:
        maps.put("birth_time", partBirthday);
        break;
      case 3:
        maps.put("height", partHeight);
        break;
      case 4:
        maps.put("weight", partWeight);

        break;
      case 5:
        maps.put("target_weight", partWeightTarget);

        break;
      case 6:
        maps.put("waistline", partWaist);

        break;
      case 7:
        maps.put("hipline", partAss);
        break;
      case 8:
        maps.put("identity", partIdentity);
        break;
    }
    Observable request = ApiClient.getApiService().updateMember(maps);

    // The loading dialog is shown before the request starts; the callbacks below never dismiss it
    // themselves.
    DialogUtils.showLoading();
    ApiClient.request(request, new HttpCallback<HttpChangeUserModel>() {
      @Override
      public void onSuccess(HttpChangeUserModel data, String msg) {
        // Posts ChangeUserInfoEvent to EventBus subscribers and then closes the screen. On error
        // the screen stays open with a toast, so the user can press finish again.
        EventBus.getDefault().post(new ChangeUserInfoEvent());
        finish();
      }

      @Override
      public void onError(String errorMessage) {
        ToastUtils.showToast(errorMessage);
      }

      @Override
      public void onComplete() {
      }
    });

  }

}
