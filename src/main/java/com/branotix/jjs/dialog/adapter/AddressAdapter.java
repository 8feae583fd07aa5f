/*
 * Binds address records to list rows that show the name, the phone and the joined address, with a
 * switch for the default address. Tapping a switch edits the shared list models in place and
 * redraws the list. It also sends the flag for that address to the server.
 */
package com.branotix.jjs.dialog.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.HttpAddressModel;
import com.branotix.jjs.model.HttpResult;
import com.branotix.jjs.model.ParamsMap;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<HttpAddressModel,BaseViewHolder>{

    public AddressAdapter(List<HttpAddressModel> data) {
        super(R.layout.item_address,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HttpAddressModel item) {

        // The parts are joined with no separator, and a null part shows as the text null.
        final String fullAddress = item.getProvince() + item.getCity() + item.getArea() + item.getDetail_address();

        TextView tvAddressName = helper.getView(R.id.tv_item_address_name);
        TextView tvAddressPhone = helper.getView(R.id.tv_item_address_phone);
        TextView tvAddressAddress = helper.getView(R.id.tv_item_address_address);
        final Switch sw = helper.getView(R.id.sw_item_address);

        // Joining with an empty string always hands setText a String, so a null value shows as
        // null.
        tvAddressName.setText(""+item.getUser_name());
        if (item.getIs_default() == 0){
            sw.setChecked(false);
        }else {
            sw.setChecked(true);
        }
        sw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch has already flipped when onClick runs, so isChecked gives the new
                // state. For example, tapping an off switch gives true here.
                if (sw.isChecked()){
                    item.setIs_default(1);
                    // only one address may be the default
                    for (int i =0 ;i < getData().size(); i++){
                        HttpAddressModel address = getData().get(i);
                        if (address != item){
                            address.setIs_default(0);
                        }
                    }
                    // The redraw is posted, so it runs after this handler returns. It refreshes
                    // the other rows, whose switches were just cleared in their models.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            AddressAdapter.this.notifyDataSetChanged();
                        }
                    });
                }else {
                    // Switching off clears only this item, so no address is left as the default,
                    // and no redraw happens.
                    item.setIs_default(0);
                }
                updateDefaultAddress(item);
            }
        });
        tvAddressPhone.setText(""+item.getMobile());
        tvAddressAddress.setText(fullAddress);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView does not reuse
        // one row's holder at another position.
        return position;
    }

    /**
     * Sends only is_default for this address id. All three callbacks are empty, so the local
     * change stays as it is, whatever the server replies.
     */
    private void updateDefaultAddress(HttpAddressModel address){
        ParamsMap params = new ParamsMap();
        params.add("is_default",address.getIs_default());

        ApiClient.request(ApiClient.getApiService().updateAddress(address.getId(),params.getMap()), new HttpCallback<HttpResult>() {
            @Override
            public void onSuccess(HttpResult bean, String msg) {

            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
