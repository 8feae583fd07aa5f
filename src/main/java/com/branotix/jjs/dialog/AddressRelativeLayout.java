/*
 * Switches between two panels inside one view: listLayout shows the addresses fetched from the
 * server, and editLayout is a form that creates or updates one address. show opens the list, the
 * add button and setModelData open an empty form, and showEditForm opens a filled one. On save,
 * editModel and from, both set by showEditForm, decide whether the server gets an add or an update
 * and whether the result goes to the listener or back to the list. Region names from the picker
 * are kept in province, city and area until saving. setDialog, and a bottomView passed to show,
 * must be in place before hide runs.
 */
package com.branotix.jjs.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branotix.jjs.R;
import com.branotix.jjs.dialog.adapter.AddressAdapter;
import com.branotix.jjs.dialog.input.ItemSelectCallback;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.model.HttpAddAddressModel;
import com.branotix.jjs.model.HttpAddressModel;
import com.branotix.jjs.model.HttpResult;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.util.callback.ShareInfoCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Address part of the order and address dialogs. In the order dialog it lists the member's
 * addresses to pick one, and opens a form to add one; in the address dialog it is only the form,
 * adding or editing one address. A picked or saved address goes to the ItemSelectCallback.
 */
public class AddressRelativeLayout extends RelativeLayout {

    private LinearLayout listLayout, editLayout;
    private AddressAdapter adapter;
    /**
     * Never reassigned; showList refills it in place.
     */
    private List<HttpAddressModel> addresses = new ArrayList<>();
    private TextView backText, regionText;
    private EditText nameEdit, mobileEdit, detailEdit;
    private Switch defaultSwitch;

    private BaseDialog dialog;
    private View bottomView;
    private ItemSelectCallback listener;
    /**
     * The address being edited, or null while a new one is added.
     */
    private HttpAddressModel editModel;
    /**
     * "userinfo" when the form is opened from the address dialog: saving reports to the listener.
     * Otherwise saving returns to the list.
     */
    private String from;
    /**
     * Kept apart from regionText because they are sent as three separate fields. They are empty
     * strings for a new address until a region is picked.
     */
    private String province, city, area;

