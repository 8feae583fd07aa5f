/*
 * Gives screens static one-call ways to show, fill and dismiss the app's dialogs, each reached
 * through its dialog class's getInstance(). Most show methods call showSafely() first and then
 * pass data and listeners. The wrappers catch any Exception and only print it, except
 * showImageSelect, the two pickers and showConfirmDialog, whose exceptions reach the caller. The
 * country and city pickers parse bundled JSON from FileUtils into parallel option lists, attach to
 * the given dialog's decor view and hand the picked entry to a callback. showConfirmDialog builds
 * a new two-button AlertDialog on the current activity each time.
 */
package com.branotix.jjs.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.dialog.AddressDialog;
import com.branotix.jjs.dialog.AddressJdDialog;
import com.branotix.jjs.dialog.AskDialog;
import com.branotix.jjs.dialog.CancelReturnDialog;
import com.branotix.jjs.dialog.EditTextDialog;
import com.branotix.jjs.dialog.GoodsOrderDialog;
import com.branotix.jjs.dialog.ImageSelectDialog;
import com.branotix.jjs.dialog.LoadingDialog;
import com.branotix.jjs.dialog.OneBuyDialog;
import com.branotix.jjs.dialog.ReturnGoodsDialog;
import com.branotix.jjs.dialog.SearchDialog;
import com.branotix.jjs.dialog.ServiceOrderConfirmDialog;
import com.branotix.jjs.dialog.ServiceOrderDialog;
import com.branotix.jjs.dialog.ShareDialog;
import com.branotix.jjs.dialog.SignDialog;
import com.branotix.jjs.dialog.VideoShareDialog;
import com.branotix.jjs.dialog.input.InputCallback;
import com.branotix.jjs.dialog.input.ItemSelectCallback;
import com.branotix.jjs.dialog.input.ResultCallback;
import com.branotix.jjs.model.CityModel;
import com.branotix.jjs.model.CountryModel;
import com.branotix.jjs.model.HttpAddressModel;
import com.branotix.jjs.model.HttpGoodsBuyModel;
import com.branotix.jjs.model.HttpOrderDetailsModel;
import com.branotix.jjs.model.HttpPreviewServiceOrderModel;
import com.branotix.jjs.model.HttpServiceListModel;
import com.branotix.jjs.model.HttpUserCardModel;
import com.branotix.jjs.util.callback.CountrySelectCallback;
import com.branotix.jjs.util.callback.DialogCallback;
import com.branotix.jjs.util.callback.ShareInfoCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Both pickers are cached in static fields. While one is non-null, later calls only call show() on
 * it, so the new dialog and callback arguments are ignored. The picker's own listeners set these
 * fields back to null.
 */
public class DialogUtils {
    // 国家选择器
    static com.bigkoo.pickerview.view.OptionsPickerView countryPicker;
    // 中国地区选择器
    static com.bigkoo.pickerview.view.OptionsPickerView cityPicker;

