/*
 * Keeps two switch settings in the default SharedPreferences under "boot_op" and
 * "validate_every_time". Tapping a row flips its checkbox, redraws the switch background and
 * commits the value at once. init runs on every resume: it reads both values back (defaulting to
 * true) and redraws them. The validate setting is also copied into ConstantUtil.system each time
 * its background is set. An analytics agent is notified on resume and pause.
 */
package com.drameria.zhuoweiaqws;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drameria.zhuoweiaqws.util.ConstantUtil;
import com.mobclick.android.MobclickAgent;

public class SystemSettingActivity extends Activity implements View.OnClickListener {
	private CheckBox bootOpChx = null, checkOpChx = null;// 选择打开开机提示操作和开启校验功能
	private TextView bootOpText = null, checkOpText = null;// 选择开关按钮的显示和隐藏的文字
	private RelativeLayout bootOpBar = null, checkOpBar = null;// 包括选择和文字的容器
	private Button saveBtn = null;
	private SharedPreferences spf = null;
	/**
	 * One editor is reused for every toggle, and each change is committed straight away.
	 */
	private SharedPreferences.Editor editor = null;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sys_setting);

		bootOpBar = (RelativeLayout) findViewById(R.id.boot_op_bar);
		checkOpBar = (RelativeLayout) findViewById(R.id.check_op_bar);
		bootOpBar.setOnClickListener(this);
		checkOpBar.setOnClickListener(this);

		bootOpChx = (CheckBox) findViewById(R.id.boot_op_checkbox);
		checkOpChx = (CheckBox) findViewById(R.id.check_op_checkbox);
		bootOpText = (TextView) findViewById(R.id.boot_op_text);
		checkOpText = (TextView) findViewById(R.id.check_op_text);

		saveBtn = (Button) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
		progressBar.setIndeterminate(false);
		spf = PreferenceManager.getDefaultSharedPreferences(this);
		editor = spf.edit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Because each toggle has already been committed, the save button only shows a message.
		case R.id.save_btn:
			Toast.makeText(this, getString(R.string.mystr_1379669652727),
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.boot_op_bar:
			// The checkbox is flipped first, then read back, so the background and the stored
			// value both take the new state.
			bootOpChx.setChecked(!bootOpChx.isChecked());
			setBootOpTextBackground();
			editor.putBoolean("boot_op", bootOpChx.isChecked());
			editor.commit();
			break;
		case R.id.check_op_bar:
			checkOpChx.setChecked(!checkOpChx.isChecked());
			setCheckOpTextBackground();
			editor.putBoolean("validate_every_time", checkOpChx.isChecked());
			editor.commit();
			break;
		}
	}

	/***
	 * 设置开关选择bar的背景色
	 */
	private void setBootOpTextBackground() {
		if (bootOpChx.isChecked()) {
			bootOpText.setBackgroundResource(R.drawable.button_switch_on);
		} else {
			bootOpText.setBackgroundResource(R.drawable.button_switch_off);
		}
	}

	/***
	 * 设置开关选择bar的背景色
	 */
	private void setCheckOpTextBackground() {
		if (checkOpChx.isChecked()) {
			checkOpText.setBackgroundResource(R.drawable.button_switch_on);
		} else {
			checkOpText.setBackgroundResource(R.drawable.button_switch_off);
		}
		// Keeps the in-memory setting equal to the checkbox. init calls this method too, so each
		// resume copies the stored value into memory.
		ConstantUtil.system.setValidateEveryTime(checkOpChx.isChecked());
	}

	private void init() {
		// When the key is absent, the value defaults to true, so both switches start on before
		// anything has been saved.
		checkOpChx.setChecked(spf.getBoolean("validate_every_time", true));
		bootOpChx.setChecked(spf.getBoolean("boot_op", true));
		setBootOpTextBackground();
		setCheckOpTextBackground();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reading the values here rather than in onCreate refreshes them every time the screen
		// returns.
		init();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
