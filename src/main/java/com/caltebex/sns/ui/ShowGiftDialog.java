/*
 * Shows a bottom-anchored dialog that lists gifts and sends the chosen one as an IM gift message
 * to a chat target. BottomDialog builds and shows the dialog, then initData starts two requests:
 * one fills a paged grid with a GiftListAdapter, and the other writes the diamond balance into a
 * text view. The send button reads the adapter's selected gift and passes it through several
 * checks. It then asks the server whether the gift may be given, and only after approval sends the
 * message through RongIM. The adapter holds the selected index and redraws every item when it
 * changes.
 */
package com.caltebex.sns.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.Gift;
import com.caltebex.sns.data.http.model.UserBalance;
import com.caltebex.sns.im.message.GiftMessage;
import com.caltebex.sns.ui.utils.GlideUtils;
import com.gcssloop.widget.PagerGridLayoutManager;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class ShowGiftDialog extends Fragment {
    private final String TAG = "--" +ShowGiftDialog.class.getSimpleName();
    Dialog dialog;
    /**
     * Time in milliseconds of the last accepted send tap. It starts at 0, so the first tap always
     * passes the 500 ms check.
     */
    long lastClickTime = 0;
    Context mContext;
    View view;
    GiftListAdapter giftListAdapter;
    RecyclerView mRecyclerView;
    List<Gift> mList;
    /**
     * Set in BottomDialog and used both for the canGiveGift request and as the message's
     * recipient.
     */
    String targetId;
    Conversation.ConversationType conversationType;
    TextView tvDiamondCount;

    @BindView(R.id.btn_package_send)
    Button btnPackageSend;


    /**
     * Must run before anything else here. It fills targetId, conversationType and the view fields
     * that the send button and the initData callbacks read.
     */
    public void BottomDialog(Context context, String Id, Conversation.ConversationType type) {
        this.targetId=Id;
        this.conversationType=type;
        dialog = new Dialog(context, R.style.DialogTheme);

        //inflate一个view,把一个布局变成一个view
        view = View.inflate(context, R.layout.fragment_gift_popup_list, null);
        // This context comes from the inflated view and is passed to the adapter for image
        // loading.
        mContext=view.getContext();
        mRecyclerView= view.findViewById(R.id.rv_gift_list);
        tvDiamondCount = view.findViewById(R.id.tv_package_diamond_count);


        dialog.setContentView(view);
        //通过dialog获取到window
        Window window = dialog.getWindow();
        //设置在底部
        window.setGravity(Gravity.BOTTOM);
        //设置动画
        window.setWindowAnimations(R.style.main_menu_animStyle);
        //设置布局宽度铺满屏幕
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // The request callbacks write to mRecyclerView and tvDiamondCount, so those views are
        // looked up earlier in this method.
        initData();

        TextView tvRecharge = view.findViewById(R.id.tv_package_recharge);
        tvRecharge.setVisibility(View.GONE);
        Button btn = view.findViewById(R.id.btn_send_not_mike);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // giftListAdapter stays null until the gift list request succeeds, so taps before
                // that, or after a failed load, stop here.
                if(giftListAdapter==null){
                    ToastUtils.showShort("没有礼物信息");
                    return;
                }

                Gift gift= giftListAdapter.getSelectGift();
                if(gift==null){
                    ToastUtils.showShort("请选择礼物");
                    return;
                }

                // Users whose sex value is 2 are blocked from sending gifts.
                if(SnsRepository.getInstance().getUserSex()==2){
                    ToastUtils.showShort("女嘉宾无需送礼物哦");
                    return;
                }

                long nowTime= System.currentTimeMillis();

                // Example: an accepted tap at 1000 ms followed by a tap at 1300 ms gives a
                // difference of 300, which is under 500, so the second tap is refused.
                // lastClickTime stays at 1000, so a tap at 1600 ms passes.
                if(nowTime - lastClickTime < 500){
                    ToastUtils.showShort("亲，先休息下吧");

                    return;
                }

                // The time is recorded before the request, so the 500 ms window starts even if the
                // request later fails.
                lastClickTime=nowTime;

                Call<ApiBean<Object>> canGiveGiftCall = SnsRepository.getInstance().getIMService()
                        .canGiveGift(targetId,gift.getId());
                // The IM message is built and sent only inside onSuccess, that is, after the
                // server accepts the gift for this target.
                SnsRepository.getInstance().execute(canGiveGiftCall, new HttpSuccessCallBack<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        // Each send carries exactly one unit of the gift, with its id, name,
                        // image, SVG URL and price.
                        GiftMessage giftMessage = GiftMessage.obtain(gift.getId(),gift.getName(),gift.getImgUrl(),gift.getSvgUrl(),1,gift.getPrice());
                        Message message = Message.obtain(targetId, conversationType, giftMessage);
                        String pushContent="[礼物]"+gift.getName();
                        RongIM.getInstance().sendMessage(message, "收到礼物", pushContent,
                                new IRongCallback.ISendMessageCallback() {
                                    @Override
                                    public void onAttached(Message message) {}

                                    @Override
                                    public void onSuccess(Message message) {
                                        // The new balance is worked out from the number currently
                                        // shown, not fetched again. For example, a shown value of
                                        // 100 and a price of 30 displays 70.
                                        int totoalNum = Integer.parseInt(tvDiamondCount.getText().toString()) - gift.getPrice();
                                        tvDiamondCount.setText(""+ totoalNum);
                                        ToastUtils.showShort("赠送礼物成功！");
                                        // Posts the sent Message on the RongIM event bus so that
                                        // subscribers can react to the delivered gift.
                                        EventBus.getDefault().post(message);
                                    }

                                    @Override
                                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                        ToastUtils.showShort("赠送礼物失败：" + message);
                                    }
                                });
                    }
                });


            }
        });

    }

    /**
     * The two requests are independent, and either may finish first. Only a failed gift list shows
     * an error toast.
     */
    private void initData() {
        Call<ApiBean<List<Gift>>> giftListCall = SnsRepository.getInstance().getSystemService()
                .giftList();
        SnsRepository.getInstance().execute(giftListCall, new HttpCallBack<List<Gift>>() {
            @Override
            public void onSuccess(List<Gift> model) {
                mList=model;
                // The grid is 2 rows by 4 columns and pages horizontally, so each page holds 8
                // gifts.
                PagerGridLayoutManager mPageManager = new PagerGridLayoutManager(2,4, PagerGridLayoutManager.HORIZONTAL);
                mRecyclerView.setLayoutManager(mPageManager);
                // The adapter keeps this same list reference, so mList and the adapter share one
                // list.
                giftListAdapter = new GiftListAdapter(mList,mContext);
                giftListAdapter.setOnItemClickListener(new GiftListAdapter.OnItemClickListener(){
                    @Override
                    public void onItemClick(View view, int position) {
                        // Selection is the only item-click behaviour; choosing another gift moves
                        // the highlight.
                        giftListAdapter.setSelectedIndex(position);
                    }
                });

                mRecyclerView.setAdapter(giftListAdapter);
            }

            @Override
            public void onError(int code, String errorMsg) {
                ToastUtils.showShort("获取礼物失败");
            }
        });

        Call<ApiBean<UserBalance>> balanceCall = SnsRepository.getInstance().getUserService()
                .balance();
        SnsRepository.getInstance().execute(balanceCall, new HttpSuccessCallBack<UserBalance>() {
            @Override
            public void onSuccess(UserBalance model) {
                // Overwrites whatever the send handler last computed, since this sets the server's
                // diamond count directly.
                tvDiamondCount.setText(""+model.getDiamonds());
            }
        });

    }

    /**
     * ShowGiftDialog_ViewBinding connects this handler to btn_package_send with debounced clicks;
     * the handler only shows a toast.
     */
    @OnClick(R.id.btn_package_send)
    public void onViewClicked() {
        ToastUtils.showShort("btn");
    }

    public static class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.RecyclerHolder> {

        private Context mContext;
        private List<Gift> giftList;
        /**
         * -1 means nothing is selected. Only setSelectedIndex changes this value.
         */
        private int selectedIndex=-1;
        /**
         * 礼物条目点击的监听接口
         */
        private OnItemClickListener mOnItemClickListener;

        public interface OnItemClickListener {
            //点击回调
            void onItemClick(View view, int position);
        }

        public  GiftListAdapter(List<Gift> dataList, Context dialogContext) {
            this.giftList=dataList;
            this.mContext=dialogContext;
        }
        /**
         * notifyDataSetChanged rebinds every row, which clears the old highlight and draws the new
         * one.
         */
        public  void setSelectedIndex(int newIndex){
            selectedIndex=newIndex;
            notifyDataSetChanged();
        }

        /**
         * 获取当前选中礼物
         */
        public Gift getSelectGift(){
            // Returns null when nothing is selected or the list is null; otherwise it returns the
            // gift at the stored index.
            if (selectedIndex==-1){
                return null;
            }else if(giftList!=null&&giftList.size()>=selectedIndex){
                return giftList.get(selectedIndex);
            }else {
                return null;
            }
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        @NonNull
        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package_gift_view, parent, false);
            return new RecyclerHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder holder, final int position) {

            // Every row is bound from the list handed to the constructor.
            Gift gift =  giftList.get(position);

            holder.tvName.setText(gift.getName());
            holder.tvPrice.setText(gift.getPrice()+"钻石");
            GlideUtils.load(mContext,gift.getImgUrl(),holder.giftImage);


            // The listener captures the position it was bound with, and each rebind replaces it
            // with the current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null!=mOnItemClickListener){
                        mOnItemClickListener.onItemClick(v,position);
                    }
                }
            });

            // The selected item gets full opacity and the selected border. Every other item gets
            // the unselected border at 0.8 alpha, and both branches run so recycled views lose
            // stale styling.
            if (selectedIndex==position){
                holder.rlLayout.setAlpha(1f);
                holder.rlLayout.setBackgroundResource(R.drawable.gift_boder_select);
            }else {
                holder.rlLayout.setBackgroundResource(R.drawable.gift_boder_un_select);
                holder.rlLayout.setAlpha(0.8f);
            }
        }



        @Override
        public int getItemCount() {
            // Reads the size straight from the constructor's list, which is built only from a
            // successful gift list response.
            return giftList.size();
        }

        /**
         * Looks up each item's four views once per inflated row, so binding does no repeated
         * findViewById calls.
         */
        static class RecyclerHolder extends RecyclerView.ViewHolder {

            ImageView giftImage;
            TextView tvName;
            TextView tvPrice;
            RelativeLayout rlLayout;

            public RecyclerHolder(@NonNull View itemView) {
                super(itemView);
                giftImage = itemView.findViewById(R.id.img_gift);
                tvName = itemView.findViewById(R.id.tv_name);
                tvPrice=itemView.findViewById(R.id.tv_price);
                rlLayout=itemView.findViewById(R.id.layout);

            }
        }
    }
}