    // 显示等待框
    public static void showLoading(boolean bEnable) {
        // showSafely() runs before setEnabled(bEnable). The flag stored here is what
        // dismissLoadingIfEnabled() reads through isEnabled(), so passing false makes that method
        // skip the dismissal.
        try {
            LoadingDialog.getInstance().showSafely();
            LoadingDialog.getInstance().setEnabled(bEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示等待框
    public static void showLoading(Activity activity) {
        try {
            // The activity is passed only to getInstance(activity), and this overload sets no
            // enabled flag.
            LoadingDialog.getInstance(activity).showSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示等待框，并设置状态
    public static void showLoading(Activity activity, boolean bEnable) {
        try {
            // Shows through getInstance(activity) but sets the flag through getInstance() with no
            // argument, the same call the dismiss methods use.
            LoadingDialog.getInstance(activity).showSafely();
            LoadingDialog.getInstance().setEnabled(bEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示等待框
    public static void showLoading() {
        try {
            LoadingDialog.getInstance().showSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭等待框
    public static void dismissLoading(boolean bDismiss) {
        // False does nothing, so a caller can pass a condition straight through. True dismisses
        // and then calls clearInstance(); dismissLoadingIfEnabled, dismissServiceOrderConfirm and
        // dismissVideoShare are the only other methods here that do this.
        if (bDismiss) {
            try {
                LoadingDialog.getInstance().dismissSafely();
                LoadingDialog.getInstance().clearInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 弹出警示框
    public static void showAsk(String text, AskDialog.AskSubmitListener listener) {
        try {
            // The dialog is shown before it receives the text and listener, the same
            // show-then-fill order most methods here use.
            AskDialog.getInstance().showSafely();
            AskDialog.getInstance().showAsk(text, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏警示框
    public static void dismissAsk() {
        try {
            AskDialog.getInstance().dismissSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示图片选择框
    public static void showImageSelect(int type, ImageSelectDialog.ImageSelectListener listener) {
        // Here type and listener are set before showSafely(). With no try, an exception from the
        // dialog reaches the caller.
        ImageSelectDialog.getInstance()
                .setType(type)
                .setListener(listener)
                .showSafely();
    }

    // 文本输入框
    public static void showEditText(InputCallback callback) {
        try {
            EditTextDialog.getInstance().showSafely();
            // The send callback is attached only after the dialog is shown.
            EditTextDialog.getInstance().setSendListener(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏文本输入框
    public static void dismissEditText() {
        try {
            // The keyboard is hidden after the dismiss, through the same getInstance() call.
            EditTextDialog.getInstance().dismissSafely();
            EditTextDialog.getInstance().hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 搜索
    public static void showSearch(boolean secondSearch, String hint, ResultCallback resultCallback) {
        try {
            SearchDialog.getInstance().showSafely();
            // secondSearch, hint and the result callback reach the dialog only after showSafely().
            SearchDialog.getInstance().setup(secondSearch, hint, resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏搜索
    public static void dismissSearch() {
        try {
            SearchDialog.getInstance().dismissSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 商品订单确认
    public static void showGoodsOrder(int type, List<String> cartIds, HttpGoodsBuyModel model, GoodsOrderDialog.PayCallback payCallback) {
        try {
            GoodsOrderDialog.getInstance().showSafely();
            // Goods data and the pay callback are set before the cart type and ids, and all
            // arguments are passed through unchanged.
            GoodsOrderDialog.getInstance().setGoodsData(model, payCallback);
            GoodsOrderDialog.getInstance().setCartData(type, cartIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏商品订单确认
    public static void dismissGoodsOrder() {
        try {
            GoodsOrderDialog.getInstance().dismissSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 日签框
    public static void showSign(SignDialog.SignListener listener) {
        try {
            SignDialog.getInstance().showSafely();
            SignDialog.getInstance().setListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 日签成功提示
    public static void showSignSuccess() {
        try {
            // Unlike showSign, this calls no showSafely() and sets no listener; it only calls
            // showSignSuccess() on the instance.
            SignDialog.getInstance().showSignSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏日签框
    public static void dismissSign() {
        try {
            SignDialog.getInstance().dismissSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 支付dialog
    public static void showOneBuy(String money, String text, OneBuyDialog.OneBuyListener listener) {
        try {
            OneBuyDialog.getInstance().showSafely();
            OneBuyDialog.getInstance().setData(money, text, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏支付dialog
    public static void dismissOneBuy() {
        try {
            OneBuyDialog.getInstance().dismissSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 服务订单确认
    public static void showServiceOrder(HttpServiceListModel data, HttpPreviewServiceOrderModel previewData) {
        try {
            ServiceOrderDialog.getInstance().showSafely();
            ServiceOrderDialog.getInstance().setOrderData(data, previewData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏服务订单确认
    public static void dismissServiceOrder() {
        try {
            ServiceOrderDialog.getInstance().dismissSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 服务订单成功dialog
    public static void showServiceOrderConfirm(String txId, String amount, String payWay, int mode) {
        try {
            ServiceOrderConfirmDialog.getInstance().showSafely();
            // The four values go to the dialog as given, and mode is not checked here.
            ServiceOrderConfirmDialog.getInstance().setOrderInfo(txId, amount, payWay, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏服务订单成功dialog
    public static void dismissServiceOrderConfirm() {
        try {
            ServiceOrderConfirmDialog.getInstance().dismissSafely();
            // clearInstance() follows the dismiss, the same pairing that dismissVideoShare uses.
            ServiceOrderConfirmDialog.getInstance().clearInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //选择地址
    public static void showAddress(HttpAddressModel datas, ItemSelectCallback callback) {
        try {
            AddressDialog.getInstance().showSafely();
            AddressDialog.getInstance().showAddress(datas, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏地址框
    public static void dismissAddress() {
        try {
            AddressDialog.getInstance().dismissSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 申请退换货
    public static void showReturnGoods(boolean isApply, HttpOrderDetailsModel orderInfo, HttpOrderDetailsModel.ItemBean goodsInfo, ReturnGoodsDialog.ReturnGoodsListener listener) {
        try {
            ReturnGoodsDialog.getInstance().showSafely();
            // isApply, the whole order, the one item and the listener are handed over in a single
            // setData call after the dialog is shown.
            ReturnGoodsDialog.getInstance().setData(isApply, orderInfo, goodsInfo, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏申请退换货
    public static void dismissReturnGoods() {
        try {
            ReturnGoodsDialog.getInstance().dismissSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 取消申请退换货
    public static void showCancelReturn() {
        try {
            CancelReturnDialog.getInstance().showSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭取消申请退换货
    public static void dismissCancelReturn() {
        try {
            CancelReturnDialog.getInstance().dismissSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭等待框
    public static void dismissLoadingIfEnabled() {
        try {
            // Dismisses and clears only when isEnabled() is true, the flag that the boolean
            // showLoading overloads set. Otherwise the loading dialog stays up.
            if (LoadingDialog.getInstance().isEnabled()) {
                LoadingDialog.getInstance().dismissSafely();
                LoadingDialog.getInstance().clearInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 分享
    public static void showShare(String thumbUrl, String title, String type, String id) {
        try {
            ShareDialog.getInstance().showSafely();
            ShareDialog.getInstance().setShareData(thumbUrl, title, type, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏分享
    public static void dismissShare() {
        try {
            ShareDialog.getInstance().dismissSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 短视频分享
    public static void showVideoShare(HttpUserCardModel info,String videoPath) {
        try {
            VideoShareDialog.getInstance().showSafely();
            // The card model and the video path are passed as given, after the dialog is shown.
            VideoShareDialog.getInstance().setCardData(info,videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 隐藏短视频分享
    public static void dismissVideoShare() {
        try {
            VideoShareDialog.getInstance().dismissSafely();
            VideoShareDialog.getInstance().clearInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //选择国家
    public static void showCountryPicker(Dialog dialog, CountrySelectCallback selectCallback) {
        if (countryPicker != null) {
            countryPicker.show();
            return;
        }
        String jsonData = FileUtils.readCountryJson();
        Gson gson = new Gson();
        List<String> options1Items = new ArrayList();
        List<List<String>> options2Items = new ArrayList();
        // The TypeToken keeps the generic element type, so Gson builds a List of CountryModel
        // rather than a list of generic maps.
        List<CountryModel> countries = gson.fromJson(jsonData, new TypeToken<List<CountryModel>>() {
        }.getType());
        ViewGroup viewGroup = (ViewGroup) dialog.getWindow().getDecorView();
        // The decor view of the passed dialog goes into setDecorView(viewGroup), so the dialog's window must
        // already exist. A null window throws here, and this method catches nothing.
        countryPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(AppHelper.INSTANCE.getCurrentActivity(), new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                try {
                    // options1 picks the country group and options2 the entry inside it. For
                    // example, options1 = 2 and options2 = 0 read
                    // countries.get(2).getData().get(0), which is the DataBean handed to the
                    // callback.
                    CountryModel model = countries.get(options1);
                    CountryModel.DataBean dataBean = model.getData().get(options2);
                    selectCallback.onCountrySelected(dataBean);
                    // The field is cleared only after the callback returns. If the callback
                    // throws, the catch skips this line and the dismiss listener below is left to
                    // clear it.
                    countryPicker = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setSubmitColor(AppHelper.application.getResources().getColor(R.color.them))
                .setCancelColor(AppHelper.application.getResources().getColor(R.color.them))
                .setDecorView(viewGroup)
                .build();
        // Dismissing without a selection also clears the field, so the next call reads and parses
        // the JSON again and builds a picker with the new dialog and callback.
        countryPicker.setOnDismissListener(new com.bigkoo.pickerview.listener.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (countryPicker != null) {
                    countryPicker = null;
                }
            }
        });
        // Level one holds each country's key and level two holds that entry's names. Both lists
        // are filled before setPicker(options1Items, options2Items) hands them over.
        for (int i = 0; i < countries.size(); i++) {
            options1Items.add(countries.get(i).getKey());
            List<String> itemArr = new ArrayList();
            // Entry j of itemArr is the name of getData().get(j), and itemArr sits at index i of
            // options2Items, so the two indices the picker returns map straight back into
            // countries.
            for (int j = 0; j < countries.get(i).getData().size(); j++) {
                itemArr.add(countries.get(i).getData().get(j).getName());
            }
            options2Items.add(itemArr);
        }
        // The options are set after the listeners and before show(), so the picker has data when
        // it first appears.
        countryPicker.setPicker(options1Items, options2Items);
        countryPicker.show();
    }


    //选择地址
    public static void showCityPicker(Dialog dialog, ShareInfoCallback callback) {
        if (cityPicker != null) {
            cityPicker.show();
            return;
        }
        String jsonData = FileUtils.readRegionJson();
        Gson gson = new Gson();
        // The JSON is parsed into a province, city, area tree of CityModel, with each lower level
        // reached through getChildren(); the TypeToken makes every top-level item a CityModel.
        List<CityModel> childrenBeans = gson.fromJson(jsonData, new TypeToken<List<CityModel>>() {
        }.getType());
        List<String> options1Items = new ArrayList<>();
        List<List<String>> options2Items = new ArrayList<>();
        List<List<List<String>>> options3Items = new ArrayList<>();
        ViewGroup viewGroup = (ViewGroup) dialog.getWindow().getDecorView();
        cityPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(AppHelper.INSTANCE.getCurrentActivity(), new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                try {
                    // A selection clears the field, so the next call builds a fresh picker, and hands
                    // "province city area" and the three ids to the callback, as AddressJdDialog does.
                    cityPicker = null;
                    // The three indices walk the same tree the lists were built from; for example,
                    // 0, 1, 2 give childrenBeans.get(0), its child 1 and that city's child 2. An
                    // index with no matching child makes get() throw; the catch prints it and the
                    // callback is skipped, with the field already cleared.
                    CityModel province = childrenBeans.get(options1);
                    CityModel city = province.getChildren().get(options2);
                    CityModel area = city.getChildren().get(options3);
                    callback.onShareInfo(province.getName() + " " + city.getName() + " " + area.getName(),
                            province.getId() + "", city.getId() + "", area.getId() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setSubmitColor(AppHelper.application.getResources().getColor(R.color.them))
                .setCancelColor(AppHelper.application.getResources().getColor(R.color.them))
                .setDecorView(viewGroup)
                .build();
        // This clears the field on dismiss in the same way as the country picker, so a cancelled
        // picker is rebuilt on the next call.
        cityPicker.setOnDismissListener(new com.bigkoo.pickerview.listener.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (cityPicker != null) {
                    cityPicker = null;
                }
            }
        });
        for (int i = 0; i < childrenBeans.size(); i++) {
            //省级
            options1Items.add(childrenBeans.get(i).getName());
            //次级
            List<String> itemArr = new ArrayList<>();
            List<List<String>> opt3 = new ArrayList<>();
            // For province i, itemArr collects the city names and opt3 holds one list of area
            // names per city, so opt3.get(j) belongs to city j. A province with two cities of
            // three and one areas yields an itemArr of two names and an opt3 of [[3 names], [1
            // name]].
            for (int j = 0; j < childrenBeans.get(i).getChildren().size(); j++) {
                itemArr.add(childrenBeans.get(i).getChildren().get(j).getName());
                List<String> areaNames = new ArrayList<>();
                for (int k = 0; k < childrenBeans.get(i).getChildren().get(j).getChildren().size(); k++) {
                    areaNames.add(childrenBeans.get(i).getChildren().get(j).getChildren().get(k).getName());
                }
                opt3.add(areaNames);
            }
            // Each province appends exactly once to both lists, so options2Items.get(i) and
            // options3Items.get(i) stay aligned with options1Items.get(i) whatever the order of
            // these two adds.
            options3Items.add(opt3);
            options2Items.add(itemArr);
        }
        // This uses setPicker(...) with three levels, where the country picker used two.
        cityPicker.setPicker(options1Items, options2Items, options3Items);
        cityPicker.show();
    }

    //选择地址
    public static void showAddressDialog(Context context, ShareInfoCallback callback) {
        try {
            // The dialog is shown first and is then given the callback that receives the chosen
            // address.
            AddressJdDialog.getInstance().showSafely();
            AddressJdDialog.getInstance().setCallback(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 简单对话框
    public static void showConfirmDialog(String message, final DialogCallback callback) {
        // A new builder on the activity that AppHelper reports as current is used on every call,
        // so unlike the pickers nothing is cached.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AppHelper.INSTANCE.getCurrentActivity());
        alertDialog.setTitle("温馨提示");
        alertDialog.setMessage(message);
        // Each button calls exactly one callback method, so callback must be non-null; a null one
        // throws only when a button is tapped.
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onConfirm();
            }
        });
        alertDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancel();
            }
        });
        // The dialog is not cancelable: back and taps outside do not close it, so it closes
        // through one of the two buttons and their callback methods.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
