/*
 * Bottom dialog for sharing a video with a weight and a time value, handed out as one shared
 * instance through getInstance. setCardData supplies the user card and video path, and a
 * ChangeVideoPathEvent received while the dialog is started replaces the path. The weight and time
 * rows switch between a display label and an edit field as focus moves. The confirm button commits
 * both fields, checks the video and compresses it with VideoCompress; uploadVideo then sends the
 * compressed file and the two values as a multipart request and dismisses on success.
 */
package com.branotix.jjs.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branotix.jjs.AppHelper;
import com.branotix.jjs.R;
import com.branotix.jjs.model.ChangeVideoPathEvent;
import com.branotix.jjs.model.HttpResult;
import com.branotix.jjs.model.HttpUserCardModel;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.ui.bbs.share.PreVideoActivity;
import com.branotix.jjs.util.DialogUtils;
import com.branotix.jjs.util.FileUtils;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.util.Logger;
import com.branotix.jjs.util.Navigator;
import com.branotix.jjs.util.ToastUtils;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.http.HttpCallback;
import com.vincent.videocompressor.VideoCompress;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoShareDialog extends BaseDialog {

    /**
     * Shared reference that getInstance sets and that dismissal, clearInstance or
     * onActivityDestroyed clear.
     */
    private static VideoShareDialog instance;
    /**
     * Limit on the source file before compression: 500 × 1024 × 1024 = 524,288,000 bytes.
     */
    private static final int MAX_VIDEO_SIZE_MB = 500;
    /**
     * Limit on the compressed file before upload: 180 × 1024 × 1024 = 188,743,680 bytes.
     */
    private static final int MAX_UPLOAD_SIZE_MB = 180;
    private RelativeLayout showRow;
    private RelativeLayout background;
    private ImageView closeView;
    /**
     * weightText and timeText hold the committed values that submitVideo reads; the MyEditText
     * fields feed them only when they lose focus.
     */
    private TextView weightText,weightSymbol,sureButton,timeKey,weightKey;
    private  TextView timeText;
    private MyEditText weightInput,timeInput;
    private  Context dialogContext;
    private TextView cardText;
    private ImageView videoView;
    private RelativeLayout weightRow,timeRow;
    /**
     * Set by setCardData. uploadVideo reads its service name, so setCardData must run before a
     * submit.
     */
    private HttpUserCardModel userCard;
    /**
     * Local file path from setCardData or the latest ChangeVideoPathEvent; its existence is
     * checked before preview and submit.
     */
    private String videoPath;
    private ImageView avatarView;


    /**
     * Private, so instances come only from getInstance.
     */
    private VideoShareDialog(Context context) {
        super(context, R.style.dialogStyle);
        setContentView(R.layout.dialog_bbs_share);
        getWindow().setWindowAnimations(R.style.dialog_animation_bottom);
        initViews(context);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Unlike the other dialogs, this one clears the reference on every dismissal
                // without checking isShowing.
                if (instance != null){
                    instance = null;
                }

            }
        });
    }

    /**
     * Delivered on the main thread because it updates the thumbnail view; it arrives only between
     * onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPathChange(ChangeVideoPathEvent event){
        //设置视频地址
        videoPath = event.getPath();
        ImageLoader2.loadThumbnail(videoPath,videoView);
    }

    @Override
    protected void onStart() {
        // Registered while the dialog is started and removed in onStop, so a stopped dialog
        // receives no path changes.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void bindButtonListeners() {
        // 点击展示视频的按钮
        showRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview needs an existing file, so a missing or empty path stops here with a
                // toast.
                if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()){
                    ToastUtils.showToast("视频获取异常");
                    return;
                }
                ParamsMap params = new ParamsMap();
                // Height over width of the thumbnail view, passed to the preview with the path; a
                // 640 by 360 pixel view gives 1.78.
                float zoom = videoView.getHeight() * 1f / (videoView.getWidth() * 1f) ;
                params.add("key_videoPath",videoPath);
                params.add("key_videoPath_zoom",zoom);
                Navigator.startActivityWithParams(PreVideoActivity.class,params);
            }
        });
        // 点击黑色遮罩的按钮
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Clearing focus runs the focus listeners, which copy any typed value into the
                // display label.
                weightInput.clearFocus();
                timeInput.clearFocus();
            }
        });
        // 点击确定按钮
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from validation, starting compression or building the upload are
                // printed and swallowed, so the tap never crashes the dialog.
                try {
                    hideKeyboard();
                    // Focus must be cleared before submitVideo, because it reads the display
                    // labels and the focus listeners fill those only on focus loss.
                    weightInput.clearFocus();
                    timeInput.clearFocus();
                    submitVideo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //点击关闭图标
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        bindInputListeners();
    }

    private void submitVideo() {
        // 1 验证是否选择了视频
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()){
            ToastUtils.showToast("视频不存在");
            return;
        }
        final File sourceFile = new File(videoPath);
        // Output path for the compressed copy, derived from the source file's name.
        final String compressFilePath = FileUtils.getCompressFilePath(sourceFile.getName());
        // 2 验证视频的大小是否合格（小于500MB）
        if (sourceFile.length() > 1024 * 1024L * MAX_VIDEO_SIZE_MB){
            ToastUtils.showToast("您选择的视频过大，请重新拍摄");
            return;
        }

        // Values come from the labels, not the edit fields, so an entry that was never committed
        // counts as empty.
        final String time = ""+timeText.getText().toString();
        final String weight = ""+weightText.getText().toString();
        // 3 验证减肥的斤数和减肥的时长
        if (TextUtils.isEmpty(weight)){
            ToastUtils.showToast("请输入减掉斤数");
            return;
        }
        if (TextUtils.isEmpty(time)){
            ToastUtils.showToast("请输入减肥时间");
            return;
        }
        //4 压缩视频
        DialogUtils.showLoading();
        // Compression reports back through this listener. onFail and the rejections in uploadVideo
        // close the loading indicator shown just above.
        VideoCompress.compressVideoLow(videoPath, compressFilePath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                Logger.error("测试上传视频开始压缩");
            }

            @Override
            public void onSuccess() {
                Logger.error("测试上传视频压缩成功");
                // The compressed copy at compressFilePath, not the source file, is what
                // uploadVideo sends.
                final File file = new File(compressFilePath);
                // Used only for the log, in decimal megabytes: 52,428,800 bytes is logged as
                // 52.4288.
                float mb = file.length()/1000000f;
                Logger.error("测试上传视频 视频大小："+mb+"mb");
                // 5 上传视频
                uploadVideo(compressFilePath,time,weight);

            }

            @Override
            public void onFail() {
                // Closes the loading indicator so the dialog can be used again after a failed
                // compression.
                DialogUtils.dismissLoading(true);
                ToastUtils.showToast("视频压缩出错");
            }

            @Override
            public void onProgress(float percent) {
            }
        });
    }

    private void bindInputListeners() {
        // Tapping a row reveals its edit field and focuses it, which triggers that field's focus
        // listener and opens the keyboard.
        weightRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weightInput.setVisibility(View.VISIBLE);
                weightInput.requestFocus();
                showKeyboard(weightInput);
            }
        });
        timeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeInput.setVisibility(View.VISIBLE);
                timeInput.requestFocus();
                showKeyboard(timeInput);
            }
        });
        weightInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the IME's default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    hideKeyboard();
                    weightInput.clearFocus();
                }
                return false;
            }
        });


        timeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    hideKeyboard();
                    timeInput.clearFocus();
                }
                return false;
            }
        });
        weightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The symbol is visible only while the weight field is empty.
                if (TextUtils.isEmpty(editable.toString())){
                    weightSymbol.setVisibility(View.VISIBLE);
                }
                else {
                    weightSymbol.setVisibility(View.INVISIBLE);
                }
                Logger.error("etWeight。addTextChangedListener");
            }
        });
        weightInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, the label's committed value moves into the edit field and the
                // label hides. On losing focus, the typed value, if any, becomes the new label.
                if (hasFocus){
                    // 获取到了焦点
                    String input = weightInput.getText().toString();
                    String shown = weightText.getText().toString();
                    if (TextUtils.isEmpty(input)){
                        weightSymbol.setVisibility(View.VISIBLE);
                    }
                    else {
                        weightSymbol.setVisibility(View.INVISIBLE);
                    }
                    if (!TextUtils.isEmpty(shown)){
                        weightInput.setText(shown);
                    }
                    weightText.setVisibility(View.INVISIBLE);
                    weightKey.setVisibility(View.INVISIBLE);
                    weightInput.setVisibility(View.VISIBLE);
                }
                else {
                    weightSymbol.setVisibility(View.VISIBLE);
                    // 失去了焦点
                    String shown = ""+weightText.getText().toString();
                    String input = weightInput.getText().toString();
                    // Typed "5" commits 5 to the label. Empty input with an empty label hides both
                    // label views. Empty input with a label of 5 keeps 5 shown.
                    if (!TextUtils.isEmpty(input)){
                        weightText.setText(input);
                        weightText.setVisibility(View.VISIBLE);
                        weightKey.setVisibility(View.VISIBLE);
                        weightInput.setVisibility(View.INVISIBLE);
                    }
                    else if (TextUtils.isEmpty(shown)){
                        weightText.setVisibility(View.INVISIBLE);
                        weightKey.setVisibility(View.INVISIBLE);
                    }
                    else {
                        weightText.setVisibility(View.VISIBLE);
                        weightKey.setVisibility(View.VISIBLE);
                        weightInput.setVisibility(View.INVISIBLE);
                    }
                }
                Logger.error("etWeight。setOnFocusChangeListener");
            }
        });
        timeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same label and field switch as the weight field, without the symbol.
                if (hasFocus){
                    // 获取到了焦点
                    String shown = timeText.getText().toString();
                    if (!TextUtils.isEmpty(shown)){
                        timeInput.setText(shown);
                    }
                    timeText.setVisibility(View.INVISIBLE);
                    timeKey.setVisibility(View.INVISIBLE);
                    timeInput.setVisibility(View.VISIBLE);
                }
                else {
                    // 失去了焦点
                    String shown = ""+timeText.getText().toString();
                    String input = timeInput.getText().toString();
                    if (!TextUtils.isEmpty(input)){
                        timeText.setText(input);
                        timeText.setVisibility(View.VISIBLE);
                        timeKey.setVisibility(View.VISIBLE);
                        timeInput.setVisibility(View.INVISIBLE);
                    }
                    else if (TextUtils.isEmpty(shown)){
                        timeText.setVisibility(View.INVISIBLE);
                        timeKey.setVisibility(View.INVISIBLE);
                    }
                    else {
                        timeText.setVisibility(View.VISIBLE);
                        timeKey.setVisibility(View.VISIBLE);
                        timeInput.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // Back in a field only clears focus, which commits the typed value instead of closing the
        // dialog.
        weightInput.setBackListener(new MyEditText.BackListener() {
            @Override
            public void onBack(TextView editText) {
                weightInput.clearFocus();
            }
        });
        timeInput.setBackListener(new MyEditText.BackListener() {
            @Override
            public void onBack(TextView editText) {
                timeInput.clearFocus();
            }
        });
    }

    /**
     * Creates the shared dialog lazily for the current activity. Later calls reuse it until
     * dismissal clears the reference or that activity is destroyed.
     */
    public static VideoShareDialog getInstance(){
        // The cast assumes the stored context is an Activity; any other Context throws
        // ClassCastException here.
        if (instance == null || ((Activity) instance.dialogContext).isDestroyed()){
            instance = new VideoShareDialog(AppHelper.INSTANCE.getCurrentActivity());
        }
        return instance;
    }

    @Override
    protected void onActivityDestroyed() {
        // Compared with this so that a dialog from an earlier activity cannot clear the current
        // one.
        if (instance == this) {
            instance = null;
        }
    }

    public void clearInstance(){
        // Drops the shared reference without dismissing, so the next getInstance call builds a new
        // dialog.
        instance = null;
    }

    /**
     * 初始化视图
     * @param context
     */
    private void initViews(Context context) {
        showRow = (RelativeLayout) findViewById(R.id.rl_dialog_bbs_share_show);
        background = (RelativeLayout) findViewById(R.id.rl_dialog_bbs_share_bg);
        closeView = (ImageView) findViewById(R.id.iv_dialog_bbs_share_close);
        weightRow =  (RelativeLayout) findViewById(R.id.rl_dialog_bbs_share_weight);
        timeRow = (RelativeLayout) findViewById(R.id.rl_dialog_bbs_share_time);
        weightSymbol = (TextView) findViewById(R.id.tv_dialog_bbs_share_del_weight_symbol);
        sureButton = (TextView) findViewById(R.id.tv_dialog_bbs_share_sure);
        timeKey = (TextView) findViewById(R.id.tv_dialog_bbs_share_del_time_key);
        weightKey = (TextView) findViewById(R.id.tv_dialog_bbs_share_del_weight_key);
        dialogContext = context;
        cardText = (TextView) findViewById(R.id.tv_dialog_bbs_share_card);
        videoView = (ImageView) findViewById(R.id.iv_dialog_bbs_share_show);
        avatarView = (ImageView) findViewById(R.id.iv_dialog_bbs_share_user);
        timeText = (TextView) findViewById(R.id.tv_dialog_bbs_share_time);
        weightText = (TextView) findViewById(R.id.tv_dialog_bbs_share_weight);
        timeInput = (MyEditText) findViewById(R.id.et_dialog_bbs_share_time);
        weightInput = (MyEditText) findViewById(R.id.et_dialog_bbs_share_weight);
        // Runs only after every view has been looked up, because the listeners use all of them.
        bindButtonListeners();
    }

    /**
     * 设置数据
     */
    public void setCardData(HttpUserCardModel card,String videoPath){
        userCard = card;
        this.videoPath = videoPath;
        // Requires card.getInfo() to be non-null; its service name is shown here and sent again by
        // uploadVideo.
        cardText.setText(userCard.getInfo().getService_name());
        ImageLoader2.loadThumbnail(this.videoPath,videoView);
        ImageLoader2.loadAvatar(userCard.getInfo().getImage_path(),avatarView);
    }

    /**
     * 上传视频
     */
    private void uploadVideo(String videoPath,String time,String weight){
        // 1 自己持有的卡片参数
        RequestBody serviceNameRequest = RequestBody.create(MediaType.parse("text/plain"),userCard.getInfo().getService_name());//名字
        RequestBody weightRequest = RequestBody.create(MediaType.parse("text/plain"), weight);//weight
        RequestBody needTimeRequest = RequestBody.create(MediaType.parse("text/plain"),time);//time
        // 2 组装文本参数
        HashMap<String, RequestBody> params = new HashMap<String, RequestBody>();
        // These keys are the multipart field names the request carries for the service name,
        // weight and time.
        params.put("service_name",serviceNameRequest);
        params.put("reduce_weight",weightRequest);
        params.put("need_time",needTimeRequest);
        // 3 files
        final File file = new File(videoPath);
        // File.length() is 0 for a missing file, so a missing file passes the size check and is
        // caught by the exists check that follows.
        long length = file.length();
        Logger.error("测试上传视频 视频大小："+length);
        // A compressed file of 200 MB (209,715,200 bytes) exceeds 188,743,680 bytes and is
        // rejected here, with the loading indicator closed.
        if (length > 1024 * 1024L * MAX_UPLOAD_SIZE_MB){
            ToastUtils.showToast("您选择的视频过大，请重新拍摄");
            DialogUtils.dismissLoading(true);
            return;
        }
        if (!file.exists()){
            ToastUtils.showToast("视频异常");
            DialogUtils.dismissLoading(true);
            return;
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Sent as the form field named file, under the compressed file's name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // 4 发送请求
        ApiClient.request(ApiClient.getApiService().uploadShare(params,body), new HttpCallback<HttpResult>() {
            @Override
            public void onComplete() {
                Logger.error("测试上传视频 onComplete");
            }

            @Override
            public void onSuccess(HttpResult data, String msg) {
                // Shows the server's message, then dismisses, which also clears the shared
                // instance.
                ToastUtils.showToast(msg);
                dismissSafely();
            }

            @Override
            public void onError(String msg) {
                Logger.error("测试上传视频 http错误"+msg);

            }
        });
    }

    public void showKeyboard(EditText et){
        // Gets the input method service from the context held since construction; SHOW_IMPLICIT
        // marks this as an implicit request to the system, not an explicit one from the user.
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) dialogContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et,InputMethodManager.SHOW_IMPLICIT);
    }
}
