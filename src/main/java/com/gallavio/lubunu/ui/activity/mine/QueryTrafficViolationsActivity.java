/*
 * Lets the user look up traffic violation records for a car. It reads province and city settings
 * from a cached JSON file, or fetches them from a web service on first run. It then fills the form
 * from the chosen city and sends the query on a background thread. Choosing a city sets
 * provincePosition and cityPosition, which onActivityResult and doSearch both use to index into
 * provinceData. The worker thread stores the reply in the static weiZhangInfo and posts an empty
 * message, and the main-thread handler reads that field to show a status toast or open the record
 * list.
 */
package com.gallavio.lubunu.ui.activity.mine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cheshouye.api.client.WeizhangClient;
import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.WeizhangResponseJson;
import com.google.gson.Gson;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.CityShortNameAdapter;
import com.gallavio.lubunu.bean.City;
import com.gallavio.lubunu.bean.Province;
import com.gallavio.lubunu.bean.ProvinceInfo;
import com.gallavio.lubunu.constants.SystemConfig;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.FileUtils;
import com.gallavio.lubunu.util.ViewUtils;
import com.gallavio.lubunu.util.xutils.XUtils;

import java.io.File;
import java.util.ArrayList;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 违章查询
 */
public class QueryTrafficViolationsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private View cityName;
    private View cityShortName;
    private EditText carNo;
    private EditText engineNo;
    private EditText carClassNo;
    private Button search;
    /**
     * These rows are hidden by onActivityResult when the chosen city needs no such number, and
     * doSearch reads their visibility to decide what to send.
     */
    private View engineNoView;
    private View carClassNoView;
    private TextView cityNameTxt;
    private TextView cityShortNameTxt;
    private GridView cityShortNameChoose;
    private View cityShortNameChooseView;
    private ProvinceInfo provinceData; // 省市数据
    private CityShortNameAdapter cityShortNameAdapter;
    private ArrayList<String> cityShortNameData;
    /**
     * -1 means no city was picked through the chooser, so doSearch falls back to matching the
     * shown city name.
     */
    private int provincePosition = -1;
    private int cityPosition = -1;
    /**
     * Rebuilt on each search and read by the worker thread started in doSearch.
     */
    private CarInfo carInfo = null;
    /**
     * Static and shared between threads: the worker writes it, then posts to handler, which reads
     * it on the main thread; each search replaces it.
     */
    public static WeizhangResponseJson weiZhangInfo = null;

    @Override
    public int bindLayout() {
        return R.layout.activity_query_traffic_violations;
    }

    @Override
    public Activity addToExitGroup() {
        return this;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setCommonTitleStyle(R.string.action_back, R.string.violation_query, null, R.drawable.back, null, R.color.main_color, R.color.main_color);
        cityName = view.findViewById(R.id.ll_activity_qtv_city_name);
        cityShortName = view.findViewById(R.id.ll_activity_qtv_city_short_name);
        carNo = (EditText) view.findViewById(R.id.et_activity_qtv_car_no);
        engineNo = (EditText) view.findViewById(R.id.et_activity_qtv_engine_no);
        carClassNo = (EditText) view.findViewById(R.id.et_activity_qtv_car_class_no);
        search = (Button) view.findViewById(R.id.btn_activity_qtv_search);
        engineNoView = view.findViewById(R.id.ll_activity_qtv_engine_no_view);
        carClassNoView = view.findViewById(R.id.ll_activity_qtv_car_class_no_view);
        cityNameTxt = (TextView) view.findViewById(R.id.tv_activity_qtv_city_name);
        cityShortNameTxt = (TextView) view.findViewById(R.id.tv_activity_qtv_city_short_name);
        cityShortNameChoose = (GridView) view.findViewById(R.id.gv_activity_qtv_city_short_name);
        cityShortNameChooseView = view.findViewById(R.id.ll_activity_qtv_city_short_name_choose);
        // Must run after the views above are found, since it sets the adapter on the grid.
        initData();
    }

    @Override
    public void setListener() {
        cityName.setOnTouchListener(commonTitleListener);
        cityShortName.setOnTouchListener(commonTitleListener);
        cityShortNameChooseView.setOnTouchListener(commonTitleListener);
        // The grid reports taps to this activity's onItemClick, which fills in the plate prefix.
        cityShortNameChoose.setOnItemClickListener(this);
        search.setOnTouchListener(commonTitleListener);
    }

    @Override
    public void leftTitleClick(View txtView, View imgView, int touchMode) {
        // Closes the page on any touch phase other than ACTION_UP.
        if (touchMode != MotionEvent.ACTION_UP) {
            finishMyActivity();
        }
    }

    @Override
    public void centerTitleClick(View v, int touchMode) {

    }

    @Override
    public void rightTitleClick(View txtView, View imgView, int touchMode) {
    }

    /**
     * Acts only when touchMode is not ACTION_UP, the same check the back title uses.
     */
    @Override
    public void onClick(View v, int touchMode) {
        if (touchMode != MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.ll_activity_qtv_city_name:
                    // 22344 must match the request code checked in onActivityResult. Until the
                    // province data is had there is nothing to choose from.
                    if (provinceData != null) {
                        startMyActivityForResult(ChooseProvinceActivity.class, 22344, new String[]{"pro"}, new Object[]{provinceData});
                    }
                    break;
                case R.id.ll_activity_qtv_city_short_name:
                    // The prefix row fades the letter grid in, and a tap on the grid's surrounding
                    // view fades it out again.
                    showCityShortNameView(true);
                    break;
                case R.id.btn_activity_qtv_search:
                    doSearch();
                    break;
                case R.id.ll_activity_qtv_city_short_name_choose:
                    showCityShortNameView(false);
                    break;
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The province data is cached as raw JSON in QTV/ProvinceData.txt; the folder is made
        // first so the later save has a place to write.
        String path = SystemConfig.SDCARD_DIR + "/QTV/";
        String name = "ProvinceData.txt";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File provinceFile = new File(path, name);
        if (!provinceFile.exists()) {
            // The request is asynchronous, so provinceData stays null until the reply arrives; the
            // city chooser and the name match both check for that.
            getProvinceDataFromNet(path, name);
        } else {
            String result = FileUtils.loadFromSDCard(provinceFile.getPath());
            provinceData = new Gson().fromJson(result, ProvinceInfo.class);
        }
        // Fixed list of one-character plate prefixes shown in the grid; onItemClick reads it by
        // tapped position, so it must be the same list the adapter gets.
        cityShortNameData = new ArrayList<>();
        cityShortNameData.add("贵");
        cityShortNameData.add("豫");
        cityShortNameData.add("鲁");
        cityShortNameData.add("川");
        cityShortNameData.add("苏");
        cityShortNameData.add("青");
        cityShortNameData.add("新");
        cityShortNameData.add("闽");
        cityShortNameData.add("浙");
        cityShortNameData.add("鄂");
        cityShortNameData.add("粤");
        cityShortNameData.add("云");
        cityShortNameData.add("京");
        cityShortNameData.add("陕");
        cityShortNameData.add("甘");
        cityShortNameData.add("冀");
        cityShortNameData.add("吉");
        cityShortNameData.add("宁");
        cityShortNameData.add("湘");
        cityShortNameData.add("皖");
        cityShortNameData.add("蒙");
        cityShortNameData.add("沪");
        cityShortNameData.add("晋");
        cityShortNameData.add("琼");
        cityShortNameData.add("辽");
        cityShortNameData.add("渝");
        cityShortNameData.add("黑");
        cityShortNameData.add("津");
        cityShortNameData.add("赣");
        cityShortNameAdapter = new CityShortNameAdapter(this, cityShortNameData, R.layout.item_city_short_name);
        cityShortNameChoose.setAdapter(cityShortNameAdapter);
    }

    /**
     * 从服务器获取省市数据
     */
    private void getProvinceDataFromNet(final String path, final String name) {
        // The second argument is passed as true here, as in doSearch.
        showProgressDialog("初始化中，请稍候……", true);
        XUtils xUtils = new XUtils();
        RequestParams params = new RequestParams("http://www.cheshouye.com/api/weizhang/get_all_config");
        xUtils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {
            @Override
            public void onGetResult(boolean isLoading, boolean isSuccess, String result, Object msg) {
                // The listener can be called while still loading; the dialog only closes on
                // success or on a finished failure, so calls with isLoading true and no success do
                // nothing.
                if (isSuccess) {
                    closeProgressDialog();
                    showShortToast("初始化成功");
                    // Parsed for use now and the raw reply saved, so the next start reads the file
                    // instead of the network.
                    provinceData = new Gson().fromJson(result, ProvinceInfo.class);
                    FileUtils.saveToSD(path + name, result);
                } else if (!isLoading && !isSuccess) {
                    closeProgressDialog();
                    showShortToast("初始化失败，请检查网络状态");
                }
            }
        });
        xUtils.getHttpData(HttpMethod.GET, params);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeProgressDialog();
            // A status not listed here shows no toast, though the dialog is still closed above.
            switch (weiZhangInfo.getStatus()) {

                case 2000:// 正常(无违章记录)
                    showShortToast("正常(无违章记录)");
                    break;
                case 2001:// 正常（有违章记录）
                    showShortToast("正常（有违章记录）");
                    // The plate passed on is the prefix letter plus the typed text, the same
                    // string doSearch sent.
                    startMyActivity(PeccancyActivity.class, new String[]{"carNum"}, new Object[]{cityShortNameTxt.getText() + carNo.getText().toString()});
                    break;
                case 5000:// 请求超时，请稍后重试
                    showShortToast("请求超时，请稍后重试");
                    break;
                case 5001:// 交管局系统连线忙碌中，请稍后再试
                    showShortToast("交管局系统连线忙碌中，请稍后再试");
                    break;
                case 5002:// 恭喜，当前城市交管局暂无您的违章记录
                    showShortToast("恭喜，当前城市交管局暂无您的违章记录");
                    break;
                case 5003:// 数据异常，请重新查询
                    showShortToast("数据异常，请重新查询");
                    break;
                case 5004:// 系统错误，请稍后重试
                    showShortToast("系统错误，请稍后重试");
                    break;
                case 5005:// 车辆查询数量超过限制
                    showShortToast("车辆查询数量超过限制");
                    break;
                case 5006:// 你访问的速度过快, 请后再试
                    showShortToast("你访问的速度过快, 请后再试");
                    break;
                case 5008:// 输入的车辆信息有误，请查证后重新输入
                    showShortToast("输入的车辆信息有误，请查证后重新输入");
                    break;
                case 1004:// 车牌号，汽车类型，违章城市 等字段不能为空
                    showShortToast("车牌号，汽车类型，违章城市 等字段不能为空");
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match: 22344 is the request code sent from onClick, and only a result
        // with code 22345 is read.
        if (requestCode == 22344 && resultCode == 22345) {
            // The positions index into provinceData.getConfigs() and then that config's
            // getCitys(); they are kept so doSearch can take the city id directly.
            provincePosition = data.getIntExtra("province_position", -1);
            cityPosition = data.getIntExtra("city_position", -1);
            String city = provinceData.getConfigs().get(provincePosition).getCitys().get(cityPosition).getCity_name();
            String cityShort = provinceData.getConfigs().get(provincePosition).getCitys().get(cityPosition).getCar_head();
            int engineNo = provinceData.getConfigs().get(provincePosition).getCitys().get(cityPosition).getEngineno();
            int carClassNo = provinceData.getConfigs().get(provincePosition).getCitys().get(cityPosition).getClassno();
            cityNameTxt.setText(city);
            // A one-character car_head fills only the prefix and clears the plate field; a longer
            // one such as "XY" puts "X" in the prefix and "Y" in the plate field.
            if (cityShort.length() == 1) {
                cityShortNameTxt.setText(cityShort);
                carNo.setText("");
            } else {
                cityShortNameTxt.setText(cityShort.substring(0, 1));
                carNo.setText(cityShort.substring(1, cityShort.length()));
                ViewUtils.setEditTextCursorLocation(carNo);
            }
            // An engineno or classno of 0 hides the matching row, so doSearch will send that
            // number as an empty string.
            if (engineNo == 0) {
                engineNoView.setVisibility(View.GONE);
            } else {
                engineNoView.setVisibility(View.VISIBLE);
            }
            if (carClassNo == 0) {
                carClassNoView.setVisibility(View.GONE);
            } else {
                carClassNoView.setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示和影藏选择车牌号的view
     *
     * @param show true 显示，false 隐藏
     */
    private void showCityShortNameView(boolean show) {
        // Showing makes the view visible first and then fades alpha from 0 to 1 over 500 ms.
        if (show) {
            cityShortNameChooseView.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(cityShortNameChooseView, "alpha", 0f, 1f));
            animatorSet.setDuration(500).start();
        } else {
            // Hiding fades alpha from 1 to 0, so the view stays visible through the fade and is
            // only set GONE when the fade ends.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(cityShortNameChooseView, "alpha", 1f, 0f));
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    cityShortNameChooseView.setVisibility(View.GONE);
                    super.onAnimationEnd(animator);
                }
            });
            animatorSet.setDuration(500).start();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes cityShortNameData, the same list given to the adapter; picking a
        // letter also hides the grid.
        cityShortNameTxt.setText(cityShortNameData.get(position));
        showCityShortNameView(false);
    }

    /**
     * 执行查询
     */
    private void doSearch() {
        carInfo = null;
        carInfo = new CarInfo();
        String strCarNo = cityShortNameTxt.getText().toString() + carNo.getText().toString();
        String strEngineNo = engineNo.getText().toString();
        String strCarClassNo = carClassNo.getText().toString();
        int cityId = -1;
        // The plate is the prefix plus the typed text and must be exactly 7 characters, for
        // example one prefix letter and six typed; any other length only shows a toast and sends
        // nothing.
        if (strCarNo.length() != 7) {
            showShortToast("车牌号不合法");
        } else {
            carInfo.setChepai_no(strCarNo);
            // A visible but empty field is sent as "123456", and a hidden field is sent as an
            // empty string; the engine number below follows the same rule.
            if (carClassNoView.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(strCarClassNo)) {
                    strCarClassNo = "123456";
                }
            } else {
                strCarClassNo = "";
            }
            carInfo.setChejia_no(strCarClassNo);
            if (engineNoView.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(strEngineNo)) {
                    strEngineNo = "123456";
                }
            } else {
                strEngineNo = "";
            }
            carInfo.setEngine_no(strEngineNo);
            if (provincePosition != -1 && cityPosition != -1) {
                // A city picked in the chooser gives its id directly by position.
                cityId = provinceData.getConfigs().get(provincePosition).getCitys().get(cityPosition).getCity_id();
            } else if (provinceData != null) {
                // Uses the first city whose name contains the shown text: the outer loop stops once
                // cityId is set. An empty text matches every city. With no match, or no province
                // data yet, cityId stays -1.
                String strCityName = cityNameTxt.getText().toString();
                for (int i = 0; i < provinceData.getConfigs().size() && cityId == -1; i++) {
                    for (int j = 0; j < provinceData.getConfigs().get(i).getCitys().size(); j++) {
                        if (provinceData.getConfigs().get(i).getCitys().get(j).getCity_name().contains(strCityName)) {
                            cityId = provinceData.getConfigs().get(i).getCitys().get(j).getCity_id();
                            break;
                        }
                    }
                }
            }
            // -1 is sent when no city was found.
            carInfo.setCity_id(cityId);
            carInfo.setRegister_no("");
            showProgressDialog("查询中，请稍候……", true);
            // The client call runs off the main thread; the static field is written before
            // sendEmptyMessage, so the handler sees this reply.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    weiZhangInfo = WeizhangClient.getWeizhang(carInfo);
                    handler.sendEmptyMessage(2222);
                }
            }).start();
        }
    }
}
