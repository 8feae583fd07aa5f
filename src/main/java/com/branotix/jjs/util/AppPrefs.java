/*
 * Persists app state in the private "setting" SharedPreferences file: the first-run and login
 * flags, the signed-in user as Gson JSON, and one search history per type stored as JSON under the
 * SEARCH_* keys. The file and a single shared Editor are created lazily on first use and reused by
 * every read and write, and each write commits at once. Saving a user also pushes that user's chat
 * identity, and those of the linked planner and dietitian, into the RongIM user cache.
 */
package com.branotix.jjs.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.branotix.jjs.AppHelper;
import com.branotix.jjs.model.SearchHistoryModel;
import com.branotix.jjs.model.UserModel;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppPrefs {
    private static final String PREFS_NAME = "setting";
    private static final String KEY_FIRST_RUN = "isFirstRun";
    private static final String KEY_TOKEN = "TOKEN";
    private static final String KEY_USER = "USER";
    private static final String KEY_RETOKEN = "RETOKEN";
    private static final String KEY_ISLOGIN = "ISLOGIN";
    private static final String KEY_PHONE = "PHONE";
    private static final String KEY_IM_TOKEN = "imToken";
    public static final String SEARCH_FOOD = "search_food";
    public static final String SEARCH_KNOW = "search_know";
    public static final String SEARCH_ACTIVE = "search_active";
    public static final String SEARCH_TOPIC = "search_topic";
    public static final String SEARCH_GOODS = "search_goods";

    /**
     * Both are opened lazily from AppHelper.application, so any call needs that application to be
     * set first. The one Editor is shared by all writers.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static SharedPreferences.Editor getEditor() {
        if (editor == null) {
            if (prefs == null) {
                prefs = AppHelper.application.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
            }
            editor = prefs.edit();
        }
        return editor;
    }

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = AppHelper.application.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        }
        return prefs;
    }

    public static boolean isFirstRun() {
        return getPrefs().getBoolean(KEY_FIRST_RUN, true);
    }

    /**
     * Returns the stored history newest first: entries are appended on add, so a stored [a, b, c]
     * comes back as [c, b, a]. A missing key gives "", which Gson parses to null, so a new
     * SearchHistoryModel is used in its place. Malformed JSON is printed and an empty list is
     * returned.
     */
    public static List<String> getSearchHistory(String type) {
        List<String> strings = new ArrayList<>();
        try {
            String dataJSON = getPrefs().getString(type, "");
            SearchHistoryModel history = new Gson().fromJson(dataJSON, SearchHistoryModel.class);
            if (history == null) {
                history = new SearchHistoryModel();
            }
            strings = history.getHistoryList();
            Collections.reverse(strings); //逆序
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return strings;
    }

    /**
     * Never returns null: a missing key ("" parses to null) or malformed JSON yields a new
     * UserModel. The JSON is parsed again on every call, so each caller gets a fresh object whose
     * edits are not stored until it is passed to saveUser.
     */
    public static UserModel getUser() {
        try {
            String userJSON = getPrefs().getString(KEY_USER, "");
            UserModel modelUser = new Gson().fromJson(userJSON, UserModel.class);
            if (modelUser == null) {
                return new UserModel();
            }
            return modelUser;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return new UserModel();
    }

    public static boolean isLoggedIn() {
        return getPrefs().getBoolean(KEY_ISLOGIN, false);
    }

    /**
     * Commits the user JSON, then refreshes the chat profile even when the save threw, so the
     * refresh reads whatever user is stored at that point.
     */
    public static void saveUser(UserModel entity) {
        try {
            String json = "" + new Gson().toJson(entity);
            getEditor().putString(KEY_USER, json);
            getEditor().commit();
        } catch (Exception e) {
            Logger.error("保存user失败");
            e.printStackTrace();
        }
        refreshImUserInfo();
    }

    /**
     * Registers the user's im_accid, realname and image as RongIM's current user when the accid is
     * non-empty, then caches the planner's and dietitian's chat profiles when they are present.
     * Any exception, such as missing member info, is printed and skips the remaining steps.
     */
    public static void refreshImUserInfo() {
        try {
            if (!TextUtils.isEmpty(getUser().getMemberInfo().getIm_accid())) {
                UserInfo userInfo = new UserInfo(getUser().getMemberInfo().getIm_accid(), getUser().getMemberInfo().getRealname(),
                        Uri.parse("" + getUser().getMemberInfo().getImage()));
                RongIM.getInstance().setCurrentUserInfo(userInfo);
                RongIM.getInstance().refreshUserInfoCache(userInfo);
                RongIM.getInstance().setMessageAttachedUserInfo(true);
            }
            UserModel user = getUser();
            if (user.getMemberInfo().getPlanner_accid() != null) {
                UserInfo userInfo = new UserInfo(getUser().getMemberInfo().getPlanner_accid().getIm_accid(),
                        user.getMemberInfo().getPlanner_accid().getRealname(),
                        Uri.parse(user.getMemberInfo().getPlanner_accid().getFile_path()));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
            if (user.getMemberInfo().getDietitian_accid() != null) {
                UserInfo userInfo = new UserInfo(getUser().getMemberInfo().getDietitian_accid().getIm_accid(),
                        user.getMemberInfo().getDietitian_accid().getRealname(),
                        Uri.parse(user.getMemberInfo().getDietitian_accid().getFile_path()));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLoggedIn(boolean flag) {
        getEditor().putBoolean(KEY_ISLOGIN, flag);
        getEditor().commit();
    }

    /**
     * Appends the item to the end of the stored list without checking for duplicates. A missing or
     * empty entry starts a new SearchHistoryModel before the item is added.
     */
    public static void addSearchHistory(String type, String item) {
        try {
            String dataJSON = getPrefs().getString(type, "");
            SearchHistoryModel history = new Gson().fromJson(dataJSON, SearchHistoryModel.class);
            if (history != null) {
                history.getHistoryList().add(item);
            } else {
                history = new SearchHistoryModel();
                history.getHistoryList().add(item);
            }
            String json = "" + new Gson().toJson(history);
            getEditor().putString(type, json);
            getEditor().commit();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public static void setFirstRun(boolean flag) {
        getEditor().putBoolean(KEY_FIRST_RUN, flag);
        getEditor().commit();
    }

    /**
     * Writes the JSON of a new SearchHistoryModel rather than removing the key, so the next
     * getSearchHistory reads that model's list.
     */
    public static void clearSearchHistory(String type) {
        try {
            SearchHistoryModel model = new SearchHistoryModel();
            String json = "" + new Gson().toJson(model);
            getEditor().putString(type, json);
            getEditor().commit();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}
