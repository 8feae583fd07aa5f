/*
 * Shows one food's full nutrition sheet, fetched by an id passed in through the launching intent's
 * parameter map. initView resolves every view and reads the id; initData wires the share and close
 * buttons and starts the request; the success callback fills the views. The header shows energy,
 * fat, protein and satiety reformatted through NumberUtils, while the detail section shows each
 * nutrient string as received. The loaded model is kept so the share button can build its content
 * later, and until a reply is accepted share does nothing.
 */
package com.branotix.jjs.ui.bbs.food;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.NumberUtils;
import com.branotix.jjs.util.ShareUtils;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.HttpFoodDetailsModel;

import java.util.HashMap;

public class FoodDetailsActivity extends BaseActivity {


    private ImageView closeButton, shareButton;

    /**
     * Null until showDetails accepts a reply; the share handler checks it so taps made before the
     * data is loaded are ignored.
     */
    private HttpFoodDetailsModel detailsModel;

    private TextView titleView;
    private TextView nameView;
    private TextView englishNameView;
    private TextView typeView;
    private TextView energyView;
    private TextView proteinView;
    private TextView fatView;
    private TextView satietyView;

    private TextView energyValueView;
    private TextView proteinValueView;
    private TextView fatValueView;
    private TextView carbohydrateView;
    private TextView fiberView;
    private TextView naView;
    private TextView caView;
    private TextView kView;
    private TextView mgView;
    private TextView feView;
    private TextView znView;
    private TextView seValueView;
    private TextView cuValueView;
    private TextView vitaminAView;
    private TextView vitaminB1View;
    private TextView vitaminB2View;
    private TextView vitaminB3View;
    private TextView vitaminCView;
    private TextView vitaminEView;

