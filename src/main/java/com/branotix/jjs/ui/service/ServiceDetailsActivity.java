/*
 * Shows one service package's details: a card image and theme color chosen from the service
 * number, headline figures, prices, a list of parameter rows and HTML content. The model comes
 * from the launching intent's "model" extra. When that extra is absent or has no detail, the model
 * is fetched by the "key_ID" navigation parameter instead, and both paths end in bindData, which
 * reads the shared serviceModel and serviceNo fields. The buy button asks the server for an order
 * preview and shows it in a dialog, while a scroll listener slides a buy bar in and out. Leaving
 * runs the card's corner-rounding animation, and destruction posts an event asking for the tab bar
 * to be shown.
 */
package com.branotix.jjs.ui.service;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.model.ChangeTabEvent;
import com.branotix.jjs.model.HttpPreviewServiceOrderModel;
import com.branotix.jjs.model.HttpServiceListModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.HtmlUtils;
import com.branotix.jjs.util.Logger;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.view.ChangeRadiusImageView;
import com.luck.picture.lib.tools.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

public class ServiceDetailsActivity extends BaseActivity {
    private RelativeLayout bgLayout;
    private ChangeRadiusImageView cardImage;
    private TextView cardText;
    private TextView hintText;
    private TextView weightLossText;
    private TextView mouthLossText;
    private TextView teacherText;
    private TextView daysText;
    private Animation showAnim;
    private Animation hideAnim;
    private TextView discountText;
    private TextView moneyMouthText;
    private TextView moneyYearsText;
    private TextView contentText;
    private LinearLayout serviceContainer;
    private TextView buyButton;
    private RelativeLayout buyLayout;
    private int cardColor;
    private ScrollView scrollView;
    private TextView mouthLossSymbolText;
    /**
     * Read from the "key_ID" navigation parameter in loadService; when it is null or empty no
     * request is made.
     */
    private String serviceId;

    private ImageView closeImage;
    private TextView remarkText;
    /**
     * Shared by bindData and previewOrder; null until either the intent supplies it or the detail
     * request succeeds.
     */
    private HttpServiceListModel serviceModel;
    /**
     * Picks the card theme in applyCardTheme. initView replaces it with the intent extra, which
     * may be null, and a successful detail request replaces it again with the server's number.
     */
    private String serviceNo = "";

