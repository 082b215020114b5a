/*
 * Two-step picker that returns a province and a city as list indices. The province list comes from
 * the ProvinceInfo passed in the intent. Tapping a province fills the city adapter with that
 * province's cities and slides the city list in over 500 ms, while the province list slides out
 * and is then hidden. Tapping a city ends the activity with both indices in the result, so the
 * caller must read them against the same ProvinceInfo it passed in.
 */
package com.gallavio.lubunu.ui.activity.mine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.CityAdapter;
import com.gallavio.lubunu.adapter.ProvinceAdapter;
import com.gallavio.lubunu.bean.ProvinceInfo;
import com.gallavio.lubunu.ui.base.BaseActivity;

import java.util.ArrayList;

public class ChooseProvinceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView          province;
    private ProvinceInfo      provinceData;
    private ListView          city;
    private ProvinceAdapter   provinceAdapter;
    private CityAdapter       cityAdapter;
    /**
     * Stays -1 until a province is tapped; the city list starts empty, so a city can only be
     * tapped after showCityList has set this.
     */
    private int               provincePosition = -1;

    @Override
    public int bindLayout() {
        return R.layout.activity_choose_province;
    }

    @Override
    public Activity addToExitGroup() {
        return this;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The caller must pass a ProvinceInfo under "pro".
        provinceData = (ProvinceInfo) getIntent().getSerializableExtra("pro");
        setCommonTitleStyle(R.string.action_back, R.string.choose_province, null, R.drawable.back, null,
                        R.color.main_color, R.color.main_color);
        province = (ListView) view.findViewById(R.id.lv_activity_choose_province_province);
        city = (ListView) view.findViewById(R.id.lv_activity_choose_province_city);
        provinceAdapter = new ProvinceAdapter(this, provinceData.getConfigs(), R.layout.item_province);
        cityAdapter = new CityAdapter(this, new ArrayList<>(), R.layout.item_city);
        province.setAdapter(provinceAdapter);
        city.setAdapter(cityAdapter);
    }

    @Override
    public void setListener() {
        province.setOnItemClickListener(this);
        city.setOnItemClickListener(this);
    }

    @Override
    public void leftTitleClick(View txtView, View imgView, int touchMode) {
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

    @Override
    public void onClick(View v, int touchMode) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the clicked list is told apart by its view id.
        switch (parent.getId()) {
        case R.id.lv_activity_choose_province_province:
            showCityList(position);
            break;
        case R.id.lv_activity_choose_province_city:
            chooseCity(position);
            break;
        }
    }

    private void chooseCity(int position) {
        Intent data = new Intent();
        data.putExtra("province_position", provincePosition);
        data.putExtra("city_position", position);
        // 22345 is the result code the caller must test for; the extras province_position and
        // city_position carry the two indices.
        setResult(22345, data);
        finishMyActivity();
    }

    private void showCityList(int position) {
        provincePosition = position;
        cityAdapter.refreshData(provinceData.getConfigs().get(position).getCitys());
        city.setVisibility(View.VISIBLE);
        AnimatorSet anim = new AnimatorSet();
        // The province list moves from 0 to -500 px on x and fades out, while the city list moves
        // from 500 px to 0 and fades in, all played together.
        anim.playTogether(ObjectAnimator.ofFloat(province, "translationX", new float[] { 0f, -500f }),
                        ObjectAnimator.ofFloat(province, "alpha", new float[] { 1f, 0f }),
                        ObjectAnimator.ofFloat(city, "translationX", new float[] { 500f, 0f }),
                        ObjectAnimator.ofFloat(city, "alpha", new float[] { 0f, 1f }));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The province list is hidden only once the animation ends, and the title switches
                // to choose_city at the same point. No code here brings the province list back, so
                // the back button closes the whole picker.
                province.setVisibility(View.GONE);
                setCenterTitleText(R.string.choose_city);
                super.onAnimationEnd(animation);
            }
        });
        anim.setDuration(500).start();
    }
}
