/*
 * Lets the user recover the saved lock password by answering a security question. The question is
 * read from default shared preferences and shown read-only. Pressing the find button compares the
 * typed answer with the stored one and, on a match, prints the stored password in a text view. The
 * activityFrom extra is read from the intent on every resume, and the back icon and back key both
 * just close the screen.
 */
package com.drameria.zhuoweiaqws;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drameria.zhuoweiaqws.util.AdManagerUtil;

public class FindPasswordActivity extends Activity{
	
	
	private EditText selfProblem;
	private EditText selfAnswer;
	private Button   findBtn;
	private ImageView titleBackBtn;

	private SharedPreferences spf;
	
	private TextView result_text;
	/**
	 * Copied from the activityFrom intent extra in onResume, or 0 when the extra is absent.
	 */
	private int activityFromFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);

		spf = PreferenceManager.getDefaultSharedPreferences(this);
		
		AdManagerUtil.showAd(this);
		
		selfProblem  = (EditText) findViewById(R.id.self_problem_edit);
		selfAnswer   = (EditText) findViewById(R.id.self_answer_edit);
		findBtn      = (Button) findViewById(R.id.find_password_btn);
		result_text  = (TextView) findViewById(R.id.result_text);
		
		// Falls back to a string resource when no question is saved, and is disabled so only the
		// answer field can be edited.
		selfProblem.setText(spf.getString("self_problem", getString(R.string.mystr_1379669665516)));
		selfProblem.setEnabled(false);
		
		findBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// An empty question after trimming gets a toast. Otherwise both answers are
				// trimmed before comparing, so " cat " matches a stored "cat". A match shows a
				// string resource followed by the saved self_password, or a default string when
				// none is saved. A mismatch gets a different toast.
				if (selfProblem.getText().toString().trim().equals("")) {
					Toast.makeText(FindPasswordActivity.this, 
							FindPasswordActivity.this.getString(R.string.mystr_1379669662674), Toast.LENGTH_SHORT).show();
				}else if (selfAnswer.getText().toString().trim().equals(spf.getString("self_answer", "").trim())) {
					result_text.setText(getString(R.string.mystr_1379669682900) + 
							spf.getString("self_password", getString(R.string.mystr_1379669668139)));
				}else {
					Toast.makeText(FindPasswordActivity.this, 
							FindPasswordActivity.this.getString(R.string.mystr_1379669675249), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		titleBackBtn = (ImageView) findViewById(R.id.title_back_btn);
		titleBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Cases 1, 2 and default all call finish(), so every flag value closes this
				// screen.
				switch (activityFromFlag) {
				case 1:
				case 2:
					FindPasswordActivity.this.finish();
					break;

				default:
					FindPasswordActivity.this.finish();
					break;
				}
			}
		});
		
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		activityFromFlag = intent.getIntExtra("activityFrom", 0);
	}

	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

            // Only the first back press is handled here: it finishes the activity and returns
            // false. Held-key repeats and all other keys go to the superclass.
            if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {

            	FindPasswordActivity.this.finish();
                    return false;
            }
            return super.onKeyDown(keyCode, event);
}
	
	
	
}