    /**
     * Fetches the service by id when the intent carried no usable model. On success serviceNo is
     * set before bindData runs, because applyCardTheme reads it first.
     */
    private void loadService() {
        serviceId = (String) Navigator.getParamsMap(getIntent()).get("key_ID");
        if (TextUtils.isEmpty(serviceId)){
            return;
        }
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().getServiceDetails(serviceId), new HttpCallback<HttpServiceListModel>() {
            @Override
            public void onSuccess(HttpServiceListModel t, String message) {
                // Concatenation always yields a String; if the value is null it becomes the text
                // "null", which matches no case in applyCardTheme and so gets the default s1
                // theme.
                serviceNo = t.getService_no()+"";
                serviceModel = t;
                bindData();
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Does nothing while no service is loaded (its request failed).
     */
    private void previewOrder() {
        if (serviceModel == null) return;
        ParamsMap params = new ParamsMap();
        // Step "1" with the service id requests a preview. A non-null result is shown together
        // with the service model in the order dialog, and a null one falls back to the server's
        // message.
        params.add("step","1");
        params.add("id",serviceModel.getService_id());
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().previewServiceOrder(params.getMap()), new HttpCallback<HttpPreviewServiceOrderModel>() {
            @Override
            public void onSuccess(HttpPreviewServiceOrderModel t, String message) {
                if (t!=null){
                    DialogUtils.showServiceOrder(serviceModel,t);
                }else {
                    ToastUtils.showToast(message);
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fills every view from serviceModel, so the model and its detail must be non-null.
     * applyCardTheme runs first because it sets cardColor, which the text colors and buy bar
     * background below use. Parameter rows are appended to serviceContainer without clearing it,
     * so each call adds another set.
     */
    private void bindData() {
        applyCardTheme();
        Logger.error(serviceModel.getName());
        cardText.setText(serviceModel.getName() + "");
        hintText.setText(serviceModel.getDetail().getSub_name() + "");
        // The units are literal text. For example, a weight_loss of 10 shows as "保底10斤" here and
        // as the bare "10" in mouthLossText.
        weightLossText.setText("保底" + serviceModel.getDetail().getWeight_loss() + "斤");
        mouthLossText.setText(serviceModel.getDetail().getWeight_loss() + "");
        teacherText.setText(serviceModel.getDetail().getTeacher_level() + "");
        daysText.setText(serviceModel.getDetail().getOrder_day() + "天");
        discountText.setText(serviceModel.getDetail().getDiscount() + "折");
        mouthLossText.setTextColor(cardColor);
        teacherText.setTextColor(cardColor);
        daysText.setTextColor(cardColor);
        discountText.setTextColor(cardColor);
        mouthLossSymbolText.setTextColor(cardColor);

        try {
            // The cast expects a GradientDrawable background on the buy bar. Any other type
            // throws, the exception is caught, and the bar keeps its original color.
            GradientDrawable gradientDrawable = (GradientDrawable) buyLayout.getBackground();
            gradientDrawable.setColor(cardColor);
        }catch (Exception e){
            e.printStackTrace();
        }
        moneyMouthText.setText(serviceModel.getDetail().getPrice() + "");
        moneyYearsText.setText(serviceModel.getDetail().getHalf_year_price() + "");
        remarkText.setText(serviceModel.getDetail().getRemark() + "");
        for (HttpServiceListModel.DetailBean.IntroduceBean introduceBean:serviceModel.getDetail().getIntroduce()){
            // With a null parent the item layout's root attributes are dropped, and the
            // container's default layout params apply when the row is added.
            View contentView = LayoutInflater.from(this).inflate(R.layout.item_service_details_service,null);
            TextView keyText = contentView.findViewById(R.id.tv_item_service_details_key);
            TextView valueText = contentView.findViewById(R.id.tv_item_service_details_value);
            keyText.setText(""+introduceBean.getParam());
            valueText.setText(""+introduceBean.getValue());
            serviceContainer.addView(contentView);
        }
        HtmlUtils.setHtmlText(serviceModel.getDetail().getContent(),contentText);
    }

    /**
     * Maps service numbers s1 to s6 to a card image and color, and any other non-empty value gets
     * the s1 look. When serviceNo is null or empty only the image is set, and cardColor keeps its
     * current value, which is 0 unless set earlier.
     */
    private void applyCardTheme() {
        if (TextUtils.isEmpty(serviceNo)){
            cardImage.setImageResource(R.mipmap.baijin_card);
        }else {
            if (serviceNo.equals("s1")){
                cardImage.setImageResource(R.mipmap.baijin_card);
                cardColor = getResources().getColor(R.color.color_service_card_s1);
            }else if (serviceNo.equals("s2")){
                cardImage.setImageResource(R.mipmap.feicui_car);
                cardColor = getResources().getColor(R.color.color_service_card_s2);
            }else if (serviceNo.equals("s3")){
                cardImage.setImageResource(R.mipmap.zuanshi_card);
                cardColor = getResources().getColor(R.color.color_service_card_s3);
            }else if (serviceNo.equals("s4")){
                cardImage.setImageResource(R.mipmap.mingxing_card);
                cardColor = getResources().getColor(R.color.color_service_card_s4);
            }else if (serviceNo.equals("s5")){
                cardImage.setImageResource(R.mipmap.huangguan_card);
                cardColor = getResources().getColor(R.color.color_service_card_s5);
            }else if (serviceNo.equals("s6")){
                cardImage.setImageResource(R.mipmap.zongtong_card);
                cardColor = getResources().getColor(R.color.color_service_card_s6);
            }else {
                cardImage.setImageResource(R.mipmap.baijin_card);
                cardColor = getResources().getColor(R.color.color_service_card_s1);
            }
        }
    }

    /**
     * Looks up views, so it needs the layout that onCreate sets. It starts the card's radius-out
     * animation at once, then binds from the intent model or falls back to loadService.
     */
    @Override
    public void initView() {
        remarkText = findViewById(R.id.tv_service_details_remark);
        buyButton = findViewById(R.id.tv_service_details_buy);

        closeImage = findViewById(R.id.iv_service_details_close);
        showAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_bottom_start);
        hideAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_bottom_close);
        buyLayout = findViewById(R.id.rl_service_details_buy);
        scrollView = findViewById(R.id.sv_service_details_bg);
        bgLayout = findViewById(R.id.rl_service_details_bg);
        mouthLossSymbolText = findViewById(R.id.tv_service_details_mouth_loss_symbol);
        cardText = findViewById(R.id.tv_service_details_card);
        hintText = findViewById(R.id.tv_service_details_hint);
        weightLossText = findViewById(R.id.tv_service_details_weight_loss);
        mouthLossText = findViewById(R.id.tv_service_details_mouth_loss);
        teacherText = findViewById(R.id.tv_service_details_teacher);
        daysText = findViewById(R.id.tv_service_details_days);
        discountText = findViewById(R.id.tv_service_details_zhe);
        moneyMouthText = findViewById(R.id.tv_service_details_money_mouth_value);
        moneyYearsText = findViewById(R.id.tv_service_details_money_years_value);
        contentText = findViewById(R.id.tv_service_details_content);
        cardImage = findViewById(R.id.iv_service_details_show);
        serviceContainer = findViewById(R.id.ll_service_details_service);
        // May be null; applyCardTheme treats null the same as empty.
        serviceNo = getIntent().getStringExtra("key_serviceNo");
        // Animates the card's corners from rounded to square on entry; the finish callback does
        // nothing.
        cardImage.animateRadiusOut(new ChangeRadiusImageView.RadiusAnimationListener() {
            @Override
            public void onAnimationFinished() {

            }
        });
        cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceDetailsActivity.this.onBackPressed();
            }
        });
        try {
            // The catch covers cases such as a ClassCastException when the extra is another
            // Serializable type. serviceModel then stays null, so the network path runs.
            serviceModel = (HttpServiceListModel) getIntent().getSerializableExtra("model");
        }catch (Exception e){
            e.printStackTrace();
        }
        // A model without detail would throw inside bindData on getDetail(), so it is fetched
        // again by id.
        if (serviceModel==null||serviceModel.getDetail()==null){
            loadService();
        }else {
            bindData();
        }

    }

    /**
     * Starts rounding the card's corners back to 35dp, then hands over to the superclass's back
     * handling, so the animation plays while the screen leaves.
     */
    @Override
    public void onBackPressed() {
        cardImage.animateRadiusIn();
        super.onBackPressed();
    }

    /**
     * Receives the clicks registered with this in initData: close behaves like back, and buy
     * requests the order preview.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.iv_service_details_close:
                onBackPressed();
                break;
            case R.id.tv_service_details_buy:
                previewOrder();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);
    }

    /**
     * Posts a ChangeTabEvent with showTab true before teardown, so EventBus subscribers can show
     * the tab bar again.
     */
    @Override
    protected void onDestroy() {
        ChangeTabEvent eventBuy = new ChangeTabEvent();
        eventBuy.setShowTab(true);
        EventBus.getDefault().post(eventBuy);
        super.onDestroy();
    }

    /**
     * Wires the buy and close buttons to onClick. The scroll listener is installed only on API 23
     * and higher; on older versions the buy bar keeps the visibility its layout gives it.
     */
    @Override
    public void initData() {
        buyButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        int measuredHeight = bgLayout.getMeasuredHeight();
        int screenHeight = ScreenUtils.getScreenHeight(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Show the buy bar once scrolled past 48dp, hide it again near the top
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // dip2px converts dp to pixels, so 48dp is 144px at density 3. The isShown
                    // checks make each animation start only when the state changes, not on every
                    // scroll event.
                    if (scrollY > ScreenUtils.dip2px(ServiceDetailsActivity.this,48)) {
                        if (!buyLayout.isShown()) {
                            buyLayout.setAnimation(showAnim);
                            showAnim.start();
                            buyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (buyLayout.isShown()) {
                            buyLayout.setVisibility(View.GONE);
                            buyLayout.setAnimation(hideAnim);
                            hideAnim.start();
                        }
                    }
                }
            });
        }
    }
}
