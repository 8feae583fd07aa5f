/*
 * Shows a bottom-anchored region picker with three levels, and keeps one shared instance in a
 * static field like the other dialogs. On construction it reads the region JSON through FileUtils
 * and parses it into a nested CityModel tree. It then flattens that tree into separate province,
 * city and district lists for AddressPickerView. When the user confirms, the picked address text
 * and its three codes go to the ShareInfoCallback set through setCallback, and the dialog closes.
 * setCallback must be called before the user confirms, because without a callback confirming does
 * nothing and the dialog stays open.
 */
package com.branotix.jjs.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.model.CityModel;
import com.branotix.jjs.util.FileUtils;
import com.branotix.jjs.util.callback.ShareInfoCallback;
import com.ywp.addresspickerlib.AddressPickerView;

import java.util.ArrayList;
import java.util.List;

public class AddressJdDialog extends BaseDialog {
    private static AddressJdDialog instance;
    private AddressPickerView picker;

    /**
     * Same single-instance rule as the other dialogs: reused until dismissed or its activity
     * destroyed, then rebuilt on the current context.
     */
    public static AddressJdDialog getInstance() {
        if (AddressJdDialog.instance == null || ((Activity) AddressJdDialog.instance.context).isDestroyed()) {
            AddressJdDialog.instance = new AddressJdDialog(AppHelper.INSTANCE.getCurrentActivity());
        }
        return AddressJdDialog.instance;
    }

    /**
     * Empties the shared slot only if it still holds this dialog, so an older dialog's activity
     * teardown leaves a newer instance intact.
     */
    @Override
    protected void onActivityDestroyed() {
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The activity this dialog was built on, read by getInstance to check whether it has been
     * destroyed.
     */
    private Context context;

    /**
     * Each construction rereads and reparses the whole region file through initViews, and
     * getInstance avoids repeating that while the shared instance lives.
     */
    public AddressJdDialog(Context context) {
        super(context, R.style.dialogStyle);
        this.context = context;
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.dialog_animation_bottom);
        this.setContentView(R.layout.dialog_address_jd);
        this.initViews();
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops the shared instance after a dismiss unless the held dialog is still
                // showing.
                if(AddressJdDialog.instance != null && !AddressJdDialog.instance.isShowing()) {
                    AddressJdDialog.instance = null;
                }
            }
        });
    }

    private void initViews() {
        picker = findViewById(R.id.apvAddress);
        com.ywp.addresspickerlib.AddressBean addressBean = new com.ywp.addresspickerlib.AddressBean();//所有数据
        //省市区数据
        List<com.ywp.addresspickerlib.AddressBean.AddressItemBean> provinceBeanList = new ArrayList<>();
        List<com.ywp.addresspickerlib.AddressBean.AddressItemBean> cityBeanList = new ArrayList<>();
        List<com.ywp.addresspickerlib.AddressBean.AddressItemBean> areaBeanList = new ArrayList<>();
        String json = FileUtils.readRegionJson();
        // The anonymous TypeToken subclass keeps the generic List<CityModel> type for Gson; a
        // plain List.class would not carry the element type.
        List<CityModel> address = new Gson().fromJson(json, new TypeToken<List<CityModel>>() {
        }.getType());

        findViewById(R.id.iv_address_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain dismiss also fires the dismiss listener above, which clears the shared
                // slot.
                AddressJdDialog.this.dismiss();
            }
        });

        // Flattening drops the nesting, so links between levels survive only through each item's
        // parent id. For example, one province with 2 cities of 3 districts each adds 1 province,
        // 2 city and 6 district entries.
        for (int y = 0; y < address.size(); y++) {//省份
            com.ywp.addresspickerlib.AddressBean.AddressItemBean provinceBean = new com.ywp.addresspickerlib.AddressBean.AddressItemBean();
            provinceBean.setId(address.get(y).getId() + "");
            provinceBean.setParentId(address.get(y).getPid() + "");
            provinceBean.setName(address.get(y).getName() + "");
            provinceBeanList.add(provinceBean);

            // Every province and every city must have a non-null children list, since size() is
            // called on it directly.
            for (int x = 0; x < address.get(y).getChildren().size(); x++) {//市

                com.ywp.addresspickerlib.AddressBean.AddressItemBean cityBean = new com.ywp.addresspickerlib.AddressBean.AddressItemBean();
                cityBean.setId(address.get(y).getChildren().get(x).getId() + "");
                cityBean.setParentId(address.get(y).getChildren().get(x).getPid() + "");
                cityBean.setName(address.get(y).getChildren().get(x).getName() + "");
                cityBeanList.add(cityBean);


                for (int m = 0; m < address.get(y).getChildren().get(x).getChildren().size(); m++) {//地区
                    com.ywp.addresspickerlib.AddressBean.AddressItemBean areaBean = new com.ywp.addresspickerlib.AddressBean.AddressItemBean();
                    areaBean.setId(address.get(y).getChildren().get(x).getChildren().get(m).getId() + "");
                    areaBean.setParentId(address.get(y).getChildren().get(x).getChildren().get(m).getPid() + "");
                    areaBean.setName(address.get(y).getChildren().get(x).getChildren().get(m).getName() + "");
                    areaBeanList.add(areaBean);

                }
            }
        }

        // All three flat lists are attached only after the full tree has been walked.
        addressBean.setProvince(provinceBeanList);//省
        addressBean.setCity(cityBeanList);//市
        addressBean.setDistrict(areaBeanList);//区


        picker.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String address, String provinceCode, String cityCode, String areaCode) {
                // With no callback set, the selection is discarded and the dialog stays open; with
                // one set, the dialog closes right after forwarding the values.
                if(AddressJdDialog.this.callback != null){
                    callback.onShareInfo(address,provinceCode,cityCode,areaCode);
                    dismiss();
                }

            }
        });
        // The picker receives its data last, after the lists are complete and the confirm listener
        // is in place.
        picker.initData(addressBean);


    }

    /**
     * Receives the confirmed address and codes; null until setCallback is called.
     */
    ShareInfoCallback callback;

    public void setCallback(ShareInfoCallback callback ) {
        this.callback = callback;
    }
}
