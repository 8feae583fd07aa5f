// Working replacement for the address picker view: a row of province / city / district tabs over
// the list of the current level's regions from the data it is given; picking a region lists its
// children, and the confirm button reports the picked address and codes once the last level with
// regions is picked.
package com.ywp.addresspickerlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

public class AddressPickerView extends LinearLayout {
    private static final int LEVELS = 3;
    private final TextView[] tabs = new TextView[LEVELS];
    private final AddressBean.AddressItemBean[] picked = new AddressBean.AddressItemBean[LEVELS];
    private final LinearLayout itemList;
    private AddressBean data;
    private int level;
    private OnAddressPickerSureListener listener;

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout tabRow = new LinearLayout(context);
        for (int i = 0; i < LEVELS; i++) {
            final int tabLevel = i;
            tabs[i] = newItemView(context);
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabLevel == 0 || picked[tabLevel - 1] != null) {
                        showLevel(tabLevel);
                    }
                }
            });
            tabRow.addView(tabs[i]);
        }
        TextView sure = newItemView(context);
        sure.setText("确定");
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSure();
            }
        });
        tabRow.addView(new View(context), new LayoutParams(0, 0, 1));
        tabRow.addView(sure);
        addView(tabRow);
        ScrollView scrollView = new ScrollView(context);
        itemList = new LinearLayout(context);
        itemList.setOrientation(VERTICAL);
        scrollView.addView(itemList);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.listener = listener;
    }

    public void initData(AddressBean data) {
        this.data = data;
        for (int i = 0; i < LEVELS; i++) {
            picked[i] = null;
        }
        showLevel(0);
    }

    /**
     * The regions of a level under the one picked at the level before.
     */
    private List<AddressBean.AddressItemBean> itemsOf(int itemLevel) {
        return data.itemsOf(itemLevel, itemLevel == 0 ? null : picked[itemLevel - 1].id);
    }

    private void showLevel(int showLevel) {
        level = showLevel;
        for (int i = 0; i < LEVELS; i++) {
            boolean shown = i == 0 || picked[i - 1] != null && !itemsOf(i).isEmpty();
            tabs[i].setVisibility(shown ? VISIBLE : GONE);
            tabs[i].setText(picked[i] == null ? "请选择" : picked[i].name);
            tabs[i].setTextColor(i == level ? Color.RED : Color.BLACK);
        }
        itemList.removeAllViews();
        for (final AddressBean.AddressItemBean item : itemsOf(level)) {
            TextView itemView = newItemView(getContext());
            itemView.setText(item.name);
            itemView.setTextColor(item == picked[level] ? Color.RED : Color.BLACK);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(item);
                }
            });
            itemList.addView(itemView);
        }
    }

    private void pick(AddressBean.AddressItemBean item) {
        picked[level] = item;
        for (int i = level + 1; i < LEVELS; i++) {
            picked[i] = null;
        }
        showLevel(level + 1 < LEVELS && !itemsOf(level + 1).isEmpty() ? level + 1 : level);
    }

    /**
     * Reports "province city district" and the three codes (empty for a level without regions)
     * once nothing is left to pick.
     */
    private void onSure() {
        if (listener == null || picked[level] == null || level + 1 < LEVELS && !itemsOf(level + 1).isEmpty()) {
            return;
        }
        StringBuilder address = new StringBuilder();
        String[] codes = {"", "", ""};
        for (int i = 0; i <= level; i++) {
            address.append(i == 0 ? "" : " ").append(picked[i].name);
            codes[i] = picked[i].id;
        }
        listener.onSureClick(address.toString(), codes[0], codes[1], codes[2]);
    }

    private static TextView newItemView(Context context) {
        TextView textView = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    public interface OnAddressPickerSureListener {
        void onSureClick(String address, String provinceCode, String cityCode, String districtCode);
    }
}
