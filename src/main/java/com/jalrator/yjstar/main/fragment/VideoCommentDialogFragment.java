/*
 * Bottom dialog that shows the comments and reply threads for one feedback item, whose id is read
 * from the fragment arguments. On open it loads the comment count and the list. The send bar and
 * each row's reply button open a SendMsgDialogFragment whose text is posted as a comment. Each
 * row's like and delete buttons call their own endpoints. Each request goes through RxHttp and is
 * bound with RxLife to the activity, so results arrive on the main thread. A new or deleted
 * comment reloads the whole list and the count. A new comment is also broadcast on EventBus as a
 * CommentEvent. mPosition carries the clicked row from the click handler to the like response.
 */
package com.jalrator.yjstar.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.R;
import com.jalrator.yjstar.base.BaseDialogFragment;
import com.jalrator.yjstar.main.activity.LoginActivity;
import com.jalrator.yjstar.main.bean.CommentBean;
import com.jalrator.yjstar.main.bean.CommentDataBean;
import com.jalrator.yjstar.main.bean.CommentEntity;
import com.jalrator.yjstar.main.bean.RegisterBean;
import com.jalrator.yjstar.main.event.CommentEvent;
import com.jalrator.yjstar.report.adapter.ExpandableListAdapter;
import com.jalrator.yjstar.utils.NoDoubleClickUtils;
import com.jalrator.yjstar.utils.SharedPreferencesUtils;
import com.jalrator.yjstar.utils.ToastUtils;
import com.jalrator.yjstar.utils.Url;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rxhttp.RxHttp;

public class VideoCommentDialogFragment extends BaseDialogFragment {
    private TextView tvComment;
    private ImageView ivClose;
    private LinearLayout llSend;
    private RecyclerView rvComment;
    private ExpandableListAdapter expandableListAdapter;
    private View emptyView;
    private String mId;
    private int mPosition;
    /**
     * Recreated each time the input dialog opens, so it always refers to the most recent one.
     */
    public SendMsgDialogFragment sendMsgDialogFragment;

    /**
     * Used by the system when it re-creates the dialog; the id comes back from the arguments.
     */
    public VideoCommentDialogFragment() {
    }

    /**
     * Keeping the id in the arguments rather than a field lets the no-argument constructor path
     * read it back after the system re-creates the fragment.
     */
    public VideoCommentDialogFragment(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        setArguments(bundle);
    }

