/*
 * Shows a static legal questions-and-answers page; its only behaviour is closing itself from the
 * back control, which ViewUtils.inject binds after setContentView has created the views.
 */
package com.gallavio.lubunu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class Legal_answers_questionActivity extends Activity {
    @ViewInject(R.id.ll_back_legal_answers)
    private LinearLayout ll_back_legal_answers;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_answers);
        ViewUtils.inject(this);
        StatusBarUtil.setActionBar(this);
    }
    @OnClick(R.id.ll_back_legal_answers)
    private void OnClickBackLegalAnswers(View v){
        finish();
    }
}
