/*
 * Binds the answers to one question into a load-more list, showing each answerer's name and avatar
 * and either the satisfied/unsatisfied buttons or the final verdict. Tapping a button sends the
 * chosen status to the server through updateAnswer. On success the adapter passes the item's
 * position and new status to the registered OnStatusChangeListener and leaves the row as it is.
 * The row only changes if that listener updates the data and refreshes it, so setListener has to
 * be called before the list is shown.
 */
package com.branotix.jjs.ui.home.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.branotix.jjs.R;
import com.branotix.jjs.util.ImageLoader2;
import com.branotix.jjs.http.HttpCallback;
import com.branotix.jjs.http.ApiClient;
import com.branotix.jjs.model.HttpAskDetailsModel;
import com.branotix.jjs.model.HttpResult;
import com.branotix.jjs.model.ParamsMap;
import com.branotix.jjs.util.DialogUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class AskDetailsListAdapter extends BaseQuickAdapter<HttpAskDetailsModel.AnswerListBean, BaseViewHolder>
    implements LoadMoreModule {

  /**
   * Receives each confirmed status change; set through setListener.
   */
  private OnStatusChangeListener listener;

  public AskDetailsListAdapter(@Nullable List<HttpAskDetailsModel.AnswerListBean> data) {
    super(R.layout.item_ask_details_list, data);
  }

  @Override
  protected void convert(@NotNull BaseViewHolder helper, HttpAskDetailsModel.AnswerListBean item) {
    // Any exception during binding is printed and swallowed, so a bad item leaves its row partly
    // bound instead of crashing the list.
    try {
      TextView tv_item_ask_details_name = helper.getView(R.id.tv_item_ask_details_name);
      TextView tv_item_ask_details_content = helper.getView(R.id.tv_item_ask_details_content);
      //1：待选择 2：已满意 3：未满意
      TextView tv_item_ask_details_sat = helper.getView(R.id.tv_item_ask_details_sat);
      TextView tv_item_ask_details_unsat = helper.getView(R.id.tv_item_ask_details_unsat);
      TextView tv_item_ask_details_status = helper.getView(R.id.tv_item_ask_details_status);
      ImageView iv_item_ask_details_list_user = helper.getView(R.id.iv_item_ask_details_list_user);

      tv_item_ask_details_content.setText(item.getContent() + "");
      // Status is compared as text, so a null or unknown status falls through to the last branch,
      // which hides both buttons and the verdict label; e.g. status 1 shows the two buttons, 2 or
      // 3 shows only the label.
      String status = item.getStatus() + "";
      if (status.equals("1")) {
        tv_item_ask_details_status.setVisibility(View.GONE);
        tv_item_ask_details_status.setText("");
        tv_item_ask_details_sat.setVisibility(View.VISIBLE);
        tv_item_ask_details_unsat.setVisibility(View.VISIBLE);
      } else if (status.equals("2")) {
        tv_item_ask_details_status.setVisibility(View.VISIBLE);
        tv_item_ask_details_status.setText("满意");
        tv_item_ask_details_sat.setVisibility(View.GONE);
        tv_item_ask_details_unsat.setVisibility(View.GONE);
      } else if (status.equals("3")) {
        tv_item_ask_details_status.setVisibility(View.VISIBLE);
        tv_item_ask_details_status.setText("不满意");
        tv_item_ask_details_sat.setVisibility(View.GONE);
        tv_item_ask_details_unsat.setVisibility(View.GONE);
      } else {
        tv_item_ask_details_status.setText("");
        tv_item_ask_details_status.setVisibility(View.GONE);
        tv_item_ask_details_sat.setVisibility(View.GONE);
        tv_item_ask_details_unsat.setVisibility(View.GONE);
      }

      // With no manager, or a manager with an empty real name, the name falls back to a fixed
      // label; the avatar is loaded from an empty path only when there is no manager.
      if (item.getManager() == null) {
        tv_item_ask_details_name.setText("营养师");
        ImageLoader2.loadAvatar("", iv_item_ask_details_list_user);
      } else {
        if (TextUtils.isEmpty(item.getManager().getReal_name())) {
          tv_item_ask_details_name.setText("营养师");
        } else {
          tv_item_ask_details_name.setText(item.getManager().getReal_name());
        }
        ImageLoader2.loadAvatar(item.getManager().getFile_path(), iv_item_ask_details_list_user);
      }


      // Both click listeners are set again on every bind because rows are recycled; each one
      // captures the current item, so a tap reports the answer that is shown now.
      tv_item_ask_details_sat.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          //满意
          submitStatus(item, 2);
        }
      });

      tv_item_ask_details_unsat.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          //不满意
          submitStatus(item, 3);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows a loading dialog, then posts the status for this answer's id; e.g. tapping unsatisfied
   * on answer 42 sends status "3" for "42". The position is looked up only when the request
   * succeeds, so it reflects any list changes made while the request was in flight.
   */
  private void submitStatus(HttpAskDetailsModel.AnswerListBean item, final int status) {
    DialogUtils.showLoading();
    ParamsMap paramsMap = new ParamsMap();
    paramsMap.add("status", status + "");
    ApiClient.request(ApiClient.getApiService().updateAnswer("" + item.getAnswer_id(), paramsMap.getMap()), new HttpCallback<HttpResult>() {
      @Override
      public void onSuccess(HttpResult data, String msg) {
        listener.onStatusChanged(getItemPosition(item), status);
      }

      @Override
      public void onError(String exception) {

      }

      @Override
      public void onComplete() {

      }
    });

  }

  /**
   * Replaces any earlier listener; only one can be registered at a time.
   */
  public void setListener(OnStatusChangeListener l) {
    listener = l;
  }

  /**
   * Called after a confirmed change: position is the answer's index in the adapter data, and
   * status is 2 or 3.
   */
  public interface OnStatusChangeListener {
    void onStatusChanged(int position, int status);
  }

}
