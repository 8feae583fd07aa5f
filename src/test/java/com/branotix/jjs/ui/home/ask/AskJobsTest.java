/*
 * Robolectric journey tests for asking an expert: the counts on AskHomeActivity, the ask dialog
 * with its picture picker and pay choice, the list of the member's questions, and the answer
 * details with their ratings. Questions are created either through the dialog or, for speed,
 * through ask(), which sends the same upload call and returns the order number. A question counts
 * as in progress only after server.orders.markPaid has marked its order paid.
 * AskRoutes.questionsOf reads what the server stored, so the tests check both the screens and the
 * stored data. Picker results are fed in by calling the picker's static listener directly.
 */
package com.branotix.jjs.ui.home.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branotix.jjs.JobHarness;
import com.branotix.jjs.R;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.model.PayDoneEvent;
import com.branotix.jjs.ui.service.PayResultActivity;
import com.branotix.jjs.util.DialogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AskRoutes;

public class AskJobsTest extends JobHarness {

    @Before
    public void grantPermissions() {
        // Camera and storage permissions are granted on the application before every test, because
        // the dialog's add button starts the picture picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The ask dialog is one instance for the app: close it as the user would before the screens go. */
    @After
    public void closeAskDialog() {
        DialogUtils.dismissAsk();
        // Idling lets the dismissal run before the next test starts.
        idle();
    }

    /**
     * J11: the ask dialog takes a question, two pictures from the picker and WeChat pay; the stand-in stores the question
     * with its pictures and an unpaid order, the payment answers unpaid, the result screen offers to pay again, and
     * the unpaid question is neither counted nor shown.
     */
    @Test
    public void askAnExpertAndLeaveItUnpaid() throws Exception {
        signIn("13700090001");
        AskHomeActivity home = open(AskHomeActivity.class);
        // The price is loaded asynchronously, so it is awaited before the dialog opens; the dialog
        // then shows the same 9.90.
        waitUntil(() -> "9.90".equals(text(home, R.id.tv_ask_home_money)));
        click(home, R.id.tv_ask_home_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("9.90", ((TextView) dialog.findViewById(R.id.tv_dialog_ask_money)).getText().toString());
        ((TextView) dialog.findViewById(R.id.et_dialog_ask_question)).setText("晚上总是失眠怎么办？");
        pick(dialog, 2);
        // A pay method must be chosen before submitting, or the dialog only shows a toast (see
        // askErrors).
        dialog.findViewById(R.id.tv_view_pay_wx).performClick();
        dialog.findViewById(R.id.tv_dialog_ask_add).performClick();

        // The upload is asynchronous. Once stored, the question holds its text, both pictures,
        // answers already present, and an order number whose pay type is wxpay.
        waitUntil(() -> AskRoutes.questionsOf(server, "13700090001").size() == 1);
        JsonObject question = AskRoutes.questionsOf(server, "13700090001").get(0).getAsJsonObject();
        assertEquals("晚上总是失眠怎么办？", question.get("content").getAsString());
        assertEquals(2, question.getAsJsonArray("image").size());
        assertTrue(question.getAsJsonArray("answers").toString().contains("睡前1小时避免使用手机"));
        String sn = question.get("order_sn").getAsString();
        assertEquals("wxpay", server.orders.find(sn, server.memberByMobile("13700090001")).get("pay_type").getAsString());

        // The payment answers unpaid, so PayResultActivity opens with the retry label, and the
        // order on the server stays unpaid.
        waitUntil(() -> started(PayResultActivity.class));
        Activity result = next();
        assertEquals("重新支付", text(result, R.id.tv_pay_result_sure));
        assertFalse(server.orders.isPaid(sn));
        // A freshly opened home counts the unpaid question neither as in progress nor as finished.
        AskHomeActivity again = open(AskHomeActivity.class);
        waitUntil(() -> "9.90".equals(text(again, R.id.tv_ask_home_money)));
        assertEquals("0", text(again, R.id.tv_ask_home_ing));
        assertEquals("0", text(again, R.id.tv_ask_home_finish));
    }

    /**
     * J12: a paid question is reached through the in-progress row and the list; its answers are rated one by one,
     * which ends the question, and the home counts and the in-progress list follow.
     */
    @Test
    public void readAndRateTheAnswers() {
        signIn("13700090002");
        // Marking the order paid turns the question created through the API into a counted one, so
        // the in-progress count becomes 1.
        server.orders.markPaid(ask("怎样控制血糖？"));
        AskHomeActivity home = open(AskHomeActivity.class);
        waitUntil(() -> "1".equals(text(home, R.id.tv_ask_home_ing)));
        click(home, R.id.rl_ask_home_ing);
        Activity list = next();
        RecyclerView rows = list.findViewById(R.id.rv_ask_list);
        // Both conditions are needed because holder() returns null until the row has been laid
        // out.
        waitUntil(() -> rows.getAdapter().getItemCount() >= 1 && holder(rows, 0) != null);
        holder(rows, 0).itemView.performClick();
        Activity details = next();
        RecyclerView answers = details.findViewById(R.id.rv_ask_details);
        // The header counts 3 answers. The answers sit at adapter positions 1 to 3 behind the
        // header at 0, so holder 2 is the second answer.
        waitUntil(() -> "问题状态: 3个回答".equals(text(details, R.id.tv_header_ask_details_number)));
        assertEquals("怎样控制血糖？", text(details, R.id.tv_header_ask_details_content));
        assertTrue(text(holder(answers, 2).itemView, R.id.tv_item_ask_details_content).contains("低升糖指数"));
        // the answers fit one page: the empty page after it ends loading more
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) answers.getAdapter();
        answers.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);

        // A satisfied rating on the first answer and an unsatisfied one on the second each change
        // that row's status text once the server replies.
        holder(answers, 1).itemView.findViewById(R.id.tv_item_ask_details_sat).performClick();
        waitUntil(() -> "满意".equals(text(holder(answers, 1).itemView, R.id.tv_item_ask_details_status)));
        holder(answers, 2).itemView.findViewById(R.id.tv_item_ask_details_unsat).performClick();
        waitUntil(() -> "不满意".equals(text(holder(answers, 2).itemView, R.id.tv_item_ask_details_status)));
        // the reloads that this rating starts answer before the last one is rated, so none can overwrite its counts
        waitForRequests();
        // With one answer still unrated, the question stays in progress.
        assertEquals("1", text(home, R.id.tv_ask_home_ing));
        // Rating the third answer ends the question. The home screen, still alive below the
        // details, updates to 1 finished and 0 in progress without being reopened, and the
        // in-progress list empties.
        holder(answers, 3).itemView.findViewById(R.id.tv_item_ask_details_sat).performClick();
        waitUntil(() -> "1".equals(text(home, R.id.tv_ask_home_finish)));
        assertEquals("0", text(home, R.id.tv_ask_home_ing));
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().isEmpty());
        JsonObject stored = AskRoutes.questionsOf(server, "13700090002").get(0).getAsJsonObject();
        // The second answer, rated unsatisfied at holder position 2, is stored at index 1 with
        // status "3".
        assertEquals("3", stored.getAsJsonArray("answers").get(1).getAsJsonObject().get("status").getAsString());
    }

    /** My questions come 10 to a page; the empty page after the last ends loading more. */
    @Test
    public void listPagesUntilTheEnd() {
        signIn("13700090003");
        // Twelve paid questions make a first page of 10. One scroll loads the other 2, and a
        // second scroll fetches an empty page that sets End.
        for (int i = 1; i <= 12; i++) {
            server.orders.markPaid(ask("问题" + i));
        }
        AskHomeActivity home = open(AskHomeActivity.class);
        waitUntil(() -> "12".equals(text(home, R.id.tv_ask_home_ing)));
        click(home, R.id.tv_ask_home_all);
        Activity list = next();
        RecyclerView rows = list.findViewById(R.id.rv_ask_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        waitUntil(() -> adapter.getData().size() >= 10);
        rows.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> adapter.getData().size() == 12);
        rows.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        // The list is newest first: the question asked last, "问题12", heads it.
        assertEquals("问题12", ((com.branotix.jjs.model.HttpAskListModel) adapter.getData().get(0)).getContent());
    }

    /** A next page of my questions that fails to load shows the error and marks loading more failed. */
    @Test
    public void failedNextPageIsShown() throws Exception {
        signIn("13700090005");
        // Twenty-five questions make pages of 10, 10 and 5, so the third page is the one requested
        // while offline.
        for (int i = 1; i <= 25; i++) {
            server.orders.markPaid(ask("问题" + i));
        }
        AskHomeActivity home = open(AskHomeActivity.class);
        waitUntil(() -> "25".equals(text(home, R.id.tv_ask_home_ing)));
        click(home, R.id.tv_ask_home_all);
        RecyclerView rows = next().findViewById(R.id.rv_ask_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // the first page does not fill the screen, so the list asks for the second on its own
        waitUntil(() -> adapter.getData().size() == 20);
        // Inside offline the requests fail: scrolling to the end asks for page three, which sets
        // the Fail status and shows the connection-error toast.
        offline(() -> {
            rows.scrollToPosition(adapter.getItemCount() - 1);
            waitUntil(() -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail);
            assertTrue(ShadowToast.showedToast("连接错误"));
        });
    }

    /**
     * The ask dialog refuses an empty question and a question without a pay way; the picker is asked only for the
     * free places and the add button goes once three pictures are in, so no fourth can be added; another payment's
     * completion opens no question.
     */
    @Test
    public void askErrors() throws Exception {
        signIn("13700090004");
        AskHomeActivity home = open(AskHomeActivity.class);
        waitUntil(() -> "9.90".equals(text(home, R.id.tv_ask_home_money)));
        click(home, R.id.tv_ask_home_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting with no question shows one toast; with a question but no pay way, another.
        dialog.findViewById(R.id.tv_dialog_ask_add).performClick();
        assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.et_dialog_ask_question)).setText("一天喝多少水合适？");
        dialog.findViewById(R.id.tv_dialog_ask_add).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        // After two pictures, the second picker launch is set up with maxSelectNum 1, the free
        // places left of three: 3 − 2 = 1.
        pick(dialog, 2);
        pick(dialog, 1);
        assertEquals(1, PictureSelectionConfig.getInstance().maxSelectNum);
        BaseQuickAdapter<?, ?> images = (BaseQuickAdapter<?, ?>)
                ((RecyclerView) dialog.findViewById(R.id.rv_dialog_ask_image)).getAdapter();
        // Three pictures fill the list and remove its footer, so the add button that pick() taps
        // is no longer there.
        assertEquals(3, images.getData().size());
        assertFalse(images.hasFooterLayout());
        // The dialog was never submitted with a pay way, so nothing was stored for this member.
        assertEquals(0, AskRoutes.questionsOf(server, "13700090004").size());

        // A PayDoneEvent posted while no question is waiting for payment starts no screen once the
        // looper has run.
        EventBus.getDefault().post(new PayDoneEvent(10003));
        idle();
        assertNull(nextIntent());
    }

    /** Taps the dialog's add button and picks count pictures in the picker, as its callback hands them back. */
    private void pick(Dialog dialog, int count) throws Exception {
        // A real-time pause of 850 ms comes before each tap on the add button; askErrors calls
        // pick twice in a row.
        Thread.sleep(850);
        RecyclerView list = dialog.findViewById(R.id.rv_dialog_ask_image);
        ((BaseQuickAdapter<?, ?>) list.getAdapter()).getFooterLayout().findViewById(R.id.tv_foot_add).performClick();
        waitUntil(() -> started(PictureSelectorWeChatStyleActivity.class));
        // Consuming the picker's intent here leaves later nextIntent checks seeing only newer
        // screens.
        assertEquals(PictureSelectorWeChatStyleActivity.class.getName(), nextIntent().getComponent().getClassName());
        List<LocalMedia> picked = new ArrayList<LocalMedia>();
        for (int i = 0; i < count; i++) {
            // Each picked picture is a temp file in the app's cache directory with four header
            // bytes, and its path is set on a LocalMedia as the picker would return it.
            File file = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
            Files.write(file.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
            LocalMedia media = new LocalMedia();
            media.setPath(file.getAbsolutePath());
            picked.add(media);
        }
        // Calling the static result listener directly stands in for the picker finishing; idling
        // then lets the dialog add the pictures to its list.
        PictureSelectionConfig.listener.onResult(picked);
        idle();
    }

    /** Asks through the API as the dialog does (union pay, no pictures); returns the order_sn. */
    private static String ask(String text) {
        // The question and pay type go as text/plain parts with an empty picture list; the
        // returned order starts unpaid, so callers mark it paid themselves.
        Map<String, RequestBody> fields = new HashMap<String, RequestBody>();
        fields.put("question", RequestBody.create(MediaType.parse("text/plain"), text));
        fields.put("pay_type", RequestBody.create(MediaType.parse("text/plain"), "union"));
        return ApiClient.getApiService().uploadAsk(fields, new ArrayList<MultipartBody.Part>())
                .blockingFirst().body().getData().getOrder_sn();
    }

    private static boolean started(Class<?> type) {
        // Only peeks at the next started intent, so next() or nextIntent() still receive it
        // afterwards.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return intent != null && intent.getComponent().getClassName().equals(type.getName());
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Idling first runs pending layout; the result is null when no holder is laid out at that
        // position.
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(android.view.View view, int id) {
        // Works on any view, so it also reads text inside a row's itemView, not only inside an
        // activity.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
