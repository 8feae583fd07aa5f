/*
 * Binds the single item_main_1 card. Each convert call looks up the section headings and draws
 * them in fake bold. It fills a horizontal success-case list with eight empty BaseModel entries
 * and configures a banner over three entries, using BannerImageLoader and a page change every 2000
 * ms. Tapping a banner page only logs its position. The lists and adapters are rebuilt on every
 * convert call.
 */
package com.branotix.jjs.ui.home;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.model.BaseModel;
import com.branotix.jjs.util.Logger;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName MainHomeHomeAdapter.class
 * @Description 首页-》首页
 */
public class MainHomeHomeAdapter extends BaseQuickAdapter<BaseModel, BaseViewHolder> {

    private SuccessCaseAdapter successAdapter;
    private TextView serviceView;
    private TextView processView;
    private TextView aboutView;
    private TextView chatView;
    private TextView successTitleView;
    private RecyclerView successRecyclerView;
    private Banner banner;


    private List<BaseModel> caseModels;


    public MainHomeHomeAdapter(@Nullable List<BaseModel> data) {
        super(R.layout.item_main_1, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BaseModel item) {
        bindViews(helper);
    }

    private void bindViews(BaseViewHolder helper) {
        // Eight empty entries, so the success-case list shows eight rows built by
        // SuccessCaseAdapter.
        caseModels = new ArrayList<>();
        caseModels.add(new BaseModel());
        caseModels.add(new BaseModel());
        caseModels.add(new BaseModel());
        caseModels.add(new BaseModel());
        caseModels.add(new BaseModel());
        caseModels.add(new BaseModel());
        caseModels.add(new BaseModel());
        caseModels.add(new BaseModel());
        successAdapter = new SuccessCaseAdapter(caseModels);

        serviceView = helper.getView(R.id.tv_fragment_main_home_home_service);
        processView = helper.getView(R.id.tv_fragment_main_home_home_process);
        aboutView = helper.getView(R.id.tv_fragment_main_home_home_about);
        chatView = helper.getView(R.id.tv_fragment_main_home_home_chat);

        // Fake bold thickens the stroke of the existing font, so the headings look bold without a
        // bold typeface.
        serviceView.getPaint().setFakeBoldText(true);
        processView.getPaint().setFakeBoldText(true);
        aboutView.getPaint().setFakeBoldText(true);
        chatView.getPaint().setFakeBoldText(true);


        successTitleView = helper.getView(R.id.tv_main_success);
        successTitleView.getPaint().setFakeBoldText(true);

        successRecyclerView = helper.getView(R.id.rv_main_success_case);

        successRecyclerView.setAdapter(successAdapter);
        // A horizontal LinearLayoutManager makes the success cases scroll sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        successRecyclerView.setLayoutManager(linearLayoutManager);

        banner = helper.getView(R.id.bn_main_bn);

        // 加载器
        banner.setImageLoader(new BannerImageLoader());
        // The same BaseModel instance is added three times, which gives the banner three pages for
        // BannerImageLoader to draw.
        List<BaseModel> iamges = new ArrayList<BaseModel>();
        BaseModel model = new BaseModel();
        iamges.add(model);
        iamges.add(model);
        iamges.add(model);
        // 设置
        banner.setImages(iamges);
        // 延迟
        banner.setDelayTime(2000);
        // 点击
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Logger.debug(position);
            }
        });
        // 启动
        banner.start();
    }

}
