/*
 * Shows shopping-cart rows and keeps quantity and selection in step with the server. Each row's
 * plus and minus buttons change the item's quantity and send it through updateNumber. In normal
 * mode, ticking a box sets the item's isSelect flag, and updateCartTotal posts every selected id
 * to fetch new totals. Both requests, on success, redraw the list and pass the server's count and
 * price to the OnTotalChangeListener. In edit mode, ticks go instead to a local flag array and are
 * reported only as a count. setListeners must be called before any row is touched.
 */
package com.branotix.jjs.ui.mall.dapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.HttpShopCarModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.model.RefreshCarEvent;
import com.branotix.jjs.ui.mall.listener.OnSelectCountListener;
import com.branotix.jjs.ui.mall.listener.OnTotalChangeListener;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.Logger;
import com.branotix.jjs.util.NumberUtils;
import com.branotix.jjs.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShopCarAdapter extends BaseQuickAdapter<HttpShopCarModel.ListBean, BaseViewHolder> {
    /**
     * Edit-mode ticks indexed by adapter position; null until setEditMode first runs, and its
     * length is fixed to the data size at that call.
     */
    private boolean[] selectedFlags;
    private OnSelectCountListener selectCountListener;
    private boolean editMode = false;
    private OnTotalChangeListener totalListener;

    public ShopCarAdapter(List<HttpShopCarModel.ListBean> data) {
        super(R.layout.item_shop_car, data);

    }

    /**
     * Collects the ids of items whose isSelect is 1, joins them with NumberUtils.listToString and
     * sends them as the single "id" parameter; the server's totals from the reply replace the
     * shown ones.
     */
    private void updateCartTotal() {
        List<String> ids = new ArrayList<>();
        List<HttpShopCarModel.ListBean> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getIsSelect() == 1) {
                ids.add(data.get(i).getId());
            }
        }
        String joinedIds = NumberUtils.listToString(ids);
        ParamsMap paramsMap = new ParamsMap();
        paramsMap.add("id", joinedIds);
        ApiClient.request(ApiClient.getApiService().getCartByParams(paramsMap.getMap()), new HttpCallback<HttpShopCarModel>() {
            @Override
            public void onSuccess(HttpShopCarModel entity, String msg) {
                notifyDataSetChanged();
                totalListener.onTotalChanged(entity.getTotal_number() + "", entity.getTotal_price());
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Reads the edit-mode flags rather than isSelect, so setEditMode must have run and the flag
     * array must cover every current position.
     */
    public List<String> getCheckedIds() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (selectedFlags[i]) {
                ids.add(getData().get(i).getId() + "");
            }
        }

        return ids;
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpShopCarModel.ListBean item) {
        ImageView iconIv = helper.getView(R.id.iv_item_shop_car_ic);
        ImageView addIv = helper.getView(R.id.iv_item_shop_car_add);
        ImageView delIv = helper.getView(R.id.iv_item_shop_car_del);
        TextView nameTv = helper.getView(R.id.tv_item_shop_car_name);
        TextView moneyTv = helper.getView(R.id.tv_item_shop_car_money);
        TextView numberTv = helper.getView(R.id.tv_item_shop_car_number);
        CheckBox cb = helper.getView(R.id.cb_item_shop_car_cb);
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity is parsed from the shown text, which convert sets from
                // item.getNumber; a non-numeric value makes Integer.parseInt throw
                // NumberFormatException.
                int number = Integer.parseInt(numberTv.getText().toString());
                // Cap of 200: at 199 a tap sends 200, while at 200 the toast shows and 200 is sent
                // unchanged.
                if (number < 200) {
                    number++;
                } else {
                    ToastUtils.showToast("已达上限");
                }
                item.setNumber(number + "");
                Logger.error(item.getNumber());
                dispatchChange(item, 0);
            }
        });
        delIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int number = Integer.parseInt(numberTv.getText().toString());
                // Floor of 1: at 2 a tap sends 1, while at 1 the toast shows and 1 is sent
                // unchanged.
                if (number > 1) {
                    number--;
                } else {
                    ToastUtils.showToast("已达下限");
                }
                item.setNumber(number + "");
                Logger.error(item.getNumber());
                dispatchChange(item, 0);
            }
        });
        // In edit mode the tick comes from the local flags by position; in normal mode it mirrors
        // the item's isSelect value from the server.
        if (editMode) {
            int i = getItemPosition(item);
            cb.setChecked(selectedFlags[i]);
        } else {
            // 普通模式下显示选中效果
            if (item.getIsSelect() == 1) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        }
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editMode) {
                    int i = getItemPosition(item);
                    // The flag is stored first, then every flag is recounted, so the listener
                    // always gets the full total; flags {true, false, true} give 2.
                    selectedFlags[i] = cb.isChecked();
                    int count = 0;
                    for (boolean selectedFlag : selectedFlags) {
                        if (selectedFlag) {
                            count++;
                        }
                    }
                    selectCountListener.onSelectCountChanged(count);
                } else {
                    // Normal mode writes the tick into the item itself, then type 1 recomputes
                    // totals from all selected items.
                    if (cb.isChecked()) {
                        item.setIsSelect(1);
                    } else {
                        item.setIsSelect(0);
                    }
                    dispatchChange(item, 1);
                }
            }
        });
        // Image, name, price and quantity are bound on every redraw, so the count text always
        // reflects item.getNumber.
        ImageLoader2.loadThumbnail(item.getImage_url(), iconIv);
        nameTv.setText(item.getGoods_name());
        moneyTv.setText(item.getGoods_price());
        numberTv.setText(item.getNumber());
    }

    /**
     * Type 0 sends a new quantity, type 1 sends the selection. Any other value only shows the
     * loading dialog.
     */
    private void dispatchChange(HttpShopCarModel.ListBean item, int type) {
        DialogUtils.showLoading();
        if (type == 0) updateNumber(item);
        else if (type == 1) updateCartTotal();
    }

    /**
     * Sends the item's new quantity as "number" for its id. On success it posts RefreshCarEvent
     * for other subscribers, reports the server's totals and redraws.
     */
    private void updateNumber(HttpShopCarModel.ListBean item) {
        ParamsMap paramsMap = new ParamsMap();
        paramsMap.add("number", item.getNumber());
        ApiClient.request(ApiClient.getApiService().updateCartItem(item.getId(), paramsMap.getMap()), new HttpCallback<HttpShopCarModel>() {
            @Override
            public void onSuccess(HttpShopCarModel entity, String msg) {
                EventBus.getDefault().post(new RefreshCarEvent());
                totalListener.onTotalChanged(entity.getTotal_number() + "", entity.getTotal_price());
                notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Both listeners are called without a null check, so this must run before any quantity or
     * checkbox tap.
     */
    public void setListeners(OnTotalChangeListener totalListener, OnSelectCountListener selectCountListener) {
        this.selectCountListener = selectCountListener;
        this.totalListener = totalListener;
    }

    /**
     * 设置CheckBox选中效果
     */
    public void setEditMode(boolean editMode) {
        // A fresh array clears all ticks whenever the mode is switched in either direction; every
        // flag starts false.
        selectedFlags = new boolean[getData().size()];
        for (int i = 0; i < selectedFlags.length; i++) {
            selectedFlags[i] = false;
        }
        this.editMode = editMode;
        // The redraw makes every checkbox switch its source between the flags and isSelect.
        notifyDataSetChanged();
    }

    /**
     * 获取条目选中状态
     */
    public List<String> getSelectedIds() {
        // Uses isSelect, the normal-mode selection, unlike getCheckedIds, and adds each id as
        // returned by getId.
        List<String> ids = new ArrayList<>();
        List<HttpShopCarModel.ListBean> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getIsSelect() == 1) {
                ids.add(data.get(i).getId());
            }
        }
        return ids;
    }

}
