package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.BalanceBean;
import com.caltebex.sns.data.http.model.InviterListBean;
import com.caltebex.sns.data.http.model.RankingBean;
import com.caltebex.sns.data.http.model.RewardListBean;
import com.caltebex.sns.data.http.model.ShareBean;
import com.caltebex.sns.data.http.model.ShareCodeModel;
import com.caltebex.sns.data.http.model.SharePosterBean;
import com.caltebex.sns.data.http.model.WithdrawalsDynamicModel;

import java.math.BigDecimal;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 分享的数据服务
 */
public interface ShareService {

    /**
     * 进入佣金页面的校验及数据返回
     * 1、	判断当前用户是否能查看佣金
     */
    @GET("commission/findMyCommission")
    Call<ApiBean<BalanceBean>> findMyCommission();


    /**
     * 2、分享海报图像地址
     */
    @FormUrlEncoded
    @POST("share/sharePoster")
    Call<ApiBean<String>> sharePoster(@Field("tid") int tid);

    /**
     * 3、分享URL对象
     */
    @FormUrlEncoded
    @POST("share/shareUrl")
    Call<ApiBean<ShareBean>> shareUrl(@Field("tid") int tid);


    /**
     * 4、分享动画列表
     */
    @GET("commission/animation")
    Call<ApiBean<List<WithdrawalsDynamicModel>>> animation();

    /**
     * 设置上级推荐码
     */
    @GET("share/reportSharCode")
    Call<ApiBean<ShareCodeModel>> reportSharCode(@Query("code") String code);


    /**
     * 查询我的分享码
     */
    @GET("share/mySharCode")
    Call<ApiBean<ShareCodeModel>> mySharCode();


    /**
     * 查询可提现额度
     */
    @GET("commission/totalCommission")
    Call<ApiBean<BigDecimal>> totalCommission();

    /**
     * 钻石兑换佣金
     */
    @GET("commission/exchangeDiamond")
    Call<ApiBean<Boolean>> exchangeDiamond(@Query("amount") int amount);

    /**
     * 提交佣金提现
     */
    @GET("commission/submitCommission")
    Call<ApiBean<Boolean>> submitCommission(@Query("amount") int amount);

    /**
     * 我的提现列表
     */
    @GET("commission/myCommissionList")
    Call<ApiBean<RewardListBean>> myCommissionList(@Query("pageNum") int page, @Query("pageSize") int pageSize);


    /**
     * 分享总榜单
     */
    @GET("commission/totalRankCommission")
    Call<ApiBean<RankingBean>> totalRankCommission(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 分享月榜单
     */
    @GET("commission/monthRankCommission")
    Call<ApiBean<RankingBean>> monthRankCommission(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 分享周榜单
     */
    @GET("commission/weekRankCommission")
    Call<ApiBean<RankingBean>> weekRankCommission(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 分享日榜单
     */
    @GET("commission/dayRankCommission")
    Call<ApiBean<RankingBean>> dayRankCommission(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 获取邀请注册信息
     */
    @GET("commission/findThisRegUserList")
    Call<ApiBean<InviterListBean>> findThisRegUserList(@Query("pageNum") int pageNum,@Query("pageSize") int pageSize);

    /**
     * 获取海报分享的列表
     */
    @GET("share/sharePosterList")
    Call<ApiBean<List<SharePosterBean>>> sharePosterList();
    /**
     * 获取Url分享的列表
     */
    @GET("share/shareUrlList")
    Call<ApiBean<List<ShareBean>>> shareUrlList();
}
