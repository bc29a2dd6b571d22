/*
 * Robolectric tests that drive the wallet screens against the fake server from the base class.
 * Each test builds a user with user(int) or signedIn and seeds that user's server-side fields
 * (diamonds, earnings, wallet records, the own and extra maps). It then launches a screen and
 * waits with idleUntil for the asynchronous loads to land. Finally it acts through clicks and
 * checks views, toasts, started intents and the server-side user. The helpers read views (text,
 * rows), add server records (record) and trigger paging (pullUp), and withdrawal() reaches the
 * withdraw screen the way the earnings screen opens it.
 */
package com.caltebex.sns;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.UserBalance;
import com.caltebex.sns.ui.MainActivity;
import com.caltebex.sns.ui.im.ConversationActivity;
import com.caltebex.sns.ui.me.Authentication.IdCardAuthenticationOldActivity;
import com.caltebex.sns.ui.me.MeEarnActivity;
import com.caltebex.sns.ui.me.MePriceActivity;
import com.caltebex.sns.ui.me.MeWithdrawalListActivity;
import com.caltebex.sns.ui.recharge.RechargeActivity;
import com.caltebex.sns.ui.recharge.RechargeDetailsActivity;
import com.caltebex.sns.ui.recharge.ShowNoSuchMoneyFragment;
import com.caltebex.sns.ui.recharge.WithdrawActivity;
import com.caltebex.sns.wxapi.WXPayEntryActivity;
import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge, the low-balance sheet, earnings, prices, withdrawal, the Alipay account, withdrawal records. */
public class WalletTest extends AppTestBase {

