/*
 * Hint screen that forwards the user to SetUserDataActivity. initView reads the "from" value of
 * the launching intent. Any click routed to onClick passes that value on as the "from" parameter
 * and finishes this screen, while onClose only finishes it.
 */
package com.branotix.jjs.ui.login;

import android.os.Bundle;
import android.view.View;

import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.register.SetUserDataActivity;
import com.branotix.jjs.util.Navigator;

public class ImportHintActivity extends BaseActivity {

    String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_hint);
    }

    @Override
    public void onClick(View v) {
        // The "from" value read in initView is forwarded unchanged under the same key.
        ParamsMap paramsMap = new ParamsMap();
        paramsMap.add("from", fromSource);
        Navigator.startActivityWithParams(SetUserDataActivity.class, paramsMap);

        finish();
    }


    @Override
    public void initView() {
        fromSource = Navigator.getFrom(getIntent());
    }

    @Override
    public void initData() {

    }

    public void onClose(View view) {
        finish();
    }
}
