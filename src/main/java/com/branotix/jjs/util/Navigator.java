/*
 * Starts screens from the activity that AppHelper reports as current, and reads arguments back out
 * of the launching Intent. Callers fill a ParamsMap, which is stored as one serializable Bundle
 * extra under EXTRA_MAP. On the receiving side, the getters unwrap that same extra and pick
 * entries by the EXTRA_ key constants. Every launch applies the shared enter and exit animations,
 * and private chats open through RongIM.
 */
package com.branotix.jjs.util;

import android.content.Intent;
import android.os.Bundle;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.im.TalkListActivity;
import com.branotix.jjs.ui.mall.GoodsDetailsActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;

/**
 * 页面跳转路由器
 */
public class Navigator {

    /**
     * Keys for entries inside the ParamsMap; only EXTRA_MAP names the Bundle extra itself. The
     * sender and the receiver must use the same constant.
     */
    public static final String EXTRA_MODEL = "model";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_MAP = "map";
    public static final String EXTRA_PHONE = "phone";
    public static final String EXTRA_TYPE_ID = "typeID";
    public static final String EXTRA_TITLE = "key_title";
    public static final String EXTRA_TYPE_NAME = "key_typeName";
    public static final String EXTRA_GOODS_ID = "goodsID";
    public static final String EXTRA_ID = "key_ID";
    public static final String EXTRA_POSITION = "key_position";
    public static final String EXTRA_VIDEO_PATH = "key_videoPath";
    public static final String EXTRA_VIDEO_PATH_ZOOM = "key_videoPath_zoom";
    public static final String EXTRA_SERVICE_NO = "key_serviceNo";
    public static final String EXTRA_MONEY = "key_money";
    public static final String EXTRA_LOGIN = "login";

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_FROM_MINE = "from_mine";
    public static final String EXTRA_SEARCH = "search";
    public static final String EXTRA_THIRD_LOGIN = "third_login";
    public static final String EXTRA_FROM_PAY_SERVICE = "from_pay_service";
    public static final String EXTRA_FROM_PAY_GOODS = "from_pay_goods";
    public static final String EXTRA_FROM_PAY_ASK = "from_pay_ask";
    public static final String EXTRA_FROM_PAY_LOCK = "from_pay_lock";
    public static final String EXTRA_FROM_PHONE = "from_phone";
    public static final String EXTRA_FROM_EMAIL = "from_email";
    public static final String EXTRA_FROM_FOOD_DETAILS = "from_food_details";
    public static final String EXTRA_FROM_BBS_SHARE = "from_bbs_share";
    public static final String EXTRA_FROM_NEWS  = "from_news";
    public static final String EXTRA_FROM_TOPIC = "from_topic";

    public static final String EXTRA_PAY_IS_SUCCESS = "key_pay_is_success";
    public static final String EXTRA_PAY_ORDER_ID = "key_pay_orderID";
    public static final String EXTRA_PAY_WAY = "key_pay_way";
    public static final String EXTRA_PAY_IS_SERVICE_LIST = "key_pay_is_service_list";


    /**
     * The map travels as a serialized extra, so every value put into it must itself be
     * serializable. The current activity is looked up three times, so it must not change between
     * these calls.
     */
    public static void startActivityWithParams(Class activity, ParamsMap params){
        Intent intent = new Intent(AppHelper.INSTANCE.getCurrentActivity(),activity);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_MAP,params);
        intent.putExtras(bundle);
        AppHelper.INSTANCE.getCurrentActivity().startActivity(intent);
        // The transition override must come right after startActivity to apply to that launch.
        AppHelper.INSTANCE.getCurrentActivity().overridePendingTransition(R.anim.activity_enter,R.anim.activity_exit);
    }

    /**
     * Launches with no extras, so on the opened screen the getters return their empty defaults,
     * such as -1 from getType.
     */
    public static void startActivity(Class activity){
        Intent intent = new Intent(AppHelper.INSTANCE.getCurrentActivity(),activity);
        AppHelper.INSTANCE.getCurrentActivity().startActivity(intent);
        AppHelper.INSTANCE.getCurrentActivity().overridePendingTransition(R.anim.activity_enter,R.anim.activity_exit);
    }

    /**
     * Never returns null. A missing bundle, a missing map or any exception, such as a failed cast,
     * yields a new empty HashMap.
     */
    public static HashMap<String,Object> getParamsMap(Intent intent){

        try {
            Bundle bundle = intent.getExtras();
            if (bundle == null){
                return new HashMap<>();
            }else {
                ParamsMap params = (ParamsMap) bundle.getSerializable(EXTRA_MAP);
                if (params == null){
                    return new HashMap<>();
                }else {
                    return params.getMap();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    /**
     * Returns the EXTRA_MODEL entry, or null when the extras or map are absent or a lookup throws;
     * the caller must cast the result.
     */
    public static Object getModel(Intent intent){

        try {
            Bundle bundle = intent.getExtras();

            if (bundle == null){
                return null;
            }else {
                ParamsMap params = (ParamsMap) bundle.getSerializable(EXTRA_MAP);
                if (params == null){
                    return null;
                }else {
                    return params.getMap().get(EXTRA_MODEL);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns -1 when the bundle, the map or the type entry is absent. It catches nothing, so a
     * type value that is not an Integer throws ClassCastException.
     */
    public static int getType(Intent intent){

        Bundle bundle = intent.getExtras();

        if (bundle == null){
            return -1;
        }else {
            ParamsMap param = (ParamsMap) bundle.getSerializable(EXTRA_MAP);
            if (param == null){
                return -1;
            }else {
                Integer type = (Integer) param.getMap().get(EXTRA_TYPE);
                return type == null ? -1 : type;
            }
        }
    }

    public static String getFrom(Intent intent){
        Bundle bundle = intent.getExtras();

        if (bundle == null){
            return "";
        }else {
            ParamsMap param = (ParamsMap) bundle.getSerializable(EXTRA_MAP);
            if (param == null){
                return "";
            }else {
                String from = (String) param.getMap().get(EXTRA_FROM);
                // Appending an empty string turns a missing entry into the text null. An empty
                // string comes back only when the bundle or map is absent.
                return from+"";
            }
        }
    }

    /**
     * Opens a one-to-one RongIM conversation with userID, titled nickName, from the current
     * activity.
     */
    public static void startPrivateChat(String nickName,String userID){

        Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
        "15500000000".equals(AppPrefs.getUser().getMemberInfo().getMobile());
        RongIM.getInstance().startConversation(AppHelper.INSTANCE.getCurrentActivity(),type,userID,nickName);
    }

    public static void openTalkList(){
        Navigator.startActivity(TalkListActivity.class);
    }

    /**
     * Stores the id as an Integer under EXTRA_GOODS_ID, so a receiver reads it from the map with
     * that key.
     */
    public static void openGoodsDetails(int goodsID){
        ParamsMap params = new ParamsMap();
        params.add(Navigator.EXTRA_GOODS_ID,goodsID);
        Navigator.startActivityWithParams(GoodsDetailsActivity.class,params);
    }
}