    /**
     * Read in initView from the "key_ID" entry; loadDetails sends it as the request argument.
     */
    private String foodId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_details);
    }

    @Override
    public void initView() {
        closeButton = findViewById(R.id.iv_food_details_close);
        shareButton = findViewById(R.id.iv_food_details_share);
        HashMap<String, Object> paramsMap = Navigator.getParamsMap(getIntent());
        foodId = "" + (String) paramsMap.get("key_ID");
        //基本信息
        titleView = findViewById(R.id.tv_food_details_title);
        nameView = findViewById(R.id.tv_food_details_name);

        englishNameView = findViewById(R.id.tv_food_details_name2);
        typeView = findViewById(R.id.tv_food_details_type_value);
        energyView = findViewById(R.id.tv_food_details_kacl_value);
        fatView = findViewById(R.id.tv_food_details_fat_value);
        proteinView = findViewById(R.id.tv_food_details_pro_value);
        satietyView = findViewById(R.id.tv_food_details_full_value);
        //具体营养值
        energyValueView = findViewById(R.id.tv_food_details_value_hot);
        proteinValueView = findViewById(R.id.tv_food_details_value_pro);
        fatValueView = findViewById(R.id.tv_food_details_value_fat);
        carbohydrateView = findViewById(R.id.tv_food_details_value_tan);
        fiberView = findViewById(R.id.tv_food_details_value_xian);
        naView = findViewById(R.id.tv_food_details_value_na);
        caView = findViewById(R.id.tv_food_details_value_ca);
        kView = findViewById(R.id.tv_food_details_value_k);
        mgView = findViewById(R.id.tv_food_details_value_m);
        feView = findViewById(R.id.tv_food_details_value_fe);
        znView = findViewById(R.id.tv_food_details_value_x);
        seValueView = findViewById(R.id.tv_food_details_value_se);
        cuValueView = findViewById(R.id.tv_food_details_value_cu);
        vitaminAView = findViewById(R.id.tv_food_details_value_wa);
        vitaminB1View = findViewById(R.id.tv_food_details_value_wb1);
        vitaminB2View = findViewById(R.id.tv_food_details_value_wb2);
        vitaminB3View = findViewById(R.id.tv_food_details_value_wb3);
        vitaminCView = findViewById(R.id.tv_food_details_value_wc);
        vitaminEView = findViewById(R.id.tv_food_details_value_we);

    }

    /**
     * Must run after initView, since the listeners and loadDetails use the views and foodId set
     * there.
     */
    @Override
    public void initData() {
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        loadDetails();

    }

    private void loadDetails() {
        // An empty id shows a parameter-error toast and sends no request.
        if (TextUtils.isEmpty(foodId)) {
            ToastUtils.showToast("参数异常");
            return;
        }
        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().getFoodDetails(foodId), new HttpCallback<HttpFoodDetailsModel>() {
            @Override
            public void onSuccess(HttpFoodDetailsModel data, String msg) {
                showDetails(data);
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void showDetails(HttpFoodDetailsModel model) {
        // A null reply, or one without info, leaves the views unfilled and detailsModel unchanged,
        // so share stays inactive.
        if (model == null || model.getInfo() == null) return;

        detailsModel = model;
        HttpFoodDetailsModel.InfoBean infoBean = model.getInfo();
        //基本信息
        titleView.setText(infoBean.getTitle());
        // The same title fills both the heading and the name line.
        nameView.setText(infoBean.getTitle());
        englishNameView.setText(infoBean.getEn_title());
        typeView.setText(infoBean.getCategory_title());

        // Each header value is parsed to a double and then reformatted, so these four strings must
        // be numeric text; null or non-numeric text makes parseDouble throw.
        String energy = "" + NumberUtils.format(Double.parseDouble(infoBean.getEnergy()));
        String fat = "" + NumberUtils.format(Double.parseDouble(infoBean.getFat()));
        String protein = "" + NumberUtils.format(Double.parseDouble(infoBean.getProtein()));
        String satiety = "" + NumberUtils.format(Double.parseDouble(infoBean.getSatiety()));

        energyView.setText(energy);
        fatView.setText(fat);
        proteinView.setText(protein);
        satietyView.setText(satiety);

        //具体营养值
        energyValueView.setText(infoBean.getEnergy());
        // The detail section takes every nutrient string unformatted, so energy, protein and fat
        // appear here exactly as sent, beside their reformatted header copies.
        proteinValueView.setText(infoBean.getProtein());
        fatValueView.setText(infoBean.getFat());
        carbohydrateView.setText(infoBean.getCarbohydrate());
        fiberView.setText(infoBean.getFiber());
        naView.setText(infoBean.getNa());
        caView.setText(infoBean.getCa());
        kView.setText(infoBean.getK());
        mgView.setText(infoBean.getMg());
        feView.setText(infoBean.getFe());
        // znView displays the zinc value.
        znView.setText(infoBean.getZn());
        seValueView.setText(infoBean.getSe());
        cuValueView.setText(infoBean.getCu());
        vitaminAView.setText(infoBean.getVitamin_a());
        vitaminB1View.setText(infoBean.getVitamin_b1());
        vitaminB2View.setText(infoBean.getVitamin_b2());
        vitaminB3View.setText(infoBean.getVitamin_b3());
        vitaminCView.setText(infoBean.getVitamin_c());
        vitaminEView.setText(infoBean.getVitamin_e());

    }

    /**
     * Handles the two buttons registered in initData; any other view id falls through the switch
     * with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_food_details_share:
                // 分享
                if (detailsModel == null || detailsModel.getInfo() == null)
                    return;

                HttpFoodDetailsModel.InfoBean infoBean = detailsModel.getInfo();
                // The share uses the first entry of the image list, or an empty image string when
                // the list is null or empty. It also passes the title, a fixed source tag and the
                // food id as text.
                String image = "";
                if (detailsModel.getImageList() != null && detailsModel.getImageList().size() > 0)
                    image = detailsModel.getImageList().get(0);

                ShareUtils.share(image, infoBean.getTitle(), "from_food_details", "" + infoBean.getId());
                break;
            case R.id.iv_food_details_close:
                finish();
                break;
        }
    }

}
