/*
 * Shows the encryption or decryption log as HTML in a WebView. The text comes from static builders
 * in FileEncryptionService and FileDecryptionService, and a fixed string resource is shown when a
 * builder is null. The encryption log is shown on create. The two buttons switch between the logs,
 * each reading the builder's content at the moment of the click.
 */
package com.drameria.zhuoweiaqws;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.drameria.zhuoweiaqws.service.FileDecryptionService;
import com.drameria.zhuoweiaqws.service.FileEncryptionService;
import com.drameria.zhuoweiaqws.util.AdManagerUtil;

public class ProgressActivity extends Activity implements OnClickListener{
	private WebView web;
	private Button encryptionBtn, decryptionBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.en_de_log_layout);
		AdManagerUtil.showAd(this);
		web=(WebView)findViewById(R.id.webview);
		// JavaScript is enabled, so scripts inside the log HTML will run.
		web.getSettings().setJavaScriptEnabled(true);
		if(FileEncryptionService.ensb != null){
			// The content is loaded as text/html in UTF-8 against a fixed base URL, with an empty
			// history URL.
			web.loadDataWithBaseURL("http://www.baidu.com",FileEncryptionService.ensb.toString(), "text/html", "utf-8","");
		}else{
			web.loadDataWithBaseURL("http://www.baidu.com",this.getString(R.string.mystr_1379669676888), "text/html", "utf-8","");
		}
		encryptionBtn=(Button)findViewById(R.id.encryption_btn);
		encryptionBtn.setOnClickListener(this);
		decryptionBtn=(Button)findViewById(R.id.decryption_btn);
		decryptionBtn.setOnClickListener(this);
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		} else
			return super.onKeyDown(keyCode, event);
		// A first Back press finishes the screen and returns false; other keys and repeats fall
		// through.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.encryption_btn:
			if(FileEncryptionService.ensb != null){
				// toString takes a copy at click time, so log text added later appears only after
				// another click.
				web.loadDataWithBaseURL("http://www.baidu.com",FileEncryptionService.ensb.toString(), "text/html", "utf-8","");
			}else{
				web.loadDataWithBaseURL("http://www.baidu.com",this.getString(R.string.mystr_1379669676888), "text/html", "utf-8","");
			}
			break;
		case R.id.decryption_btn:
			if(FileDecryptionService.desb != null){
				web.loadDataWithBaseURL("http://www.baidu.com",FileDecryptionService.desb.toString(), "text/html", "utf-8","");
			}else{
				web.loadDataWithBaseURL("http://www.baidu.com",this.getString(R.string.mystr_1379669666062), "text/html", "utf-8","");
			}
			break;
		default:break;
		}
		
	}

}
