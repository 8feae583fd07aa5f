/*
 * Opens camera, gallery and preview screens through PictureSelector on the current activity and
 * returns chosen media as file paths. Each capture and pick method first asks for storage and
 * camera permission with AndPermission and opens the selector only in onGranted; there is no
 * onDenied handler, so a denial leaves the callback uncalled. Results pass through getFirstPath or
 * getPaths, and a cancel reports an empty string or an empty list.
 */
package com.branotix.jjs.util;

import android.text.TextUtils;
import android.util.Log;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.base.BaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.List;

public class PictureHelper {

    /**
     * Opens the camera for one photo saved as PNG, crops it with a circular dim layer and
     * compresses it. The callback gets the compressed or cropped path when getFirstPath finds one,
     * or "" on cancel.
     */
    public static void takePhoto(final BaseActivity.StringCallback callback) {
        AndPermission.with(AppHelper.INSTANCE.getCurrentActivity())
                .runtime()
                .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                .onGranted(new Action<List<String>>() {

                    @Override
                    public void onAction(List<String> data) {
                        PictureSelector.create(AppHelper.INSTANCE.getCurrentActivity())
                                .openCamera(PictureMimeType.ofImage())
                                .imageFormat(".png")
                                .imageSpanCount(3)
                                .isWeChatStyle(true)
                                .selectionMode(PictureConfig.SINGLE)
                                .isSingleDirectReturn(true)
                                .loadImageEngine(new GlideImageEngine())
                                .enableCrop(true)
                                .circleDimmedLayer(true)
                                .compress(true)
                                .previewImage(false)
                                .forResult(new OnResultCallbackListener() {
                                    @Override
                                    public void onCancel() {
                                        callback.onResult("");
                                    }


                                    @Override
                                    public void onResult(List result) {
                                        callback.onResult(getFirstPath(result));
                                    }
                                });
                    }
                })
                .start();

    }

    /**
     * Records a video with the camera. There is no crop or compress step, so getFirstPath falls
     * through to the Android Q path or the plain path.
     */
    public static void recordVideo(final BaseActivity.StringCallback callback) {
        AndPermission.with(AppHelper.INSTANCE.getCurrentActivity())
                .runtime()
                .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                .onGranted(new Action<List<String>>() {

                    @Override
                    public void onAction(List<String> data) {
                        PictureSelector.create(AppHelper.INSTANCE.getCurrentActivity())
                                .openCamera(PictureMimeType.ofVideo())
                                .isWeChatStyle(true)
                                .loadImageEngine(new GlideImageEngine())
                                .forResult(new OnResultCallbackListener() {
                                    @Override
                                    public void onCancel() {
                                        callback.onResult("");
                                    }


                                    @Override
                                    public void onResult(List result) {
                                        callback.onResult(getFirstPath(result));
                                    }
                                });
                    }
                })
                .start();

    }

    /**
     * Picks one existing image from the gallery, with the same PNG, circular crop and compression
     * settings as takePhoto.
     */
    public static void pickImage(final BaseActivity.StringCallback callback) {
        AndPermission.with(AppHelper.INSTANCE.getCurrentActivity())
                .runtime()
                .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                .onGranted(new Action<List<String>>() {

                    @Override
                    public void onAction(List<String> data) {
                        PictureSelector.create(AppHelper.INSTANCE.getCurrentActivity())
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(1)
                                .imageFormat(".png")
                                .imageSpanCount(3)
                                .selectionMode(PictureConfig.SINGLE)
                                .isSingleDirectReturn(true)
                                .loadImageEngine(new GlideImageEngine())
                                .isWeChatStyle(true)
                                .enableCrop(true)
                                .circleDimmedLayer(true)
                                .compress(true)
                                .forResult(new OnResultCallbackListener() {
                                    @Override
                                    public void onCancel() {
                                        callback.onResult("");
                                    }

                                    @Override
                                    public void onResult(List result) {
                                        callback.onResult(getFirstPath(result));
                                    }
                                });
                    }
                })
                .start();

    }

    /**
     * Picks one existing video from the gallery; no crop or compress is set, so the returned path
     * comes from the Android Q path or the plain path.
     */
    public static void pickVideo(final BaseActivity.StringCallback callback) {

        AndPermission.with(AppHelper.INSTANCE.getCurrentActivity())
                .runtime()
                .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                .onGranted(new Action<List<String>>() {

                    @Override
                    public void onAction(List<String> data) {
                        PictureSelector.create(AppHelper.INSTANCE.getCurrentActivity())
                                .openGallery(PictureMimeType.ofVideo())
                                .maxSelectNum(1)
                                .imageSpanCount(3)
                                .selectionMode(PictureConfig.SINGLE)
                                .isSingleDirectReturn(true)
                                .loadImageEngine(new GlideImageEngine())
                                .isWeChatStyle(true)
                                .forResult(new OnResultCallbackListener() {
                                    @Override
                                    public void onCancel() {
                                        callback.onResult("");
                                    }

                                    @Override
                                    public void onResult(List result) {
                                        callback.onResult(getFirstPath(result));

                                    }
                                });
                    }
                })
                .start();
    }

