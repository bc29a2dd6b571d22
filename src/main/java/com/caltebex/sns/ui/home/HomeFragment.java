/*
 * Home screen that pages between recommended, optionally nearby, and followed user lists, plus a
 * right header button and a spinning casual-chat entry. onCreateView fires three independent
 * requests: whether the nearby tab exists, which builds the pager and tabs once answered (on
 * success or error); the header button config, which sets its image and click action; and whether
 * the casual-chat entry is shown. The casual-chat tap is throttled to one per 2000 ms and asks the
 * server before opening the call activity. Its spin is cleared in onPause and restarted shortly
 * after later resumes.
 */
package com.caltebex.sns.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.LuckyDrawBean;
import com.caltebex.sns.data.http.model.TitleRightBean;
import com.caltebex.sns.ui.SnsCallKit.RtcCallActivity;
import com.caltebex.sns.ui.View.dialog.luckyDraw.LuckyDrawDialog;
import com.caltebex.sns.ui.View.dialog.luckyDraw.LuckyDrawResultDialog;
import com.caltebex.sns.ui.utils.GlideUtils;
import com.caltebex.sns.ui.utils.LogUtils;
import com.caltebex.sns.utils.MessageActionUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class HomeFragment extends Fragment {

    public static final String TAG = "SNS---HomeFragment";
    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    private ConstraintLayout cl_casual_chat;
    private ImageView iv_casual_chat;
    private ImageView iv_right;

    /**
     * Time of the last accepted casual-chat tap; starting at 0 lets the first tap pass, since the
     * current time minus 0 is far above 2000.
     */
    private long lastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager2 = view.findViewById(R.id.viewpager);
        cl_casual_chat = view.findViewById(R.id.cl_casual_chat);
        iv_casual_chat = view.findViewById(R.id.iv_casual_chat);
        iv_right = view.findViewById(R.id.iv_right);
        // The pager is not set up here; initData runs only from this request's callbacks, so the
        // tabs appear after the nearby answer arrives.
        loadHasNear();
        isShowTitleRight();
        isShowSuiLiao();
        return view;
    }

    private void isShowTitleRight() {
        Call<ApiBean<TitleRightBean>> call = SnsRepository.getInstance().getUserService().headerButton();
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<TitleRightBean>() {
            @Override
            public void onSuccess(TitleRightBean data) {
                // A null config hides the button; otherwise it is shown, the image is loaded only
                // when the URL is non-empty, and the click is bound to the config's action.
                if (data == null) {
                    iv_right.setVisibility(View.GONE);
                } else {
                    iv_right.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getImgUrl())) {
                        GlideUtils.loadDefault(getActivity(), data.getImgUrl(), iv_right);
                    }
                    iv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The lucky-draw action first asks the server for the user's draw
                            // result; any other action is passed with its param to
                            // MessageActionUtil.
                            if ("luckDraw".equals(data.getAction())) {
                                Call<ApiBean<LuckyDrawBean>> lookLuck = SnsRepository.getInstance().getLuckDrawService().queryDraw();
                                SnsRepository.getInstance().execute(lookLuck, new HttpSuccessCallBack<LuckyDrawBean>() {
                                    @Override
                                    public void onSuccess(LuckyDrawBean data) {
                                        if (data != null && data.getName() != null) {
                                            //已经中过
                                            new LuckyDrawResultDialog(getContext(), data).show();
                                        } else {
                                            // Reached when the result is null or has no name, so
                                            // the draw dialog is offered.
                                            new LuckyDrawDialog(getContext()).show();
                                        }
                                    }
                                });
                            } else {
                                MessageActionUtil.doAction(getActivity(), data.getAction(), data.getParam());
                            }
                        }
                    });
                }
            }
        });
    }

    private void startAnim() {
        // Full turn around the view's own center, the 0.5 relative pivots on both axes, once every
        // 2500 ms.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator()); //设置匀速旋转
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART); //循环
        rotateAnimation.setDuration(2500);
        iv_casual_chat.startAnimation(rotateAnimation);
    }

    /**
     * False until the nearby request succeeds, and stays false if it fails, giving two tabs.
     */
    private boolean hasNear;

    private void initData() {
        try {
            // createFragment and getItemCount read hasNear on each call; with it true, positions
            // 0, 1, 2 map to recommended, nearby and followed lists, and with it false, 0 and 1
            // map to recommended and followed.
            viewPager2.setAdapter(new FragmentStateAdapter(getActivity()) {
                @NonNull
                @Override
                public Fragment createFragment(int position) {
                    if (hasNear) {
                        if (position == 0)
                            return HomeUserListItemFragment.newInstance();
                        if (position == 1)
                            return HomeUserNearbyListItemFragment.newInstance();
                        else
                            return HomeUserAttentionListItemFragment.newInstance();
                    } else {
                        if (position == 0)
                            return HomeUserListItemFragment.newInstance();
                        else
                            return HomeUserAttentionListItemFragment.newInstance();
                    }
                }

                @Override
                public int getItemCount() {
                    // This count has to match both the position mapping above and the tab titles
                    // below, 3 with nearby and 2 without.
                    return hasNear ? 3 : 2;
                }
            });
            viewPager2.setCurrentItem(hasNear ? 1 : 0, false);//有附近时定位到附近
        } catch (Exception e) {
            LogUtils.Loge(e.fillInStackTrace());
        }

        viewPager2.setUserInputEnabled(true);

        //TabLyout关联ViewPager2
        try {
            // Titles follow the same hasNear branches as createFragment; with nearby, positions 0,
            // 1, 2 read 推荐, 附近, 关注, without it 推荐, 关注.
            new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
                if (hasNear) {
                    if (position == 0)
                        tab.setText("推荐");
                    else if (position == 1)
                        tab.setText("附近");
                    else
                        tab.setText("关注");
                } else {
                    if (position == 0)
                        tab.setText("推荐");
                    else
                        tab.setText("关注");
                }
            }).attach();
        } catch (Exception e) {
            ToastUtils.showShort("数据出错");
            KLog.e(TAG, e);
        }
    }

    /**
     * Set from the show request and false until it answers; it gates restarting the spin in
     * onResume and clearing it in onPause.
     */
    private boolean isSuiLiao;

    private void loadHasNear() {
        Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getUserListService().hasNear();
        SnsRepository.getInstance().execute(call, new HttpCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Stored before initData runs, so the adapter and the mediator both see the
                // answer.
                hasNear = data;
                initData();
            }

            @Override
            public void onError(int code, String msg) {
                // On error the pager is still built, with hasNear at its default false, so only
                // two tabs appear.
                initData();
                LogUtils.Logi("是否开启附近的人" + msg);
            }
        });
    }

    private void isShowSuiLiao() {
        Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getCallService().suiliao_show();
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                isSuiLiao = data;
                // True starts the spin, shows the entry and binds its click; false hides the
                // entry.
                if (data) {
                    startAnim();
                    cl_casual_chat.setVisibility(View.VISIBLE);
                    cl_casual_chat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long currentTime = System.currentTimeMillis();
                            // Example: a tap accepted at 10000 ms makes one at 11500 ms return
                            // early (difference 1500), while one at 12000 ms passes; rejected taps
                            // do not move the window.
                            if (currentTime - lastClickTime < 2000) { //短时间内点击无效
                                return;
                            }
                            // Recorded before the availability request, so the 2000 ms window also
                            // applies when that request fails or answers false.
                            lastClickTime = currentTime;
                            Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getCallService().shuiliao_can_use();
                            SnsRepository.getInstance().execute(call, new HttpCallBack<Boolean>() {
                                @Override
                                public void onSuccess(Boolean data) {
                                    // True opens RtcCallActivity; false shows a retry toast, and a
                                    // request error shows the server message.
                                    if (data) {
                                        Intent intent = new Intent();
                                        intent.setClass(getContext(), RtcCallActivity.class);
                                        startActivity(intent);
                                    } else {
                                        ToastUtils.showLong("暂时无法发布随聊，请重试");
                                    }
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    ToastUtils.showLong(msg);
                                }
                            });
                        }
                    });
                } else {
                    cl_casual_chat.setVisibility(View.GONE);
                }

            }
        });
    }


    /**
     * Skips the restart on the first resume, where the spin is started by the show request's
     * success instead.
     */
    private boolean isFirstCreate = true;

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstCreate && isSuiLiao) {
            // On later resumes the spin restarts after 220 ms, through a Handler on the looper of
            // the thread running onResume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnim();
                }
            }, 220);
        }
        // Cleared after the first onResume whatever isSuiLiao was, so only later resumes restart
        // the spin.
        isFirstCreate = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the delayed restart in onResume, so the spin stops while the fragment is
        // paused.
        if (isSuiLiao)
            iv_casual_chat.clearAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