    @Override
    public void convertView(View view, BaseDialogFragment dialog) {
        // getArguments() must be non-null here, so a dialog built with the no-argument constructor
        // and never given arguments fails at this line.
        mId = getArguments().getString("id");
        tvComment = view.findViewById(R.id.tv_comment);
        ivClose = view.findViewById(R.id.iv_close);
        llSend = view.findViewById(R.id.ll_send);
        rvComment = view.findViewById(R.id.rv_comment);

        rvComment.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        expandableListAdapter = new ExpandableListAdapter(getActivity(), new ArrayList<>());
        // Inflated with no parent because the adapter attaches it as its empty view, shown
        // whenever the list has no items.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_comment_video, null);
        expandableListAdapter.setEmptyView(emptyView);
        rvComment.setAdapter(expandableListAdapter);

        // The count and the list are separate requests with no set order. The title and the rows
        // may update in either order.
        getCommentAndLikeCount(mId);
        loadComment(mId, 1);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        llSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty token means the user is not logged in, so the login screen
                // opens instead of the input dialog.
                String token = (String) SharedPreferencesUtils.getValue(getActivity(), "token", "");
                if (TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Empty parent id, user id and name mark a new comment that is not a reply, unlike
                // the reply path below.
                openEditTextView("", "", "");
            }
        });

        expandableListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Rapid repeated taps on any child view are dropped before any request is made.
                if (NoDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                String token = (String) SharedPreferencesUtils.getValue(getActivity(), "token", "");
                if (TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // likeComment's response reads mPosition, so the row it updates is whichever row
                // was clicked most recently.
                mPosition = position;
                CommentEntity commentEntity = (CommentEntity) expandableListAdapter.getData().get(position);
                if (view.getId() == R.id.tv_reply) {
                    String parentId;
                    // loadComment sets item type 1 on each top-level comment. Replying to a
                    // top-level comment uses its own id, while replying to a nested reply uses
                    // that reply's parent_id, so both are posted under the same top-level comment.
                    if (commentEntity.getItemType() == 1) {
                        parentId = commentEntity.getId();
                    } else {
                        parentId = commentEntity.getParent_id();
                    }
                    String userId = commentEntity.getUser_id();
                    String userName = commentEntity.getUser_name();
                    openEditTextView(parentId, userId, userName);
                } else if (view.getId() == R.id.iv_like) {
                    boolean like = commentEntity.isComment_like();
                    // Sends the opposite of the current liked state, so one button both likes and
                    // unlikes.
                    likeComment(commentEntity.getId(), !like);
                } else if (view.getId() == R.id.iv_delete) {
                    // The parent_id is sent with the id, so the endpoint gets both for a top-level
                    // comment and for a reply.
                    deleteComment(commentEntity.getId(), commentEntity.getParent_id());
                }
            }
        });
    }

    private void openEditTextView(String parentId, String userId, String userName) {
        sendMsgDialogFragment = new SendMsgDialogFragment();
        sendMsgDialogFragment.setOnBarrageSendClickListener(new SendMsgDialogFragment.OnBarrageSendClickListener() {
            @Override
            public void onBarrageSendClick(String msg, TextView mTextView) {
                // Closing the input dialog and re-enabling its send button happen before the post
                // result is known; the typed text is not kept if the request fails.
                sendMsgDialogFragment.dismiss();
                mTextView.setEnabled(true);
                // data_type 2 is sent with every comment posted from this dialog, for new comments
                // and for replies alike.
                postFeedbackComment(mId, msg, parentId, userId, userName, 2);
            }
        });
        sendMsgDialogFragment.setOnDismissListener(new SendMsgDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // Shown with the child fragment manager, so the input dialog is tied to this dialog rather
        // than to the activity.
        sendMsgDialogFragment.setSize(0, 64).setShowBottom(true).show(getChildFragmentManager(), "initInputDialog");
    }

    private void likeComment(String id, boolean flag) {
        RxHttp.postJson(Url.LIKE_COMMENT).add("comment_id", id).add("flag", flag).
                toObservable(RegisterBean.class).as(RxLife.asOnMain(getActivity())).subscribe(success -> {
                    // Only a code of 200 changes state. Any other code shows the server message
                    // and leaves the row as it was.
                    if (success.getCode() == 200) {
                        ((CommentEntity) expandableListAdapter.getData().get(mPosition)).setComment_like(flag);
                        int likeCount = ((CommentEntity) expandableListAdapter.getData().get(mPosition)).getLike_count();
                        if (flag) {
                            // The count is adjusted locally rather than reloaded. For example, a
                            // row with 5 likes becomes 6 on like and goes back to 5 on unlike.
                            likeCount++;
                        } else {
                            likeCount--;
                        }
                        ((CommentEntity) expandableListAdapter.getData().get(mPosition)).setLike_count(likeCount);

                        // The visible row is patched directly without notifying the adapter. If
                        // the row is off screen the holder is null, and only the stored entity
                        // changes.
                        RecyclerView.ViewHolder holder = rvComment.findViewHolderForAdapterPosition(mPosition);
                        if (holder != null) {
                            TextView tvLikeCount = holder.itemView.findViewById(R.id.tv_like_num);
                            ImageView ivLike = holder.itemView.findViewById(R.id.iv_like);
                            tvLikeCount.setText(likeCount + "");
                            // The liked state switches both the count color and the icon, so text
                            // and image stay in step.
                            tvLikeCount.setTextColor(getActivity().getColor(flag ? R.color.color_FF7045 : R.color.color_818794));
                            ivLike.setImageResource(flag ? R.mipmap.icon_like_selected : R.mipmap.icon_like_not);
                        }

                    } else {
                        ToastUtils.showShort(getActivity(), success.getMsg());
                    }
                }
                , error -> {
                    ToastUtils.showShort(getActivity(), "网络请求失败，请稍后再试");
                });
    }

    private void deleteComment(String id, String parentId) {
        // flag 2 is sent with every delete request from this dialog.
        RxHttp.postJson(Url.DELETE_COMMENT).add("id", id).add("parent_id", parentId).add("flag", 2).
                toObservable(RegisterBean.class).as(RxLife.asOnMain(getActivity())).subscribe(success -> {
                    if (success.getCode() == 200) {
                        // A successful delete reloads the count and the full list instead of
                        // removing the row locally, so replies under a deleted comment also update
                        // from the server.
                        getCommentAndLikeCount(mId);
                        loadComment(mId, 1);
                    } else {
                        ToastUtils.showShort(getActivity(), success.getMsg());
                    }
                }
                , error -> {
                    ToastUtils.showShort(getActivity(), "网络请求失败，请稍后再试");
                });
    }

    private void postFeedbackComment(String id, String content, String parentId, String userId, String userName, int dataType) {
        RxHttp.postJson(Url.POST_COMMENT).add("activity_feedback_id", id).add("content", content).add("parent_id", parentId)
                .add("reply_user_id", userId).add("reply_user_name", userName).add("data_type", dataType).
                toObservable(RegisterBean.class).as(RxLife.asOnMain(getActivity())).subscribe(success -> {
                    if (success.getCode() == 200) {
                        ToastUtils.showShort(getActivity(), "发送成功");
                        // The CommentEvent lets other EventBus subscribers react to the new
                        // comment; this dialog refreshes itself with the two reloads below.
                        EventBus.getDefault().post(new CommentEvent());
                        // The list reloads with order type 1, the same as on open, so the new
                        // comment appears wherever the server places it in that order.
                        loadComment(id, 1);
                        getCommentAndLikeCount(id);
                    } else {
                        ToastUtils.showShort(getActivity(), success.getMsg());
                    }
                }
                , error -> {
                    ToastUtils.showShort(getActivity(), "网络请求失败，请稍后再试");
                });
    }

    public void getCommentAndLikeCount(String id) {
        RxHttp.postJson(Url.LIKE_COMMENT_COUNT).add("activity_feedback_id", id).
                toObservable(CommentDataBean.class).as(RxLife.asOnMain(getActivity())).subscribe(success -> {
                    if (success.getCode() == 200) {
                        if (success.getData() != null) {
                            // The title becomes the server count followed by the "comments"
                            // suffix. A 200 response with no data leaves the previous title in
                            // place.
                            tvComment.setText(success.getData().getComment_count() + "条评论");
                        }
                    } else {
                        ToastUtils.showShort(getActivity(), success.getMsg());
                    }
                }
                , error -> {
                    ToastUtils.showShort(getActivity(), "网络请求失败，请稍后再试");
                });
    }


    private void loadComment(String id, int type) {
        RxHttp.postJson(Url.LOAD_COMMENT).add("activity_feedback_id", id).add("order_type", type).
                toObservable(CommentBean.class).as(RxLife.asOnMain(getActivity())).subscribe(success -> {
                    if (success.getCode() == 200) {
                        List<CommentEntity> data = success.getData();
                        // A list replaces the adapter data, so an empty one shows the empty
                        // view; a null response keeps what is already shown.
                        if (data != null) {
                            // Each top-level comment is marked as item type 1 and given its
                            // children as sub-items. This is what lets expandAll show every reply
                            // under its comment straight away.
                            for (int i = 0; i < data.size(); i++) {
                                data.get(i).setItemType(1);
                                data.get(i).setSubItems(data.get(i).getChildren());
                            }
                            expandableListAdapter.setNewData(data);
                            expandableListAdapter.expandAll();
                        }
                    } else {
                        ToastUtils.showShort(getActivity(), success.getMsg());
                    }
                }
                , error -> {
                    ToastUtils.showShort(getActivity(), "网络请求失败，请稍后再试");
                });
    }


    @Override
    public int setLayoutId() {
        return R.layout.dialog_video_comment;
    }
}
