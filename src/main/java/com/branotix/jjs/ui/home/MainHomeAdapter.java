/*
 * Renders the single home-page card and wires its widgets to navigation and search. convert calls
 * bindViews, which looks up every child view into fields and builds two nested lists: a fixed row
 * of meal times and a four-column food-category grid. It then calls bindClickListeners, which
 * attaches handlers to those fields. loadHomeData fetches the member home data from the server and
 * hands it to renderHomeData, which fills the same fields: the course card, body measurements and
 * progress, a today's-diet section that depends on membership, and the categories. setCountBadge
 * and clearSearchFocus are called from outside and act on fields that only exist after convert has
 * run.
 */
package com.branotix.jjs.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.model.BaseModel;
import com.branotix.jjs.model.FoodAndTimeModel;
import com.branotix.jjs.model.HttpHomeModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.model.UserModel;
import com.branotix.jjs.ui.home.ask.AskHomeActivity;
import com.branotix.jjs.ui.home.one.OneHomeActivity;
import com.branotix.jjs.ui.home.search.HomeSearchActivity;
import com.branotix.jjs.ui.register.SetUserDataActivity;
import com.branotix.jjs.util.AppPrefs;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.InputMethodUtils;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.util.ViewSizeUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.view.TargetWeightProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName MainHomeAdapter.class
 * @Description 首页首页
 */
public class MainHomeAdapter extends BaseQuickAdapter<BaseModel, BaseViewHolder> {

    /**
     * Badge text view driven by setCountBadge; it stays null until the first convert call, which
     * is why setCountBadge checks for null.
     */
    private AppCompatTextView countView;
    private LinearLayout weightLayout;
    private LinearLayout hasDelLayout;
    private TextView weightLabel;
    private TextView hasDelLabel;
    private RelativeLayout waistLayout;
    private RelativeLayout assLayout;
    private TextView progressView;
    private View line4View;
    private View line5View;

    private ImageView oneImage;
    private TextView oneStayDaysView;
    private TextView oneStartView;
    private TextView oneTitleView;
    private TextView oneTypeView;

    private TextView askView;
    private TextView aliveView;
    private RelativeLayout talkLayout;
    private TextView allView;
    private RelativeLayout oneLayout;

    private TextView deletedWeightView;
    private TargetWeightProgressView targetWeightProgress;
    private TextView weightView;
    private TextView bmiView;
    private TextView fatView;
    private TextView waistView;
    private TextView assView;

    private TextView todayTitleView;
    private TextView todayFoodLabel;
    private TextView todayMealView;
    private TextView todayAddLabel;
    private TextView todayMealAppendView;
    private RecyclerView todayRecyclerView;
    private MainHomeTodayEatAdapter todayEatAdapter;
    /**
     * Three fixed meal entries built in bindViews and shown by todayEatAdapter in the non-member
     * layout.
     */
    private List<FoodAndTimeModel> foodTimes;

    private EditText searchEdit;
    private RecyclerView foodRecyclerView;
    private MainFoodTypeAdapter foodTypeAdapter;
    /**
     * The same list instance that foodTypeAdapter holds. renderHomeData refills it in place, and
     * the category click handler indexes it by adapter position, so the grid and the clicks stay
     * in step only while both use this one instance.
     */
    private List<HttpHomeModel.FoodCategoryBean> foodCategories;

    /**
     * Shown in the meal and meal-append rows whenever the server value is null or empty, and in
     * both rows when there is no today-food data at all.
     */
    private String placeholderText = "待设置";

