/*
 * A password screen with two modes. In a normal launch, the first entry sets the password,
 * security question and answer; later entries must match, and success reveals the app-lock and
 * file-lock buttons. When MonitorService starts it with VALIDATE_PACKAGE_NAME, the title shows the
 * locked app's name. Success then adds the package to MonitorService.validatedList and finishes,
 * and Back goes to the home screen instead.
 */
package com.drameria.zhuoweiaqws;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drameria.zhuoweiaqws.entity.Program;
import com.drameria.zhuoweiaqws.service.MonitorService;
import com.drameria.zhuoweiaqws.util.ConstantUtil;

/**
 * 应用锁和文件保险箱的登录界面；由监控服务启动时是被锁应用的验证界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText pwdEdit, selfProblem, selfAnswer;
	private View appLockBtn, fileLockBtn;
	/**
	 * The default preferences hold the password, the security question and the answer under
	 * ConstantUtil keys.
	 */
	private SharedPreferences spf;
	/** 被锁应用的包名，普通登录时为null */
	private String validatePackage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		spf = PreferenceManager.getDefaultSharedPreferences(this);

		pwdEdit = (EditText) findViewById(R.id.pwd_edit);
		selfProblem = (EditText) findViewById(R.id.self_problem);
		selfAnswer = (EditText) findViewById(R.id.self_answer);
		appLockBtn = findViewById(R.id.btn_app_encry);
		fileLockBtn = findViewById(R.id.btn_file_encry);
		findViewById(R.id.login_submit_button).setOnClickListener(this);
		findViewById(R.id.find_pwd_tip).setOnClickListener(this);
		appLockBtn.setOnClickListener(this);
		fileLockBtn.setOnClickListener(this);

		// Null when the extra is absent; that is how a normal login is told apart from a lock
		// check.
		validatePackage = getIntent().getStringExtra(ConstantUtil.VALIDATE_PACKAGE_NAME);
		if (validatePackage != null) {
			((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra(ConstantUtil.VALIDATE_APP_NAME));
		}
		// 首次使用：同时设置密保问题和答案
		if (spf.getString(ConstantUtil.XML_NODE_PASSWORD, "").equals("")) {
			selfProblem.setVisibility(View.VISIBLE);
			selfAnswer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// intent stays null for the login button, so only the navigation buttons start an
		// activity.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.login_submit_button:
			login();
			break;
		case R.id.btn_app_encry:
			intent = new Intent(this, AppSelectActivity.class);
			intent.putExtra(Program.APP_TYPE, Program.APP_TYPE_USER);
			break;
		case R.id.btn_file_encry:
			intent = new Intent(this, FileLockerMainActivity.class);
			break;
		case R.id.find_pwd_tip:
			intent = new Intent(this, FindPasswordActivity.class);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	private void login() {
		// The entry is trimmed, so leading and trailing spaces are ignored both when the password
		// is set and when it is checked.
		String pwd = pwdEdit.getText().toString().trim();
		// An empty stored value means no password has been set, which makes this entry the first
		// one.
		String savedPwd = spf.getString(ConstantUtil.XML_NODE_PASSWORD, "");
		if (pwd.equals("")) {
			Toast.makeText(this, getString(R.string.mystr_1379669667046), Toast.LENGTH_SHORT).show();
			return;
		}
		// On first use the same password is also stored under XML_NODE_SELF_PASSWORD. The question
		// and answer are saved as typed, even if empty.
		if (savedPwd.equals("")) {
			// 首次登录：保存密码、密保问题和答案
			spf.edit().putString(ConstantUtil.XML_NODE_PASSWORD, pwd)
					.putString(ConstantUtil.XML_NODE_SELF_PASSWORD, pwd)
					.putString(ConstantUtil.XML_NODE_SELF_PROBLEM, selfProblem.getText().toString().trim())
					.putString(ConstantUtil.XML_NODE_SELF_ANSWER, selfAnswer.getText().toString().trim())
					.commit();
			selfProblem.setVisibility(View.GONE);
			selfAnswer.setVisibility(View.GONE);
			Toast.makeText(this, getString(R.string.mystr_1379669667264), Toast.LENGTH_SHORT).show();
		} else if (!pwd.equals(savedPwd)) {
			Toast.makeText(this, getString(R.string.mystr_1379669667155), Toast.LENGTH_SHORT).show();
			return;
		}
		// 验证被锁应用：记为已验证后回到该应用
		if (validatePackage != null) {
			// MonitorService skips any package in this list, and finish reveals the app
			// underneath.
			MonitorService.validatedList.add(validatePackage);
			finish();
			return;
		}
		// Reached only in a normal login, after a new or matching password.
		appLockBtn.setVisibility(View.VISIBLE);
		fileLockBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 验证界面按返回键回到桌面，而不是回到被锁应用
		if (keyCode == KeyEvent.KEYCODE_BACK && validatePackage != null) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(home);
			// finish keeps this screen from staying in the back stack above the locked app.
			finish();
			return true;
		}
		// In a normal launch, Back behaves as usual.
		return super.onKeyDown(keyCode, event);
	}
}
