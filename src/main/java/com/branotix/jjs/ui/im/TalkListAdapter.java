/*
 * Binds each contact to a list row. The name and avatar come straight from the item. The preview
 * text, the time and the unread dot come from an asynchronous history query to the IM client for
 * the private conversation with the contact's IM id. Before writing, the callback checks the tag
 * on the content view, because a recycled row can be rebound to another contact before the answer
 * arrives. Text messages show their own text, while image, file and voice messages show fixed
 * placeholders and any other type shows a generic notice.
 */
package com.branotix.jjs.ui.im;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.model.HttpTalkListModel;
import com.branotix.jjs.util.ImageLoader2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import io.rong.imkit.utils.RongDateUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

public class TalkListAdapter extends BaseQuickAdapter<HttpTalkListModel.InfoBean, BaseViewHolder> {
    /**
     * data may be null; each row is inflated from item_talk_list.
     */
    public TalkListAdapter(@Nullable List<HttpTalkListModel.InfoBean> data) {
        super(R.layout.item_talk_list, data);
    }


    @Override
    protected void convert(@NotNull BaseViewHolder helper, HttpTalkListModel.InfoBean item) {

        ImageView iconImg = helper.getView(R.id.iv_item_talk_list_user);
        View vPoint = helper.getView(R.id.v_item_talk_list_point);

        final TextView tvName = helper.getView(R.id.tv_item_talk_list_name);
        final TextView tvTime = helper.getView(R.id.tv_item_talk_list_time);
        final TextView tvContent = helper.getView(R.id.tv_item_talk_list_content);

        tvName.setText(item.getRealname());
        ImageLoader2.loadAvatar(item.getFile_path(), iconImg);

        // Only the private conversation is queried, keyed by the contact's IM account id, which is
        // the same id the tag check compares against.
        Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
        String targetId = item.getIm_accid();

        // The row's contact, so a late answer skips a row reused for another contact meanwhile.
        tvContent.setTag(targetId);
        // Shows the latest message of the conversation as a preview
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, 100, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // Drops the answer if the row now shows another contact; without this, a slow
                // reply would overwrite the newer contact's preview.
                if (!TextUtils.equals(targetId, (String) tvContent.getTag())) {
                    return;
                }
                // Up to 100 messages are requested, but only element 0 is used for the preview,
                // the time and the dot.
                if (messages.size() > 0) {
                    Message message = messages.get(0);

                    final MessageContent content = message.getContent();
                    if (content instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage) content;
                        tvContent.setText(textMessage.getContent());
                    } else if (content instanceof ImageMessage) {
                        tvContent.setText("[图片]");
                    } else if (content instanceof FileMessage) {
                        tvContent.setText("[文件]");
                    } else if (content instanceof VoiceMessage) {
                        tvContent.setText("[语音]");
                    } else {
                        tvContent.setText("您有新的信息，请点击查看");
                    }

                    // The time shown is the message's received time, formatted by the IM kit's
                    // conversation date helper.
                    String conversationFormatDate = RongDateUtils.getConversationFormatDate(message.getReceivedTime(), getContext());
                    tvTime.setText(conversationFormatDate);

                    Message.ReceivedStatus receivedStatus = message.getReceivedStatus();
                    // The dot depends only on the previewed message's read status; older messages
                    // in the list are not checked.
                    if (receivedStatus.isRead()) {
                        vPoint.setVisibility(View.GONE);
                    } else {
                        vPoint.setVisibility(View.VISIBLE);
                    }

                } else {
                    // With no history, the time and preview are cleared and the dot is hidden, so
                    // a recycled row does not keep the previous contact's values.
                    tvTime.setText("");
                    tvContent.setText("");

                    vPoint.setVisibility(View.GONE);
                }
            }

            // On error the preview, time and dot are left as they were.
            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });



    }

}