    /**
     * Every item inflates item_main_home. The item passed to convert is not read, because all
     * content comes from fields and from loadHomeData.
     */
    public MainHomeAdapter(@Nullable List<BaseModel> data) {
        super(R.layout.item_main_home, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BaseModel item) {
        // bindViews must run before bindClickListeners, because the listeners are attached to the
        // views and nested adapters it assigns. Each convert call looks the views up again and
        // recreates the nested lists and adapters.
        bindViews(helper);
        bindClickListeners();
    }

    private void bindClickListeners() {
        aliveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast("敬请期待");
            }
        });
        talkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the chat target. With no dietitian account, the user gets a private chat
                // with the planner, using the planner's real name and IM account; with neither
                // account, an error toast appears. When a dietitian account is set, the
                // conversation list opens instead.
                if (AppPrefs.getUser().getMemberInfo().getDietitian_accid() == null){
                    if (AppPrefs.getUser().getMemberInfo().getPlanner_accid() != null){
                        UserModel.MemberInfoBean.PlannerAccidBean planner = AppPrefs.getUser().getMemberInfo().getPlanner_accid();
                        Navigator.startPrivateChat(planner.getRealname(),planner.getIm_accid());
                    }else {
                        ToastUtils.showToast("聊天对象获取异常");
                    }

                }else {
                    Navigator.openTalkList();
                }

            }
        });


        foodTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ParamsMap paramsMap = new ParamsMap();
                // position indexes foodCategories, the list backing this grid, so the tapped
                // cell's id is sent as "type" and its title as "search".
                paramsMap.add("type", "" + foodCategories.get(position).getId());
                paramsMap.add("search", "" + foodCategories.get(position).getTitle());
                Navigator.startActivityWithParams(HomeSearchActivity.class, paramsMap);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is handled. Any other action returns false and is
                // left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    String keyword = "" + searchEdit.getText().toString();
                    // An empty query shows a prompt toast and returns true, which consumes the
                    // action without opening the search screen.
                    if (TextUtils.isEmpty(keyword)){
                        ToastUtils.showToast("请输入搜索内容");
                        return true;
                    }

                    ParamsMap paramsMap = new ParamsMap();
                    // Typed text is sent only as "search", without the "type" key that the
                    // category grid adds.
                    paramsMap.add("search", "" + keyword);
                    Navigator.startActivityWithParams(HomeSearchActivity.class,paramsMap);
                }
                return false;
            }
        });

        todayEatAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Every meal row opens the purchase hint screen, whatever the position. These rows
                // are visible only to non-members.
                getContext().startActivity(new Intent(getContext(), ServiceBuyHintActivity.class));
            }
        });

        weightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamsMap paramsMap = new ParamsMap();
                // Each measurement area opens SetUserDataActivity with its own "index": 4 for both
                // the weight block and its label, 5 for the target progress view, 6 for waist and
                // 7 for hip.
                paramsMap.add("index",4);
                Navigator.startActivityWithParams(SetUserDataActivity.class,paramsMap);
            }
        });

        weightLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("index",4);
                Navigator.startActivityWithParams(SetUserDataActivity.class,paramsMap);
            }
        });

        targetWeightProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("index",5);
                Navigator.startActivityWithParams(SetUserDataActivity.class,paramsMap);
            }
        });

        waistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("index",6);
                Navigator.startActivityWithParams(SetUserDataActivity.class,paramsMap);
            }
        });

        assLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamsMap paramsMap = new ParamsMap();
                paramsMap.add("index",7);
                Navigator.startActivityWithParams(SetUserDataActivity.class,paramsMap);
            }
        });
        allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "all" text and the course image both open OneHomeActivity.
                Navigator.startActivity(OneHomeActivity.class);
            }
        });
        oneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startActivity(OneHomeActivity.class);
            }
        });
        askView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startActivity(AskHomeActivity.class);
            }
        });


    }

    // 拉取数据
    public void loadHomeData(){
        // The result arrives in the HttpCallback. A null body is ignored, so the screen keeps its
        // earlier values, and an error only shows its message as a toast. renderHomeData writes
        // into fields set by bindViews, so this must be called after convert has run.
        ApiClient.request(ApiClient.getApiService().getMemberHome(), new HttpCallback<HttpHomeModel>() {
            @Override
            public void onSuccess(HttpHomeModel data, String codeMsg) {
                if (data == null){
                    return;
                }

                renderHomeData(data);
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Acts only while the search box has focus: it drops the focus and hides the keyboard.
     * Otherwise it does nothing. It relies on searchEdit having been assigned in bindViews.
     */
    public void clearSearchFocus(){
        if (searchEdit.hasFocus()){
            searchEdit.clearFocus();
            InputMethodUtils.hideKeyboard();
        }

    }

    private void bindViews(BaseViewHolder helper) {
        countView = helper.getView(R.id.tv_main_home_count);
        weightLayout = helper.getView(R.id.ll_main_home_weight);
        hasDelLayout = helper.getView(R.id.ll_main_home_hasDel);
        weightLabel = helper.getView(R.id.ll_main_home_weight_);
        hasDelLabel = helper.getView(R.id.ll_main_home_hasDel_);
        waistLayout = helper.getView(R.id.rl_main_home_waist);
        assLayout = helper.getView(R.id.rl_main_home_ass);
        progressView = helper.getView(R.id.tv_main_home_progress);
        line4View = helper.getView(R.id.v_main_home_line4);
        line5View = helper.getView(R.id.v_main_home_line5);

        oneImage = helper.getView(R.id.iv_main_home_one);
        oneStayDaysView = helper.getView(R.id.tv_main_home_one_stay_days);
        oneStartView = helper.getView(R.id.tv_main_home_one_start);
        oneTitleView = helper.getView(R.id.tv_main_home_one_title);
        oneTypeView = helper.getView(R.id.tv_main_home_one_type);

        askView = helper.getView(R.id.tv_main_home_ask);
        aliveView = helper.getView(R.id.tv_main_home_alive);
        talkLayout = helper.getView(R.id.rl_main_home_talk);
        allView = helper.getView(R.id.tv_main_home_all);
        oneLayout = helper.getView(R.id.rl_main_home_one);

        deletedWeightView = helper.getView(R.id.tv_main_home_weight_del);
        targetWeightProgress = helper.getView(R.id.progress_main_home_target);
        weightView = helper.getView(R.id.tv_main_home_weight);
        bmiView = helper.getView(R.id.tv_main_home_bmi_value);
        fatView = helper.getView(R.id.tv_main_home_fat_value);
        waistView = helper.getView(R.id.tv_main_home_waist_value);
        assView = helper.getView(R.id.tv_main_home_ass_value);

        todayTitleView = helper.getView(R.id.tv_main_home_today);
        todayFoodLabel = helper.getView(R.id.tv_main_home_today_food_);
        todayMealView = helper.getView(R.id.tv_main_home_today_food);
        todayAddLabel = helper.getView(R.id.tv_main_home_today_food_add_);
        todayMealAppendView = helper.getView(R.id.tv_main_home_today_food_add);

        // Three fixed entries, each with an icon resource, a time and a label: breakfast at 7:15,
        // lunch at 12:40 and dinner at 18:05. They are shown in a horizontal list.
        foodTimes = new ArrayList<>();
        foodTimes.add(new FoodAndTimeModel(R.mipmap.zaocan_shipu,"7:15","早餐食谱"));
        foodTimes.add(new FoodAndTimeModel(R.mipmap.wucan_shipu,"12:40","午餐食谱"));
        foodTimes.add(new FoodAndTimeModel(R.mipmap.wancan_shipu,"18:05","晚餐食谱"));
        todayRecyclerView = helper.getView(R.id.rv_main_home_today);
        foodRecyclerView = helper.getView(R.id.rv_main_home_food);

        todayEatAdapter = new MainHomeTodayEatAdapter(foodTimes);
        todayRecyclerView.setAdapter(todayEatAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        todayRecyclerView.setLayoutManager(linearLayoutManager);

        searchEdit = helper.getView(R.id.et_main_home_search);

        // The category grid starts empty with four columns and is filled later by renderHomeData.
        foodCategories = new ArrayList<>();
        foodRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        foodTypeAdapter = new MainFoodTypeAdapter(foodCategories);
        // The adapter is given the same list that was passed to its constructor, so it and
        // foodCategories share one instance.
        foodTypeAdapter.setNewData(foodCategories);
        foodRecyclerView.setAdapter(foodTypeAdapter);
    }

    private void renderHomeData(HttpHomeModel model){
        // Each section is updated only when its part of the model is non-null. A missing section
        // keeps whatever text it already showed.
        if (model.getCourseList() != null){
            HttpHomeModel.CourseListBean courseListBean = model.getCourseList();
            // 图片高度按 363:200 的宽高比计算
            int minH = (int) (oneImage.getWidth() * 200.0f / 363.0f);
            ViewSizeUtils.setViewSizeByRatio(oneImage,oneImage.getWidth(),minH);
            ImageLoader2.loadListImage(20,courseListBean.getFile_path(),oneImage);
            oneStayDaysView.setText("你已经连续坚持学习了" + courseListBean.getStay_days() + "天继续加油努力喔！");
            oneTitleView.setText("" + courseListBean.getTitle());
            oneTypeView.setText("" + courseListBean.getCategory_name());
        }
        if (model.getInfo() != null){
            HttpHomeModel.InfoBean infoBean = model.getInfo();

            // String concatenation turns each server value into display text.
            String alreadyWeight = "" + infoBean.getAlready_weight();// 已减重
            String currentWeight = "" + infoBean.getCurrent_weight();// 现体重
            String bmi = "" + infoBean.getBmi();// bmi
            String bodyFat = "" + infoBean.getBody_fat();// 脂肪
            String waistline = "" + infoBean.getWaistline(); // 腰围
            String hipline = "" + infoBean.getHipline();// 臀围
            String percentage = infoBean.getPercentage(); // 完成进度

            deletedWeightView.setText(alreadyWeight);
            weightView.setText(currentWeight);
            bmiView.setText(bmi);
            fatView.setText("" + bodyFat);

            // Waist and hip are shown as whole numbers. A null or empty value gives 0, and "72.8"
            // parses to 72.8, which the cast truncates to 72.
            int waistInt = TextUtils.isEmpty(infoBean.getWaistline()) ? 0 : (int) Float.parseFloat(waistline);
            waistView.setText("" + waistInt);

            int hipInt = TextUtils.isEmpty(infoBean.getHipline()) ? 0 : (int) Float.parseFloat(hipline);
            assView.setText("" + hipInt);
            progressView.setText("完成进度：" + percentage + "%");

            // The progress value defaults to 0 when parsing fails. For example, null or "abc"
            // throws, the exception is caught and 0 is passed to the progress view, while the
            // label above still shows the raw text.
            float percentageFloat = 0;
            try {
                percentageFloat = Float.parseFloat(percentage);
            } catch (Exception e) {
                e.printStackTrace();
            }

            targetWeightProgress.setTargetProgress(infoBean.getTarget_weight(),percentageFloat);
        }

        // Members see the meal and meal-append rows with their labels and separators, and the
        // fixed meal list is hidden.
        if (model.isIsVip()){
            todayMealView.setVisibility(View.VISIBLE);
            todayFoodLabel.setVisibility(View.VISIBLE);
            todayMealAppendView.setVisibility(View.VISIBLE);
            todayAddLabel.setVisibility(View.VISIBLE);
            line4View.setVisibility(View.VISIBLE);
            line5View.setVisibility(View.VISIBLE);
            todayRecyclerView.setVisibility(View.GONE);

            // 有数据才显示
            if (model.getTodayFood() != null){
                HttpHomeModel.TodayFoodBean todayFoodBean = model.getTodayFood();
                // A blank title falls back to the default heading, and a blank meal or append
                // value falls back to placeholderText.
                String title = TextUtils.isEmpty(todayFoodBean.getTitle()) ? "今日饮食" : todayFoodBean.getTitle();
                String meal = TextUtils.isEmpty(todayFoodBean.getMeal()) ? placeholderText : todayFoodBean.getMeal();
                String append = TextUtils.isEmpty(todayFoodBean.getMeal_append()) ? placeholderText : todayFoodBean.getMeal_append();

                todayTitleView.setText(title);
                todayMealView.setText(meal);
                todayMealAppendView.setText(append);
            }else {
                // 设置空数据
                todayTitleView.setText("今日饮食");
                todayMealView.setText(placeholderText);
                todayMealAppendView.setText(placeholderText);
            }

        }else {
            // 非会员
            todayRecyclerView.setVisibility(View.VISIBLE);
            todayTitleView.setText("今日饮食");
            todayMealView.setVisibility(View.GONE);
            todayFoodLabel.setVisibility(View.GONE);
            line4View.setVisibility(View.GONE);
            line5View.setVisibility(View.GONE);
            todayMealAppendView.setVisibility(View.GONE);
            todayAddLabel.setVisibility(View.GONE);
        }

        List<HttpHomeModel.FoodCategoryBean> foodCategory = model.getFoodCategory();
        // A null or empty category list leaves the grid unchanged. Otherwise the shared list's
        // contents are replaced in place and the grid is told to redraw.
        if (foodCategory != null && foodCategory.size() > 0){
            foodCategories.clear();
            foodCategories.addAll(foodCategory);
            foodTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置角标数字，小于1时隐藏
     */
    public void setCountBadge(int count){
        // Does nothing when called before convert has assigned countView.
        if (countView == null){
            return;
        }

        // Examples: 0 or a negative count hides the badge and clears its text; 5 shows "5"; 99
        // shows "99"; 150 is capped and shows "99".
        if (count < 1){
            countView.setVisibility(View.GONE);
            countView.setText("");
        }else {
            if (count < 100){
                countView.setText("" + count);
            }else {
                countView.setText("99");
            }
            countView.setVisibility(View.VISIBLE);
        }
    }
}
