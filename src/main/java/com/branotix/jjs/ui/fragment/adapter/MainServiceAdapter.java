/*
 * Shows purchasable service cards, each with a cover image picked by service number, a name, a
 * price and a buy button. Tapping buy records the card's position and requests an order preview
 * from the API with a loading indicator. A non-null reply is flagged as a list purchase and passed
 * with the service to the order dialog, and a null reply or an error is shown as a toast.
 */
package com.branotix.jjs.ui.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.model.HttpPreviewServiceOrderModel;
import com.branotix.jjs.model.HttpServiceListModel;
import com.branotix.jjs.model.ParamsMap;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.List;

public class MainServiceAdapter extends BaseQuickAdapter<HttpServiceListModel, BaseViewHolder> {

    /**
     * Position of the card whose buy button was last tapped; -1 until the first tap. Outside code
     * can read or overwrite it through the accessor pair.
     */
    private int selectedPosition = -1;

    public MainServiceAdapter(@Nullable List<HttpServiceListModel> data) {
        super(R.layout.item_main_service, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HttpServiceListModel item) {
        ImageView bgIv = helper.getView(R.id.iv_item_service_bg);
        TextView nameTv = helper.getView(R.id.tv_item_service_card);
        TextView priceTv = helper.getView(R.id.tv_item_service_money);
        TextView buyTv = helper.getView(R.id.tv_item_service_buy);

        // The card is the screen width minus 64dp and its height is width / 0.75, so it is taller
        // than wide: on a 1080px screen at 3x density, 1080 - 192 = 888 wide and 888 / 0.75 = 1184
        // high.
        int cardWidth = (int) ((float) ScreenUtils.getScreenWidth(getContext())
                - (float) ScreenUtils.dip2px(getContext(), 64));

        ViewGroup.LayoutParams bgLp = bgIv.getLayoutParams();
        bgLp.width = cardWidth;
        bgLp.height = (int) ((float) cardWidth / (float) 0.75);
        bgIv.setLayoutParams(bgLp);

        // Prefixing with an empty string turns a null service number into "null", which matches no
        // case; it and any number other than s1 to s6 fall back to the same cover as s1.
        String no = "" + item.getService_no();
        if (no.equals("s1")) {
            ImageLoader2.loadThumbnail(R.mipmap.baijin_card_cover, bgIv);
        } else if (no.equals("s2")) {
            ImageLoader2.loadThumbnail(R.mipmap.feicui_car_cover, bgIv);
        } else if (no.equals("s3")) {
            ImageLoader2.loadThumbnail(R.mipmap.zuanshi_card_cover, bgIv);
        } else if (no.equals("s4")) {
            ImageLoader2.loadThumbnail(R.mipmap.mingxing_card_cover, bgIv);
        } else if (no.equals("s5")) {
            ImageLoader2.loadThumbnail(R.mipmap.haungguan_card_cover, bgIv);
        } else if (no.equals("s6")) {
            ImageLoader2.loadThumbnail(R.mipmap.zongtong_card_cover, bgIv);
        } else {
            ImageLoader2.loadThumbnail(R.mipmap.baijin_card_cover, bgIv);
        }

        nameTv.setText("" + item.getName());
        priceTv.setText("" + item.getPrice());
        // The listener captures this bind's item, so a tap buys the service currently shown in
        // that row.
        buyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyService(item);
            }
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    /**
     * The position is taken before the request is sent, so it is recorded even if the request
     * later fails. The request carries step "1" and the service id.
     */
    private void buyService(HttpServiceListModel info) {
        selectedPosition = getItemPosition(info);
        ParamsMap map = new ParamsMap();
        map.add("step", "1");
        map.add("id", info.getService_id());

        DialogUtils.showLoading();
        ApiClient.request(ApiClient.getApiService().previewServiceOrder(map.getMap()),
                new HttpCallback<HttpPreviewServiceOrderModel>() {
                    @Override
                    public void onSuccess(HttpPreviewServiceOrderModel data, String des) {
                        if (data != null) {
                            data.setListBuy(true);
                            DialogUtils.showServiceOrder(info, data);
                        } else {
                            ToastUtils.showToast(des);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtils.showToast(error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
