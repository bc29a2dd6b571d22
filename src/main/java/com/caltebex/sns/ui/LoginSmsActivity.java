/*
 * Runs the SMS login screen: the user enters a phone number, requests a code, then submits it, and
 * the app logs in through the repository's login service. While the screen is in the foreground it
 * listens to the location service and keeps the latest longitude and latitude as strings. These
 * are sent in the login request along with device identifiers and install-channel data. On success
 * the returned tokens and user fields are saved, and the user is sent either to the profile
 * completion screen or to the main screen. A successful code request starts a 60-second countdown
 * on the get-code text.
 */
package com.caltebex.sns.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.caltebex.sns.R;
import com.caltebex.sns.app.Constants;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.LoginToken;
import com.caltebex.sns.service.LocationService;
import com.caltebex.sns.ui.init.CompletionActivity;
import com.caltebex.sns.ui.utils.LogUtils;
import com.caltebex.sns.ui.utils.MobileInfoUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

public class LoginSmsActivity extends  BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.bt_commit)
    Button btCommit;
    private String strPhone;
    private String strCode;
    private LocationService locationService;
    private final String TAG="--LoginSmsActivity";
    /**
     * Both start empty and stay empty until a usable location arrives, so a login before the first
     * fix sends empty coordinates.
     */
    private String longitude = "";
    private String latitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sms);
        // This must follow setContentView, because binding searches the window for the views it
        // fills.
        ButterKnife.bind(this);
        initTitle("短信登录");

    }

    @Override
    protected void onResume() {
        super.onResume();
        initLocation();
    }
    /**
     * 定位SDK监听函数
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 非空判断
            if (location != null) {
                // 167: 服务端定位失败(内部错误)
                if (location.getLocType()!= BDLocation.TypeServerError)
                {
                    // 获取经纬度
                    latitude = location.getLatitude()+"";
                    // The values are kept as decimal strings because that is the form verifySms
                    // takes them in.
                    longitude = location.getLongitude()+"";
                    // 获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准
                    String coorType = location.getCoorType();
                    KLog.i(TAG,"经度："+longitude+",纬度:"+latitude+",定位类型："+coorType);
                }

            }
        }

        /***
         * Wi-Fi热点信息回调，使用场景:根据热点名称获取用户所在位置
         *
         * @param wifiAPData
         *            全部热点信息
         */
        @Override
        public void onConnectHotSpotMessage(String wifiAPData, int error) {
            super.onConnectHotSpotMessage(wifiAPData, error);
        }

        /**
         * 定位诊断信息回调，根据定位类型和诊断类型记录诊断结果。
         */
        @Override
        public void onLocDiagnosticMessage(int locType, int locDiagnoseType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, locDiagnoseType, diagnosticMessage);
            // Builds one log line from the location type and diagnostic code; a pair not matched
            // below logs only the prefix.
            StringBuffer sb = new StringBuffer(256);
            sb.append("诊断结果: ");
            if (locType == BDLocation.TypeNetWorkLocation) {
                if (locDiagnoseType == 1) {
                    sb.append("网络定位成功，没有开启GPS，建议打开GPS会更好");
                    sb.append("\n" + diagnosticMessage);
                } else if (locDiagnoseType == 2) {
                    sb.append("网络定位成功，没有开启Wi-Fi，建议打开Wi-Fi会更好");
                    sb.append("\n" + diagnosticMessage);
                }
            } else if (locType == BDLocation.TypeOffLineLocationFail) {
                if (locDiagnoseType == 3) {
                    sb.append("定位失败，请您检查您的网络状态");
                    sb.append("\n" + diagnosticMessage);
                }
            } else if (locType == BDLocation.TypeCriteriaException) {
                if (locDiagnoseType == 4) {
                    sb.append("定位失败，无法获取任何有效定位依据");
                    sb.append("\n" + diagnosticMessage);
                } else if (locDiagnoseType == 5) {
                    sb.append("定位失败，无法获取有效定位依据，请检查运营商网络或者Wi-Fi网络是否正常开启，尝试重新请求定位");
                    sb.append(diagnosticMessage);
                } else if (locDiagnoseType == 6) {
                    sb.append("定位失败，无法获取有效定位依据，请尝试插入一张sim卡或打开Wi-Fi重试");
                    sb.append("\n" + diagnosticMessage);
                } else if (locDiagnoseType == 7) {
                    sb.append("定位失败，飞行模式下无法获取有效定位依据，请关闭飞行模式重试");
                    sb.append("\n" + diagnosticMessage);
                } else if (locDiagnoseType == 9) {
                    sb.append("定位失败，无法获取任何有效定位依据");
                    sb.append("\n" + diagnosticMessage);
                }
            }else if(locType == BDLocation.TypeServerError){
                if(locDiagnoseType == 8){
                    sb.append("定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限");
                    sb.append("\n" + diagnosticMessage);
                }
            }
            KLog.i(TAG,"错误："+sb.toString());
        }
    };

    private void initLocation() {
        // The service is a field of the application object, so it outlives this activity; this
        // screen only attaches and detaches its own listener.
        locationService = ((SnsApplication) getApplicationContext()).locationService;
        //获取locationservice实例
        /***
         * 设置定位参数
         */
        LocationService.setLocationOption(locationService.getDefaultLocationClientOption());
        /***
         * 注册定位监听
         */
        locationService.registerListener(mListener);
        // Location updates start here on every resume, and onPause stops them.
        locationService.start();
    }


    /**
     * Validates before requesting: an empty number is rejected first, then a badly formatted one,
     * and only a number passing both reaches getCode.
     */
    public void GetCode(View view) {
        strPhone = etPhone.getText().toString();
        if (TextUtils.isEmpty(strPhone)) {
            ToastUtils.showLong("请输入手机号码");
            return;
        }
        if (!isMobileNO(strPhone)) {
            ToastUtils.showLong("手机格式有误，请重新输入 ");
            return;
        }
        getCode();

    }

    /**
     * The checks run in order: empty number, number format, empty code, then a code shorter than
     * six characters. The first failure shows a toast and stops. Codes of six or more characters
     * pass, for example "1234567".
     */
    public void Login(View view) {
        strPhone = etPhone.getText().toString();
        strCode = etCode.getText().toString();
        if (TextUtils.isEmpty(strPhone)) {
            ToastUtils.showLong("请输入手机号码");
            return;
        }
        if (!isMobileNO(strPhone)) {
            ToastUtils.showLong("手机格式有误，请重新输入 ");
            return;
        }
        if (TextUtils.isEmpty(strCode)) {
            ToastUtils.showLong("请输入验证码");
            return;
        }
        if (strCode.length() < 6) {
            ToastUtils.showLong("请输入六位验证码");
            return;
        }
        checkCode();

    }

    /**
     * Collects the device identifiers and current coordinates and sends them with the phone number
     * and code in a single verifySms request.
     */
    private void checkCode() {
        //调用登录并上传唯一标识接口
        String strIMEI=MobileInfoUtil.getIMEI(this);
        String strIMSI=MobileInfoUtil.getIMSI(this);
        String OAID=MobileInfoUtil.getOAID();
        String strMsc= MobileInfoUtil.getMac(this);
        String androidID=MobileInfoUtil.getAndroidID(this);
        String installChannelCode= Constants.installChannelCode;
        String installBindData= Constants.installBindData;
        LogUtils.Logi("openInstall:installChannelCode:" +installChannelCode);
        LogUtils.Logi("openInstall:installBindData:" +installBindData);
        LogUtils.Logi("openInstall:wakeUpChannelCode:" +installChannelCode);
        LogUtils.Logi("openInstall:wakeUpBindData:" +installBindData);
        // A non-empty wake-up value overrides the matching install value, each one independently;
        // for example, install channel "A" with wake-up channel "B" sends "B".
        if(!TextUtils.isEmpty(Constants.wakeUpChannelCode)){
            installChannelCode=Constants.wakeUpChannelCode;
        }
        if(!TextUtils.isEmpty(Constants.wakeUpBindData)){
            installBindData=Constants.wakeUpBindData;
        }
        KLog.i(TAG,"上传经度："+longitude+"，上传纬度"+latitude);
        Call<ApiBean<LoginToken>> loginTokenCall = SnsRepository.getInstance().getLoginService().verifySms(strPhone, strCode, installChannelCode, installBindData, strIMEI, strIMSI, OAID, strMsc, androidID,longitude,latitude);
        SnsRepository.getInstance().execute(loginTokenCall, this, new HttpCallBack<LoginToken>() {
            @Override
            public void onSuccess(LoginToken loginToken) {

                // Everything is stored before navigating, so the next screen can read the token
                // and user data from the repository.
                String token=loginToken.getToken();
                String rongToken=loginToken.getRongToken();
                SnsRepository.getInstance().setUserToken(token);
                SnsRepository.getInstance().setRongToken(rongToken);
                SnsRepository.getInstance().setUserSex(loginToken.getUserInfo().getSex());
                SnsRepository.getInstance().setUserId(loginToken.getUserInfo().getUserId());
                SnsRepository.getInstance().setId(loginToken.getUserInfo().getId());
                SnsRepository.getInstance().setOpenMessageWarring(true);
                // An isInit of 0 routes to CompletionActivity, and any other value goes to
                // MainActivity.
                if(loginToken.getUserInfo().getIsInit()==0){
                    Intent intent = new Intent(getApplicationContext(), CompletionActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                }
                // Finishing removes this screen from the back stack once login succeeds.
                finish();
            }
            @Override
            public void onError(int code, String msg) {
                ToastUtils.showLong(msg);
                LogUtils.Logi("errCode"+code+"message"+msg);
                LogUtils.Logi(msg);
            }
        });
    }
    private void getCode() {
        Call<ApiBean<Boolean>> sendSmsCall = SnsRepository.getInstance().getUserService().LoginSendSms(strPhone);
        SnsRepository.getInstance().execute(sendSmsCall, this, new HttpCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                ToastUtils.showLong("发送成功，请注意查收");
                // The countdown starts only after the server accepts the request; on error the
                // get-code text stays usable.
                countDown();
            }
            @Override
            public void onError(int code, String msg) {
                LogUtils.Logi("短信"+msg+code);
                ToastUtils.showLong(msg);
            }
        });

    }
    private void countDown() {
        // Runs for 60 s with one tick per second. The label shows whole seconds left by integer
        // division, so for example 45300 ms left shows "已发送(45)".
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setTextColor(getResources().getColor(R.color.gray_4));
                tvGetCode.setText("已发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                tvGetCode.setTextColor(getResources().getColor(R.color.color_0C72E3));
                tvGetCode.setText("重新获取");
                tvGetCode.setEnabled(true);
            }
        };
        // The text stays disabled until onFinish re-enables it, so no new code can be requested
        // during the countdown.
        tvGetCode.setEnabled(false);
        countDownTimer.start();
    }
    public boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits: a three-digit prefix from the listed ranges followed by eight
        // digits. For example, "13812345678" matches through 13[0-9], while "12012345678" fails
        // because no branch starts with 12.
        String telRegex = "^((13[0-9])|(14[0|5|6|7|9])|(15[0-3])|(15[5-9])|(16[6|7])|(17[2|3|5|6|7|8])|(18[0-9])|(19[1|8|9]))\\d{8}$";
        Pattern p=Pattern.compile(telRegex);
        Matcher m=p.matcher(mobiles);
        return m.matches();
    }

    @Override
    protected void onPause() {
        super.onPause();
        /*
         * 当不需要定位时，关闭定位服务
         */
        locationService.unregisterListener(mListener);
        locationService.stop();
    }


}
