package com.caltebex.sns.ui.me;

import android.os.Bundle;
import android.widget.TextView;

import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.MyUserInfo;
import com.caltebex.sns.ui.BaseActivity;

/**
 * 收费设置：当前的视频、语音价格。
 */
public class MePriceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvPrice = new TextView(this);
        setContentView(tvPrice);
        initTitle("收费设置");
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserService().myUserInfo(),
                (HttpSuccessCallBack<MyUserInfo>) info -> tvPrice.setText(
                        "视频：" + info.getPriceVideo() + "钻/分钟,语音：" + info.getPriceVoice() + "钻/分钟"));
    }
}
