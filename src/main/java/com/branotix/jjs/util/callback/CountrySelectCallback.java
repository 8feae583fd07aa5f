/*
 * Hands back the CountryModel.DataBean entry the user selected.
 */
package com.branotix.jjs.util.callback;

import com.branotix.jjs.model.CountryModel;

public interface CountrySelectCallback {
    void onCountrySelected(CountryModel.DataBean data);
}
