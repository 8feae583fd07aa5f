/*
 * Binds the food page header, which is a search box over a three-column grid of food types. Both
 * paths open FoodListActivity: a search passes the typed text as "search", and a type tap passes
 * its id and title. The types arrive later through setData. That call pushes them into the type
 * adapter that convert created.
 */
package com.branotix.jjs.ui.fragment.adapter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.model.BaseModel;
import com.branotix.jjs.model.HttpFoodTypeModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.bbs.food.FoodListActivity;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 食物页头部：搜索框与食物分类
 */
public class BBSFoodAdapter extends BaseQuickAdapter<BaseModel, BaseViewHolder> {

    private RecyclerView recyclerView;
    private BBSFoodTypeAdapter typeAdapter;
    private List<HttpFoodTypeModel.InfoBean> types;
    private EditText searchInput;

    public BBSFoodAdapter(List<BaseModel> data) {
        super(R.layout.header_food, data);
    }

    /**
     * This depends on convert having bound the header at least once, because typeAdapter is
     * created only there. A null or empty list is ignored, which leaves the previously shown types
     * in place.
     */
    public void setData(List<HttpFoodTypeModel.InfoBean> data) {
        if (data != null && data.size() > 0) {
            types = data;
            typeAdapter.setNewData(types);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseModel item) {
        // Every bind makes a new type adapter over the types delivered so far (none before the
        // first setData).
        if (types == null) types = new ArrayList<>();
        typeAdapter = new BBSFoodTypeAdapter(types);
        recyclerView = helper.getView(R.id.rv_header_food_type);
        // With three columns, a list of seven types is laid out in rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(typeAdapter);
        searchInput = helper.getView(R.id.et_header_food_search);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Empty text shows a prompt and
                // still consumes the action. Any other action returns false, so the default
                // behaviour applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = searchInput.getText().toString();
                    if (TextUtils.isEmpty(search)) {
                        ToastUtils.showToast("请输入要搜索的内容");
                        return true;
                    }
                    ParamsMap map = new ParamsMap();
                    map.add("search", search);
                    Navigator.startActivityWithParams(FoodListActivity.class, map);
                    return true;
                }
                return false;
            }
        });
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ParamsMap map = new ParamsMap();
                // The position indexes the types field, which is the same list the type adapter
                // shows. Both are replaced together in setData, so a tapped position maps to that
                // entry's id and title.
                map.add("typeID", types.get(position).getId());
                map.add("key_typeName", types.get(position).getTitle());
                Navigator.startActivityWithParams(FoodListActivity.class, map);
            }
        });
    }
}