    public AddressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_address_relative, this, true);
        listLayout = findViewById(R.id.ll_address_relative_list);
        editLayout = findViewById(R.id.ll_address_relative_edit);
        backText = findViewById(R.id.tv_address_relative_back);
        regionText = findViewById(R.id.tv_address_relative_region);
        nameEdit = findViewById(R.id.et_address_relative_name);
        mobileEdit = findViewById(R.id.et_address_relative_mobile);
        detailEdit = findViewById(R.id.et_address_relative_detail);
        defaultSwitch = findViewById(R.id.sw_address_relative_default);

        RecyclerView recyclerView = findViewById(R.id.rv_address_relative_list);
        adapter = new AddressAdapter(addresses);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position indexes addresses directly, since the adapter shows that same list.
                // Only the id is passed on, and the view then hides.
                listener.onSelected(addresses.get(position).getId());
                hide();
            }
        });

        findViewById(R.id.tv_address_relative_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the current from, so an add started from the list keeps the mode the
                // form was last opened with. Before any showEditForm call, from is null, so saving
                // returns to the list.
                showEditForm(null, from);
            }
        });
        backText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back fetches the list again instead of showing the entries already held.
                showList();
            }
        });
        regionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickRegion();
            }
        });
        findViewById(R.id.tv_address_relative_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
    }

    /**
     * The dialog holding this layout, whose keyboard is closed on hide.
     */
    public void setDialog(BaseDialog dialog) {
        this.dialog = dialog;
    }

    public void setListener(ItemSelectCallback listener) {
        this.listener = listener;
    }

    /**
     * Shows the address list over the order; bottomView is hidden again with it.
     */
    public void show(View bottomView, ItemSelectCallback listener) {
        this.bottomView = bottomView;
        this.listener = listener;
        setVisibility(VISIBLE);
        showList();
    }

    public void hide() {
        // Needs dialog and bottomView set first; setDialog and show provide them.
        dialog.hideKeyboard();
        setVisibility(GONE);
        bottomView.setVisibility(GONE);
    }

    /**
     * The order's current address. Without one the member has none yet, so the form opens to add
     * the first.
     */
    public void setModelData(HttpAddressModel model) {
        if (model == null) {
            // A non-null model changes nothing here; the form opens only when there is no address.
            showEditForm(null, from);
        }
    }

    /**
     * Opens the form filled from model, or empty to add a new address when model is null.
     */
    public void showEditForm(HttpAddressModel model, String from) {
        this.editModel = model;
        this.from = from;
        if (model == null) {
            // Cleared so that no region of an address edited earlier is saved into a new one.
            province = city = area = "";
            nameEdit.setText("");
            mobileEdit.setText("");
            regionText.setText("");
            detailEdit.setText("");
            defaultSwitch.setChecked(false);
        } else {
            province = model.getProvince();
            city = model.getCity();
            area = model.getArea();
            nameEdit.setText(model.getUser_name());
            mobileEdit.setText(model.getMobile());
            // Rebuilt in the same form the picker produces: three names joined by single spaces.
            regionText.setText(province + " " + city + " " + area);
            detailEdit.setText(model.getDetail_address());
            // Only 1 turns the switch on; any other value shows it off.
            defaultSwitch.setChecked(model.getIs_default() == 1);
        }
        listLayout.setVisibility(GONE);
        editLayout.setVisibility(VISIBLE);
    }

    /**
     * Hides the way back to the list, which only the order dialog has.
     */
    public void hideOrderText() {
        backText.setVisibility(GONE);
    }

    private void showList() {
        editLayout.setVisibility(GONE);
        listLayout.setVisibility(VISIBLE);
        // The list is fetched fresh each time it is shown, which is also how a saved address
        // appears in it. On error the old entries stay and only a toast shows.
        ApiClient.request(ApiClient.getApiService().getAddressList(), new HttpCallback<List<HttpAddressModel>>() {
            @Override
            public void onSuccess(List<HttpAddressModel> data, String msg) {
                // addresses is the adapter's own list.
                addresses.clear();
                addresses.addAll(data);
                adapter.notifyDataSetChanged();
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
     * The picker gives the region as "province city area".
     */
    private void pickRegion() {
        DialogUtils.showAddressDialog(getContext(), new ShareInfoCallback() {
            @Override
            public void onShareInfo(String address, String provinceCode, String cityCode, String areaCode) {
                // Indexes 0, 1 and 2 follow the province, city, area order. The three codes passed
                // along with the names are not kept.
                String[] names = address.split(" ");
                province = names[0];
                city = names[1];
                area = names[2];
                regionText.setText(address);
            }
        });
    }

    private void saveAddress() {
        ParamsMap params = new ParamsMap();
        params.add("user_name", nameEdit.getText().toString());
        params.add("mobile", mobileEdit.getText().toString());
        params.add("province", province);
        params.add("city", city);
        params.add("area", area);
        params.add("detail_address", detailEdit.getText().toString());
        // Sent as 1 or 0, the same values is_default holds when read back.
        params.add("is_default", defaultSwitch.isChecked() ? 1 : 0);
        // editModel picks the call: null adds a new address, and otherwise the address with
        // editModel's id is updated with the same fields.
        if (editModel == null) {
            ApiClient.request(ApiClient.getApiService().addAddress(params.getMap()), new HttpCallback<HttpAddAddressModel>() {
                @Override
                public void onSuccess(HttpAddAddressModel data, String msg) {
                    onSaved("");
                }

                @Override
                public void onError(String msg) {
                    // A failed save changes no panel, so the form stays open with its input.
                    ToastUtils.showToast(msg);
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            // Captured before the request, so the success callback reports this id even if
            // editModel changes while the request runs.
            final String id = editModel.getId();
            ApiClient.request(ApiClient.getApiService().updateAddress(id, params.getMap()), new HttpCallback<HttpResult>() {
                @Override
                public void onSuccess(HttpResult data, String msg) {
                    onSaved(id);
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
    }

    /**
     * id is the saved address, or empty for a new one (its id is not read from the reply).
     */
    private void onSaved(String id) {
        // With the constant first, a null from also counts as not "userinfo", and the list is
        // shown.
        if ("userinfo".equals(from)) {
            listener.onSelected(id);
        } else {
            showList();
        }
    }
}
