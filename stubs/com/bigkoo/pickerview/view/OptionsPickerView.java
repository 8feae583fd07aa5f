// Working replacement for Android-PickerView's OptionsPickerView: up to three linked wheels
// (NumberPickers), each listing the items under the one picked at the level before.
package com.bigkoo.pickerview.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView extends BasePickerView {
    private final NumberPicker[] pickers = new NumberPicker[3];
    private List<?> options1Items;
    private List<? extends List<?>> options2Items;
    private List<? extends List<? extends List<?>>> options3Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    /**
     * options2Items.get(i) are the items under options1Items.get(i), and options3Items.get(i).get(j)
     * those under options2Items.get(i).get(j).
     */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        // Only stored here: the wheels read these lists when first shown, so lists set after that
        // change nothing, unlike the library, which refills its wheels at once.
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    @Override
    protected View createContentView() {
        LinearLayout row = new LinearLayout(options.context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < pickers.length; i++) {
            final int nextLevel = i + 1;
            pickers[i] = new NumberPicker(options.context);
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillFrom(nextLevel);
                }
            });
            row.addView(pickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        fillFrom(0);
        return withButtonBar(row);
    }

    @Override
    protected void returnData(View clickView) {
        options.optionsSelectListener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(),
                pickers[2].getValue(), clickView);
    }

    /**
     * Refills the wheels of this level and below from the items picked above; a level without
     * items is hidden.
     */
    private void fillFrom(int level) {
        for (int i = level; i < pickers.length; i++) {
            List<?> items = null;
            if (i == 0) {
                items = options1Items;
            } else if (i == 1 && options2Items != null) {
                items = options2Items.get(pickers[0].getValue());
            } else if (i == 2 && options3Items != null) {
                items = options3Items.get(pickers[0].getValue()).get(pickers[1].getValue());
            }
            NumberPicker picker = pickers[i];
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(0);
            picker.setValue(0);
            if (items == null || items.isEmpty()) {
                picker.setVisibility(View.GONE);
                continue;
            }
            String[] names = new String[items.size()];
            for (int j = 0; j < names.length; j++) {
                // Items are shown by String.valueOf here, while the library shows
                // getPickerViewText() for items that implement its IPickerViewData.
                names[j] = String.valueOf(items.get(j));
            }
            picker.setMaxValue(names.length - 1);
            picker.setDisplayedValues(names);
            picker.setVisibility(View.VISIBLE);
        }
    }
}
