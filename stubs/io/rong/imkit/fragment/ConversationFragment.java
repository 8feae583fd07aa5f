// Working replacement for RongCloud IMKit's ConversationFragment: shows the messages of the
// conversation named by the activity's Intent data (query parameter targetId), marks the received
// ones read, and sends text typed into its input row. Views are built in code.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

public class ConversationFragment extends Fragment {
    private String targetId;
    private LinearLayout messageList;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Uri data = getActivity().getIntent().getData();
        targetId = data == null ? null : data.getQueryParameter("targetId");

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        messageList = new LinearLayout(context);
        messageList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(messageList);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(context);
        input = new EditText(context);
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(targetId)) {
                    RongIMClient.getInstance().send(targetId, new TextMessage(text));
                    input.setText("");
                    showMessages();
                }
            }
        });
        inputRow.addView(send);
        root.addView(inputRow);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        showMessages();
    }

    /**
     * Lists the text messages oldest first, received ones on the left, sent ones on the right,
     * and marks the received ones read.
     */
    private void showMessages() {
        messageList.removeAllViews();
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        RongIMClient.getInstance().markRead(targetId);
        // History is always asked for as PRIVATE, whatever type the Intent path names, while
        // IMKit's fragment takes the type from that path.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1,
                Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            Message message = messages.get(i);
                            // Only text messages get a row and other kinds are skipped, whereas
                            // IMKit's fragment also shows images, voice and other message kinds.
                            if (message.getContent() instanceof TextMessage) {
                                TextView row = new TextView(getContext());
                                row.setText(((TextMessage) message.getContent()).getContent());
                                row.setGravity(message.isReceived() ? Gravity.START : Gravity.END);
                                messageList.addView(row, new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }
}