    /** Alipay's side when its user pays (tests only): the order answers paid. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            // Status 9000 comes back with the app's own order string echoed as the result. Whether
            // that order counts as paid is decided separately by the test's server.billing
            // predicate.
            return Map.of("resultStatus", "9000", "memo", "", "result", orderInfo);
        }
    }

    /**
     * Returns the live server-side user, so tests can change diamonds, earnings or records
     * directly and the app sees them on its next request. The nickname depends only on sex, and
     * the later assertions rely on that: a withdrawal row starts with the sex-2 name.
     */
    private backend.User user(int sex) {
        useServer();
        backend.User user = loggedInUser();
        user.sex = sex;
        user.nickName = sex == 1 ? "阿明" : "小红";
        user.isInit = 1;
        // The app keeps its own copy of the sex, so it is set here as well, keeping the app side
        // and the server side in agreement.
        SnsRepository.getInstance().setUserSex(sex);
        return user;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is absent from the screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Gives -1 while the list has no adapter, so a wait such as rows(...) == 0 is never met by an
     * unbound list; an empty loaded list and one not loaded yet stay distinct.
     */
    private static int rows(Activity screen, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) screen.findViewById(list)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** A record of the user's wallet (as the server keeps them), with these name-value pairs. */
    private static void record(backend.User user, String kind, Object... nameValues) {
        // Insertion order is kept, so kind and ctime always come first. Every record gets the same
        // ctime, which leaves the order of addition as the only thing that tells records apart in
        // time.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("kind", kind);
        m.put("ctime", "2024-05-01 12:00:00");
        // The varargs are read in pairs: even index is the key (cast to String), odd index is the
        // value. For example, "diamonds", 1, "price", 600 adds diamonds=1 and price=600. An odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameValues.length; i += 2) m.put((String) nameValues[i], nameValues[i + 1]);
        user.walletRecords.add(m);
    }

    private static void pullUp(Activity screen, int refresh) {
        ((SmartRefreshLayout) screen.findViewById(refresh)).autoLoadMore();
        // The main looper is paused under Robolectric, so the clock is moved on two seconds to let
        // the load-more animation and its delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void weChatPaymentFromTheChatsRechargeBarCreditsTheProduct() throws Exception {
        backend.User me = user(1);
        backend.User her = server.store.newUser();
        her.sex = 2;
        her.nickName = "小红";
        SnsRepository.getInstance().setUserId(me.userId);
        SnsRepository.getInstance().setRongToken(me.rongToken);
        // The conversation can only start once the IM client is connected as this user, so the
        // test waits for that id first.
        idleUntil(() -> me.userId.equals(RongIMClient.getInstance().getCurrentUserId()));
        RongIM.getInstance().startConversation(app(), Conversation.ConversationType.PRIVATE, her.userId, "小红");
        // startConversation starts its activity from the application context, so the intent is
        // taken from the application's shadow, not from a screen.
        ConversationActivity chat = launch(ConversationActivity.class, shadowOf(app()).getNextStartedActivity());
        TextView name = chat.findViewById(R.id.tv_friend_name);
        idleUntil(() -> "小红".contentEquals(name.getText()));
        // the server tells the app that the balance is spent
        post("rong/command", "userId", me.userId, "name", "BalanceNotice", "data", "{\"diamonds\":0}");
        View bar = chat.findViewById(R.id.ll_top_ups);
        // The bar only appears after the BalanceNotice command reporting zero diamonds has been
        // handled.
        idleUntil(bar::isShown);
        bar.performClick();
        // WeChat must be installed before the recharge screen loads, because the wait below needs
        // the WeChat option to be shown.
        installWeChat();
        // The controller is kept so the screen can later be paused and resumed.
        ActivityController<RechargeActivity> controller = open(RechargeActivity.class, nextStarted(chat));
        RechargeActivity recharge = controller.get();
        // Waits for all four products and the WeChat option before reading the balance labels.
        idleUntil(() -> rows(recharge, R.id.rv_recharge_list) == 4 && recharge.findViewById(R.id.recharge_diamond_wechat).isShown());
        assertEquals("0", text(recharge, R.id.recharge_my_diamond));
        assertEquals("ID:" + me.id, text(recharge, R.id.recharge_diamond_userId));

        recharge.findViewById(R.id.fragment_recharge_diamond_sure).performClick();
        Intent toWeChat = nextStarted(recharge);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        String prepayId = toWeChat.getStringExtra("_wxapi_payreq_prepayid");
        // the user pays in WeChat: WeChat Pay has the order paid and answers the app
        server.billing = prepayId::equals;
        PayResp paid = new PayResp();
        paid.prepayId = prepayId;
        paid.errCode = 0;
        weChatAnswers(WXPayEntryActivity.class, paid);
        assertEquals("支付成功", toast());
        // The balance bar in the chat hides once the payment is confirmed.
        idleUntil(() -> !bar.isShown());

        // The balance is only read after a pause and resume. The expected 400 is 300 plus the 100
        // first-recharge bonus, and it must match both the label and the server.
        controller.pause().resume();
        // the default product, 300 diamonds, and 100 for the first recharge
        idleUntil(() -> "400".equals(text(recharge, R.id.recharge_my_diamond)));
        assertEquals(400, me.diamonds);
    }

    @Test
    public void unpaidAlipayOrderLeavesTheBalanceAndTheRecordsPage() throws Exception {
        backend.User me = user(1);
        me.diamonds = 5;
        installAlipay();
        RechargeActivity recharge = launch(RechargeActivity.class);
        idleUntil(() -> rows(recharge, R.id.rv_recharge_list) == 4 && recharge.findViewById(R.id.recharge_diamond_zfb).isShown());
        // Alipay is picked explicitly before confirming, since the wait above only proves its
        // option is visible.
        recharge.findViewById(R.id.recharge_diamond_zfb).performClick();
        recharge.findViewById(R.id.fragment_recharge_diamond_sure).performClick();
        idleUntil(() -> "订单支付失败".equals(toast()));

        // clickText finds the view by its label and taps it; the records page opens from the
        // recharge screen.
        clickText(recharge.getWindow().getDecorView(), "充值明细");
        RechargeDetailsActivity details = launch(RechargeDetailsActivity.class, nextStarted(recharge));
        idleUntil(() -> details.findViewById(R.id.tv_records_empty).isShown());
        assertEquals(5, me.diamonds);
    }

    @Test
    public void detailsPageThroughRechargesAndListSpending() {
        backend.User me = user(1);
        // There are 25 recharge records and one spending record. The recharge tab sees only the
        // 25: a first page of 20, then the remaining 5 after pulling up.
        for (int i = 1; i <= 25; i++) record(me, "pay", "name", i + "钻石", "diamonds", i, "price", 600);
        record(me, "consume", "desc", "赠送小红礼物：玫瑰", "diamonds", 10);
        RechargeDetailsActivity details = launch(RechargeDetailsActivity.class);
        idleUntil(() -> rows(details, R.id.rv_records) == 20);
        pullUp(details, R.id.smrl_records);
        idleUntil(() -> rows(details, R.id.rv_records) == 25);
        // the latest first
        RecyclerView list = details.findViewById(R.id.rv_records);
        // Row views exist only after layout, so the test scrolls and then waits for the holder
        // instead of reading it at once.
        list.scrollToPosition(0);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Record 25 comes first because, with equal ctimes, the last one added counts as latest.
        // Its price 600 shows as 6 yuan, so prices are stored in hundredths.
        assertEquals("充值25钻石（6元）", ((TextView) first.findViewById(R.id.tv_record_title)).getText().toString());
        assertEquals("+25钻", ((TextView) first.findViewById(R.id.tv_record_amount)).getText().toString());

        TabLayout tabs = details.findViewById(R.id.tl_records);
        // The second tab lists spending: the single consume record of 10 diamonds shows as a minus
        // amount.
        tabs.getTabAt(1).select();
        idleUntil(() -> rows(details, R.id.rv_records) == 1);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("-10钻", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_record_amount)).getText().toString());
    }

    /** Nothing in the app shows the sheet: every recharge prompt opens RechargeActivity. */
    @Test
    @Config(shadows = PaidAlipay.class)
    public void lowBalanceSheetShowsTheBalanceAndClosesWhenPaid() throws Exception {
        backend.User me = user(1);
        me.diamonds = 3;
        FragmentActivity host = launch(FragmentActivity.class, new Intent());
        new ShowNoSuchMoneyFragment().BottomDialog(host, host);
        // The sheet is a dialog, so it is taken from ShadowDialog rather than found in the host's
        // views.
        Dialog sheet = ShadowDialog.getLatestDialog();
        View root = sheet.getWindow().getDecorView();
        // The title carries the balance of 3 diamonds. The wait also needs the product list bound
        // and the Alipay option visible before anything is tapped.
        idleUntil(() -> "余额不足（余额:3钻石)".contentEquals(((TextView) root.findViewById(R.id.tvTitle)).getText())
                && ((RecyclerView) root.findViewById(R.id.rv_no_such_money_recharge_list)).getAdapter() != null
                && root.findViewById(R.id.ll_no_such_money_recharge_diamond_zfb).isShown());
        assertTrue(root.findViewById(R.id.ll_no_such_money_recharge_diamond_wechat).isShown());

        // WeChat chosen: its order goes to WeChat
        installWeChat();
        root.findViewById(R.id.ll_no_such_money_recharge_diamond_wechat).performClick();
        clickText(root, "立即充值");
        Intent toWeChat = nextStarted(host);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // This WeChat order is never answered and billing is not set yet, so it credits nothing.
        assertTrue(toWeChat.getStringExtra("_wxapi_payreq_prepayid").startsWith("wx"));

        root.findViewById(R.id.ll_no_such_money_recharge_diamond_zfb).performClick();
        // The predicate accepts orders beginning with ali, which the shadowed payV2 echoes back
        // for the Alipay order.
        server.billing = order -> order.startsWith("ali");
        clickText(root, "立即充值");
        idleUntil(() -> "支付成功".equals(toast()));
        assertFalse(sheet.isShowing());
        // the first product, 60 diamonds, and 60 for the first recharge
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().balance(), (HttpSuccessCallBack<UserBalance>) balance -> { });
        idleUntil(() -> me.diamonds == 123);
    }

    /** The earnings screen as the Me tab's income row opens it (the tab hides that row whatever the user). */
    private MeEarnActivity earnings() {
        // An explicit intent with no extras, as the income row would send.
        return launch(MeEarnActivity.class, new Intent(app(), MeEarnActivity.class));
    }

    /** The withdrawal as the earnings screen opens it, once the balance shows. */
    private WithdrawActivity withdrawal() {
        MeEarnActivity earn = earnings();
        // The label must show the loaded balance before tapping; the earnings test shows that the
        // started intent carries that balance.
        idleUntil(() -> text(earn, R.id.tv_earn_balance).startsWith("可提现："));
        earn.findViewById(R.id.tv_earn_withdraw).performClick();
        WithdrawActivity screen = launch(WithdrawActivity.class, nextStarted(earn));
        idleUntil(() -> text(screen, R.id.tv_Balance).length() > 0); // the balance has arrived
        return screen;
    }

    @Test
    public void earningsListIncomeAndOpenTheWithdrawal() {
        backend.User me = user(2);
        me.earnings = new BigDecimal("52.5");
        // An income_gift record appears only under the third tab, so the first tab ("message
        // earnings") shows its empty view.
        record(me, "income_gift", "nickName", "阿明", "desc", "礼物：玫瑰", "money", 1);
        MeEarnActivity earn = earnings();
        idleUntil(() -> "可提现：52.5元".equals(text(earn, R.id.tv_earn_balance)));
        TabLayout tabs = earn.findViewById(R.id.tl_records);
        idleUntil(() -> tabs.getTabCount() == 3);
        assertEquals("消息收益", tabs.getTabAt(0).getText().toString());
        idleUntil(() -> earn.findViewById(R.id.tv_records_empty).isShown());
        tabs.getTabAt(2).select();
        idleUntil(() -> rows(earn, R.id.rv_records) == 1);

        earn.findViewById(R.id.tv_earn_withdraw).performClick();
        Intent withdraw = nextStarted(earn);
        assertEquals(WithdrawActivity.class.getName(), withdraw.getComponent().getClassName());
        // The intent carries withDrawType true and the balance as the string 52.5, not as a
        // number.
        assertTrue(withdraw.getBooleanExtra("withDrawType", false));
        assertEquals("52.5", withdraw.getStringExtra("balance"));
    }

    @Test
    public void pricesSetShowOnTheMeTab() throws Exception {
        backend.User me = signedIn(2);
        // The server stores the video price as an int under priceVideo, and the row shows it per
        // minute.
        me.extra.put("priceVideo", 30);
        // the Me tab hides the prices row whatever the user: opened as that row opens it
        MePriceActivity prices = launch(MePriceActivity.class, new Intent(app(), MePriceActivity.class));
        // Takes the first list item labelled with the video price; it throws if no row matches.
        QMUICommonListItemView video = (QMUICommonListItemView) findViews(prices.getWindow().getDecorView(),
                v -> v instanceof QMUICommonListItemView && "视频价格".contentEquals(((QMUICommonListItemView) v).getText())).get(0);
        idleUntil(() -> "30钻/分钟".contentEquals(video.getDetailText()));

        video.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.qmui_dialog_edit_input);
        input.setText("99999999999"); // longer than an int: refused here, nothing sent
        clickText(dialog.getWindow().getDecorView(), "确定");
        // The over-long input is refused on the device with an out-of-range toast, before any
        // request.
        assertEquals("价格超出范围", toast());
        input.setText("500");
        clickText(dialog.getWindow().getDecorView(), "确定");
        // 500 reaches the server, which answers with its 10–200 range error. The dialog stays open
        // for another try.
        idleUntil(() -> "出错啦：价格需在10到200钻之间".equals(toast()));
        assertTrue(dialog.isShowing());
        input.setText("50");
        clickText(dialog.getWindow().getDecorView(), "确定");
        idleUntil(() -> "50钻/分钟".contentEquals(video.getDetailText()));
        assertFalse(dialog.isShowing());
        // The accepted 50 closes the dialog, updates the row and is stored on the server as an
        // int.
        assertEquals(50, me.extra.get("priceVideo"));
        MainActivity main = openMeTab().get();
        idleUntil(() -> text(main, R.id.tv_charges).startsWith("视频：50钻/分钟"));
    }

    /** Types an amount and taps the withdraw button; the toast it gives. */
    private static String withdraw(WithdrawActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.et_exchange_2)).setText(amount);
        // Clears earlier toasts so the wait below only sees the toast caused by this tap.
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idle(); // the buttons take one tap a frame
        screen.findViewById(R.id.btn_exchange_1).performClick();
        // Waits for any toast, so a tap that raises none would hang this helper until idleUntil
        // gives up.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        return toast();
    }

    @Test
    public void withdrawalNeedsABoundAlipayAccount() {
        backend.User me = user(2);
        me.earnings = new BigDecimal("52.5");
        WithdrawActivity screen = withdrawal();
        // With no bound account the Alipay panel shows and the withdraw button stays disabled. The
        // two channels must load before the checks.
        idleUntil(() -> screen.findViewById(R.id.ll_ali_info).isShown() && rows(screen, R.id.rv_withdrawal_channel) == 2);
        assertFalse(screen.findViewById(R.id.btn_exchange_1).isEnabled());
        assertEquals("您当前可提现余额为52.5", text(screen, R.id.tv_Balance));
        // The amount field is prefilled with the integer part of the 52.5 balance.
        assertEquals("52", text(screen, R.id.et_exchange_2));

        screen.findViewById(R.id.tv_go_binding_ali).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvSubmit).performClick();
        // An empty account is refused on the device before anything is sent.
        assertEquals("请输入支付宝账号", toast());
        ((EditText) dialog.findViewById(R.id.etAccount)).setText("ming@example.com");
        dialog.findViewById(R.id.tvSubmit).performClick();
        // After binding, the button enables and the Alipay panel hides. The server keeps the
        // account under alipayAccount.
        idleUntil(() -> screen.findViewById(R.id.btn_exchange_1).isEnabled());
        assertEquals("绑定成功", toast());
        assertFalse(screen.findViewById(R.id.ll_ali_info).isShown());
        assertEquals("ming@example.com", me.own.get("alipayAccount"));
    }

    @Test
    public void withdrawalChecksTheAmountAndNeedsTheIdCard() {
        backend.User me = user(2);
        me.earnings = new BigDecimal("52.5");
        me.own.put("alipayAccount", "ming@example.com");
        WithdrawActivity screen = withdrawal();
        idleUntil(() -> screen.findViewById(R.id.btn_exchange_1).isEnabled() && rows(screen, R.id.rv_withdrawal_channel) == 2);
        // The order of checks is shown here. The amount must be a whole number (12.5 fails) and no
        // more than 52.5 (53 fails). Zero is refused, and 9 falls below the ordinary minimum of
        // 10.
        assertEquals("提现只能输入整数", withdraw(screen, "12.5"));
        assertEquals("可提现余额不足，请重新输入", withdraw(screen, "53"));
        assertEquals("金额为零不可提交", withdraw(screen, "0"));
        assertEquals("提现余额最低为10元", withdraw(screen, "9"));
        // The looper is drained so the channel tap is not dropped as a second tap in the same
        // frame.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.tv_fast_withdrawals).performClick();
        // The fast channel raises the minimum to 50, so 20 fails there but passes once ordinary is
        // chosen again.
        assertEquals("提现余额最低为50元", withdraw(screen, "20"));
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.tv_ordinary_withdrawals).performClick();

        // With no ID card photo the withdrawal stops and the ID card screen is started.
        assertEquals("提现前请先补充身份证信息", withdraw(screen, "20"));
        assertEquals(IdCardAuthenticationOldActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        me.own.put("idCardPositive", "idCard/front.jpeg");
        // Once idCardPositive is present the request goes through. The screen finishes and the
        // server deducts it: 52.5 − 20 = 32.5.
        assertEquals("提现申请中", withdraw(screen, "20"));
        assertTrue(screen.isFinishing());
        assertEquals(new BigDecimal("32.5"), me.earnings);
    }

    @Test
    public void withdrawalWithoutItsBalanceOrChannels() throws Exception {
        backend.User me = user(2);
        me.earnings = new BigDecimal("52.5");
        MeEarnActivity earn = earnings();
        idleUntil(() -> text(earn, R.id.tv_earn_balance).startsWith("可提现："));
        settle();
        earn.findViewById(R.id.tv_earn_withdraw).performClick();
        // Logging out after the tap and before the launch leaves the earnings screen loaded but
        // makes every call of the withdraw screen fail. The config route returns no channels.
        server.store.logout(me); // the screen's calls fail, and no channel is configured
        server.route("takeMoney/getConfig", r -> List.of());
        WithdrawActivity screen = launch(WithdrawActivity.class, nextStarted(earn));
        idleUntil(() -> ShadowToast.showedToast("登录已失效，请重新登录"));
        settle();
        screen.findViewById(R.id.tv_fast_withdrawals).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.tv_ordinary_withdrawals).performClick();
        // The earnings screen had loaded 52.5, yet 20 is refused as over the balance, since the
        // withdraw screen never received its own.
        assertEquals("可提现余额不足，请重新输入", withdraw(screen, "20"));
    }

    @Test
    public void withdrawalOpensItsRecordsAndTheServiceChat() {
        backend.User me = user(2);
        me.earnings = new BigDecimal("30");
        me.own.put("alipayAccount", "ming@example.com");
        me.own.put("idCardPositive", "idCard/front.jpeg");
        WithdrawActivity screen = withdrawal();
        idleUntil(() -> screen.findViewById(R.id.btn_exchange_1).isEnabled() && rows(screen, R.id.rv_withdrawal_channel) == 2);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.tv_service).performClick();
        // The service button starts a chat whose data URI names the service target.
        assertEquals("kefu", nextStarted(screen).getData().getQueryParameter("targetId"));
        clickText(screen.getWindow().getDecorView(), "提现明细");
        // The records intent is taken before withdrawing, so the records page opened later
        // includes the new request.
        Intent records = nextStarted(screen);
        assertEquals("提现申请中", withdraw(screen, "30"));
        assertTrue(screen.isFinishing());

        MeWithdrawalListActivity list = launch(MeWithdrawalListActivity.class, records);
        idleUntil(() -> rows(list, R.id.rv_withdrawal_list) == 1);
        RecyclerView rv = list.findViewById(R.id.rv_withdrawal_list);
        idleUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // The row joins the payee name and the bound account, followed by the amount in yuan and
        // the untransferred status.
        assertEquals("小红 ming@example.com", ((TextView) row.findViewById(R.id.tv_withdrawal_item_name)).getText().toString());
        assertEquals("30元", ((TextView) row.findViewById(R.id.tv_withdrawal_item_price)).getText().toString());
        assertEquals("未转账", ((TextView) row.findViewById(R.id.tv_Status)).getText().toString());
        // 30 − 30 may keep a scale that BigDecimal.equals would reject against ZERO; stripping
        // trailing zeros makes the comparison exact.
        assertEquals(BigDecimal.ZERO, me.earnings.stripTrailingZeros());
    }

    @Test
    public void withdrawalRecordsPageAndShowAnEmptyView() {
        backend.User me = user(2);
        // The first launch has no records and shows the empty view. A second activity is launched
        // after seeding because the first has already loaded.
        MeWithdrawalListActivity empty = launch(MeWithdrawalListActivity.class);
        idleUntil(() -> empty.findViewById(R.id.ll_empty).isShown());

        // Each of the 25 records has status 1 and an amount equal to its index.
        for (int i = 1; i <= 25; i++) record(me, "takeMoney", "bankRealName", "小红", "bankAccount", "a", "optMoney", i, "status", 1);
        MeWithdrawalListActivity list = launch(MeWithdrawalListActivity.class);
        idleUntil(() -> rows(list, R.id.rv_withdrawal_list) == 20);
        pullUp(list, R.id.smrl_withdrawal_list);
        idleUntil(() -> rows(list, R.id.rv_withdrawal_list) == 25);
        RecyclerView rv = list.findViewById(R.id.rv_withdrawal_list);
        rv.scrollToPosition(24);
        idleUntil(() -> rv.findViewHolderForAdapterPosition(24) != null);
        View last = rv.findViewHolderForAdapterPosition(24).itemView;
        // Position 24 holds the first record added, 1 yuan, since the newest come first. Status 1
        // shows as transferred.
        assertEquals("1元", ((TextView) last.findViewById(R.id.tv_withdrawal_item_price)).getText().toString());
        assertEquals("已转账", ((TextView) last.findViewById(R.id.tv_Status)).getText().toString());
    }
}
