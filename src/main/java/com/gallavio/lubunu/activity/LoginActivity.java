/*
 * Hosts the login and register fragments in one frame and switches between them with a radio
 * group. onCheckedChanged hides every fragment that exists, then shows the chosen one or adds it
 * under a tag. onCreate looks those tags up first, so a recreated activity reuses fragments the
 * system restored. The back key clears the logged-in user and opens the main screen.
 */
package com.gallavio.lubunu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.fragment.LoginFragment;
import com.gallavio.lubunu.fragment.RegisterFragment;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LoginActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.rb_login)
	private RadioButton rb_login;
	@ViewInject(R.id.rb_register)
	private RadioButton rb_register;
	@ViewInject(R.id.radiogroup_login)
	public static RadioGroup radioGroup;
	@ViewInject(R.id.framelayout_login)
	private FrameLayout frameLayout;

	private LoginFragment loginFragment;
	private RegisterFragment registerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);

		// 重建时取回系统已恢复的页面，不再另加
		loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("login");
		registerFragment = (RegisterFragment) getSupportFragmentManager().findFragmentByTag("register");

		radioGroup.setOnCheckedChangeListener(this);
		onCheckedChanged(radioGroup, R.id.rb_login);// 设置登陆为默认选中
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Hiding both fragments before showing one leaves exactly one visible after the commit.
		if (loginFragment != null) {
			fragmentTransaction.hide(loginFragment);
		}
		if (registerFragment != null) {
			fragmentTransaction.hide(registerFragment);
		}
		switch (checkedId) {
		case R.id.rb_login:
			if (loginFragment == null) {
				loginFragment = new LoginFragment();
				// The tag must match the one looked up in onCreate, or a restored fragment would
				// be added a second time.
				fragmentTransaction.add(R.id.framelayout_login, loginFragment, "login");
			} else {
				fragmentTransaction.show(loginFragment);
			}
			break;
		case R.id.rb_register:
			if (registerFragment == null) {
				// RegisterFragment takes this activity through its constructor.
				registerFragment = new RegisterFragment(LoginActivity.this);
				fragmentTransaction.add(R.id.framelayout_login, registerFragment, "register");
			} else {
				fragmentTransaction.show(registerFragment);
			}
			break;
		default:
			break;
		}
		fragmentTransaction.commit();

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clearing the shared user logs out before MainActivity opens; the transition then slides
		// this screen out to the right.
		MyApplication.user=null;
		GeneralMethodUtils.startActivity(LoginActivity.this, MainActivity.class);
		LoginActivity.this.overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);
	}

}
