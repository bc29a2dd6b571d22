/*
 * Loads one post by the id passed in the intent and shows its author header, text, images, like
 * count and comments, and lets the viewer like or unlike it, add or delete comments and, when the
 * post is their own, delete it. onCreate reads the intent extras, builds the comment adapter over
 * commentList and then calls getDynamicsDetail. That request stores the answer in
 * dynamicDetailBean, and initData copies it into the views. isPraise, intPraiseNum and
 * intCommentNum hold the like and comment state that initData seeds from the server and the click
 * handlers then change locally. Adding or deleting a comment fetches the whole post again.
 */
package com.caltebex.sns.ui.UserInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.DynamicDetailBean;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.View.NineGrid.NineGridLayout;
import com.caltebex.sns.ui.View.NineGrid.NineGridTestLayout;
import com.caltebex.sns.ui.View.dialog.DeleteCommentDialog;
import com.caltebex.sns.ui.utils.GlideUtils;
import com.caltebex.sns.ui.utils.LogUtils;
import com.caltebex.sns.ui.utils.NewPicturePreviewActivity;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

/**
 * 动态详情
 * */

public class DynamicsDetailActivity extends BaseActivity {

    @BindView(R.id.iv_user_head)
    ImageView ivUserHead;
    @BindView(R.id.tv_user_nickname)
    TextView tvUserNickname;
    @BindView(R.id.tv_release_time)
    TextView tv_release_time;
    @BindView(R.id.ll_user_info)
    LinearLayout llUserInfo;
    @BindView(R.id.tv_dynamics_content)
    TextView tvDynamicsContent;
    @BindView(R.id.layout_nine_grid)
    NineGridTestLayout layoutNineGrid;
    @BindView(R.id.tv_praise_num)
    TextView tvPraiseNum;
    @BindView(R.id.ll_praise)
    LinearLayout llPraise;
    @BindView(R.id.tv_comment_num)
    TextView tvCommentNum;
    @BindView(R.id.ll_comment)
    LinearLayout llComment;
    @BindView(R.id.rv_comment)
    RecyclerView rvComment;
    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.tv_send_comment)
    TextView tvSendComment;
    private DynamicDetailBean dynamicDetailBean;
    private int udid;
    private boolean isPraise;
    private Drawable drawable;
    private int uid;
    private List<DynamicDetailBean.CommentsEntity> commentList;
    private DynamicCommentAdapter adapter;
    private String strNickName;
    private String strHeadUrl;
    private int intPraiseNum;
    private int intCommentNum;
    private String strComment;
    private DeleteCommentDialog deleteCommentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read under the keys DynamicsListActivity writes: "uid" is the post author
        // and "udid" the post; a missing int becomes 0.
        uid = getIntent().getIntExtra("uid", 0);
        udid = getIntent().getIntExtra("udid", 0);
        strNickName = getIntent().getStringExtra("NickName");
        strHeadUrl = getIntent().getStringExtra("headImgUrl");

        // The right-hand delete action appears only when the author id from the intent equals the
        // signed-in user's id.
        if (uid == SnsRepository.getInstance().getId()) {//删除只能是自己的动态
            initTitle("我的动态");
            setTitleRight("删除", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete request uses udid; on success the screen closes with finish.
                    Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getUserListService().delete(udid);
                    SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            ToastUtils.showLong("动态已删除");
                            finish();
                        }
                    });
                }
            });
        } else {
            initTitle(strNickName + "的动态");
        }

        // ButterKnife.bind must come before initRecyclerView, which uses the bound rvComment, and
        // initRecyclerView must come before getDynamicsDetail, because initData refills
        // commentList and notifies the adapter.
        setContentView(R.layout.activity_dynamics_detail);
        ButterKnife.bind(this);
        initRecyclerView();
        getDynamicsDetail();
    }

    private void initRecyclerView() {
        commentList = new ArrayList<>();
        // The adapter gets the signed-in id and the author id, and reports the id of a comment to
        // delete; initData refills this same commentList object and then notifies it.
        adapter = new DynamicCommentAdapter(this, SnsRepository.getInstance().getId(), uid, commentList, new DynamicCommentAdapter.onDeleteCommentClick() {
            @Override
            public void deleteId(int udcid) {
                // A new dialog is built for each delete request; its confirm click sends
                // delComment, and on success the post is fetched again so the list and count match
                // the server.
                deleteCommentDialog = new DeleteCommentDialog(DynamicsDetailActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getUserListService().delComment(udcid);
                        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                ToastUtils.showLong("删除成功");
                                deleteCommentDialog.dismiss();
                                getDynamicsDetail();
                            }
                        });
                    }
                });
                deleteCommentDialog.show();
            }
        });
        rvComment.setLayoutManager(new LinearLayoutManager(this));
        rvComment.setAdapter(adapter);
    }

    private void getDynamicsDetail() {
        Call<ApiBean<DynamicDetailBean>> call = SnsRepository.getInstance().getUserListService().detail(udid);
        SnsRepository.getInstance().execute(call, new HttpCallBack<DynamicDetailBean>() {
            @Override
            public void onSuccess(DynamicDetailBean data) {
                // A null answer leaves every view as it was.
                if (data != null) {
                    dynamicDetailBean = data;
                    initData();
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    private void initData() {
        // The avatar and nickname come from the intent extras, not from the fetched post.
        GlideUtils.loadRounded(this, strHeadUrl, ivUserHead);
        tvUserNickname.setText(strNickName);
        tv_release_time.setText(dynamicDetailBean.getUserDynamic().getCtime());
        tvDynamicsContent.setText(dynamicDetailBean.getUserDynamic().getContent());

        // The server's like count seeds intPraiseNum, which the like toggle then moves by one at a
        // time without refetching.
        intPraiseNum = dynamicDetailBean.getUserDynamic().getLikes();
        tvPraiseNum.setText(intPraiseNum + "");
        LogUtils.Logi("点赞数" + dynamicDetailBean.getUserDynamic().getLikes());
        // The comment count is the length of the returned comment list, so three comments show
        // "3".
        intCommentNum = dynamicDetailBean.getComments().size();
        tvCommentNum.setText(intCommentNum + "");
        layoutNineGrid.setIsShowAll(true);
        // The grid is filled and given a click handler only when there is at least one image URL.
        if (dynamicDetailBean.getImgUrls() != null && dynamicDetailBean.getImgUrls().size() > 0) {
            layoutNineGrid.setUrlList(dynamicDetailBean.getImgUrls(), new NineGridLayout.onClickSelectPosition() {
                @Override
                public void onPosition(int position, String url, List<String> urls) {
                    // The preview gets the tapped index as "selectPosition" and the list built
                    // above as "photoList".
                    Intent intent = new Intent(DynamicsDetailActivity.this, NewPicturePreviewActivity.class);
                    ArrayList list = new ArrayList<>();
                    list.add(urls);
                    intent.putExtra("selectPosition", position);
                    intent.putCharSequenceArrayListExtra("photoList", list);
                    startActivity(intent);
                }
            });
        }

        // The post counts as liked when any liker's uid equals the signed-in id; with likers 5 and
        // 9 and signed-in user 9, isPraise becomes true and the icon turns red.
        if (dynamicDetailBean.getLikes() != null) {
            for (int i = 0; i < dynamicDetailBean.getLikes().size(); i++) {
                LogUtils.Logi("点赞uid" + dynamicDetailBean.getLikes().get(i).getUid());
                if (SnsRepository.getInstance().getId() == dynamicDetailBean.getLikes().get(i).getUid()) {
                    isPraise = true;
                    DrawableIcon(true);
                }
            }
        }
        commentList.clear();
        commentList.addAll(dynamicDetailBean.getComments());
        adapter.notifyDataSetChanged();
    }

    /**
     * Swaps the like icon and the count colour: the selected icon with red, or the normal icon
     * with black. setBounds is needed because setCompoundDrawables draws each drawable at its
     * existing bounds.
     */
    private void DrawableIcon(boolean isSelect) {
        if (isSelect) {
            drawable = getResources().getDrawable(R.mipmap.icon_dianzan_select);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvPraiseNum.setCompoundDrawables(drawable, null, null, null);
            tvPraiseNum.setTextColor(getResources().getColor(R.color.red));
        } else {
            drawable = getResources().getDrawable(R.mipmap.icon_dianzan_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvPraiseNum.setCompoundDrawables(drawable, null, null, null);
            tvPraiseNum.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * The user-info and comment rows are bound to this method, but their cases do nothing.
     */
    @OnClick({R.id.ll_user_info, R.id.ll_praise, R.id.ll_comment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_user_info:
                break;
            case R.id.ll_praise:
                // Taps are ignored until the detail has loaded.
                if (dynamicDetailBean != null && dynamicDetailBean.getUserDynamic() != null) {
                    // The same request serves both like and unlike; isPraise decides the direction
                    // shown locally, and only when the server answers true. With 4 likes and
                    // isPraise false, the count becomes 5 and the icon turns red.
                    Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getUserListService().onClickLikes(SnsRepository.getInstance().getId(), dynamicDetailBean.getUserDynamic().getId());
                    SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            if (data) {
                                if (isPraise) {
                                    isPraise = false;
                                    DrawableIcon(false);
                                    intPraiseNum--;
                                    tvPraiseNum.setText(intPraiseNum + "");
                                    ToastUtils.showLong("已取消点赞");
                                } else {
                                    isPraise = true;
                                    DrawableIcon(true);
                                    intPraiseNum++;
                                    tvPraiseNum.setText(intPraiseNum + "");
                                    ToastUtils.showLong("已点赞");
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.ll_comment:
                break;
        }
    }

    @OnClick(R.id.tv_send_comment)
    public void onViewClicked() {
        // Only an empty string is refused; text made only of spaces has a length above zero and is
        // sent.
        strComment = etComment.getText().toString();
        if (strComment != null && strComment.length() > 0) {
            Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getUserListService().insertComment(SnsRepository.getInstance().getId(), udid, strComment);
            SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    ToastUtils.showLong("评论成功");
                    // The count goes up at once, and the refetch that follows sets it again from
                    // the size of the returned comment list.
                    intCommentNum++;
                    tvCommentNum.setText(intCommentNum + "");
                    etComment.setText("");
                    getDynamicsDetail();
                    // After a successful send, the soft keyboard is hidden for the view that has
                    // focus.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
        } else {
            ToastUtils.showLong("请输入评论内容");
        }
    }
}