    /**
     * Returns one usable path for the first item, or "" when the list is null or empty. Order of
     * preference: the Android Q path, then the compressed path if the item was compressed, then
     * the cropped path if it was cut, then the plain path. Example: an empty Android Q path,
     * isCompressed true and compress path /a/c.png gives /a/c.png even when a cut path also
     * exists.
     */
    private static String getFirstPath(List<LocalMedia> result) {
        String path = "";
        if (result != null && result.size() > 0) {
            LocalMedia media = result.get(0);
            // Logs every candidate path under one tag so the chosen one can be compared with the
            // rest while debugging.
            Log.i("wzdddd", "压缩::" + media.getCompressPath());
            Log.i("wzdddd", "原图::" + media.getPath());
            Log.i("wzdddd", "裁剪::" + media.getCutPath());
            Log.i("wzdddd", "是否开启原图::" + media.isOriginal());
            Log.i("wzdddd", "原图路径::" + media.getOriginalPath());
            Log.i("wzdddd", "Android Q 特有Path::" + media.getAndroidQToPath());
            path = media.getAndroidQToPath();
            if (TextUtils.isEmpty(path)) {
                if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
                    path = media.getCompressPath();
                } else if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
                    path = media.getCutPath();
                } else if (!TextUtils.isEmpty(media.getPath())) {
                    path = media.getPath();
                } else {
                    // When every path is empty, a non-empty message meaning the path could not be
                    // obtained is returned, so callers that only test for "" treat it as a result.
                    path = "获取路径失败";
                }
            }
        }
        return path;
    }

    /**
     * Same path choice as getFirstPath for every item, kept in selection order and one entry per
     * item, so the result is as long as the input; a null or empty list gives an empty list.
     */
    private static List<String> getPaths(List<LocalMedia> result) {
        List<String> paths = new ArrayList<>();
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                LocalMedia media = result.get(i);
                Log.i("wzdddd", "压缩::" + media.getCompressPath());
                Log.i("wzdddd", "原图::" + media.getPath());
                Log.i("wzdddd", "裁剪::" + media.getCutPath());
                Log.i("wzdddd", "是否开启原图::" + media.isOriginal());
                Log.i("wzdddd", "原图路径::" + media.getOriginalPath());
                Log.i("wzdddd", "Android Q 特有Path::" + media.getAndroidQToPath());
                String path = media.getAndroidQToPath();
                if (TextUtils.isEmpty(path)) {
                    if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
                        path = media.getCompressPath();
                    } else if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
                        path = media.getCutPath();
                    } else if (!TextUtils.isEmpty(media.getPath())) {
                        path = media.getPath();
                    } else {
                        // As in getFirstPath, an item with no path contributes the failure text,
                        // not a skipped entry.
                        path = "获取路径失败";
                    }
                }

                paths.add(path);

            }
        }

        return paths;
    }


    /**
     * Lets the user pick up to maxCount images, each cropped with a plain (non-circular) dim layer
     * and compressed. The callback gets one path per selected image, or an empty list on cancel.
     */
    public static void pickImages(final int maxCount, final BaseActivity.ListCallback callback) {

        AndPermission.with(AppHelper.INSTANCE.getCurrentActivity())
                .runtime()
                .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                .onGranted(new Action<List<String>>() {

                    @Override
                    public void onAction(List<String> data) {
                        PictureSelector.create(AppHelper.INSTANCE.getCurrentActivity())
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(maxCount)
                                .imageFormat(".png")
                                .imageSpanCount(3)
                                .loadImageEngine(new GlideImageEngine())
                                .isWeChatStyle(true)
                                .enableCrop(true)
                                .circleDimmedLayer(false)
                                .compress(true)
                                .forResult(new OnResultCallbackListener() {
                                    @Override
                                    public void onCancel() {
                                        callback.onResult(new ArrayList<String>());
                                    }


                                    @Override
                                    public void onResult(List result) {
                                        callback.onResult(getPaths(result));
                                    }
                                });
                    }
                })
                .start();
    }

    /**
     * Opens a full-screen preview of paths starting at position, which must be a valid index into
     * paths.
     */
    public static void previewImages(int position, List<String> paths) {
        List<LocalMedia> medias = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            LocalMedia localMedia = new LocalMedia();
            // The same string goes into every path field so the preview finds it whichever field
            // it reads, for local files and URLs alike.
            localMedia.setAndroidQToPath(paths.get(i));
            localMedia.setCutPath(paths.get(i));
            localMedia.setCompressPath(paths.get(i));
            localMedia.setPath(paths.get(i));
            localMedia.setOriginalPath(paths.get(i));
            medias.add(localMedia);
        }
        PictureSelector.create(AppHelper.INSTANCE.getCurrentActivity())
                .themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(true)
                .loadImageEngine(new GlideImageEngine())
                .openExternalPreview(position, medias);
    }

}
