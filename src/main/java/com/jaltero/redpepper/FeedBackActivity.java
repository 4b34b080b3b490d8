/*
 * Feedback screen: the title-bar oper button is relabeled as send. Pressing it puts the typed text
 * into an ACTION_SEND intent addressed to the mail_address string resource, with feedback as the
 * subject, and shows a chooser so the user picks the sending app. Any other click, such as back,
 * goes to the base class handler.
 */
package com.jaltero.redpepper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class FeedBackActivity extends BaseSettingActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_feedback);
		this.init();
	}

	public void init() {
		this.initBack();
		this.initView();
	}

	public void initBack() {
		Button back = (Button) findViewById(R.id.setting_back);
		back.setOnClickListener(this);
	}

	public void initView() {

		Button send = (Button) findViewById(R.id.setting_oper);
		send.setVisibility(View.VISIBLE);
		send.setText(R.string.send);
		send.setOnClickListener(this);

		TextView textView = (TextView) findViewById(R.id.setting_title);
		textView.setText(R.string.feedback);
	}

	@Override
	public void onClick(View v) {
		Button send = (Button) findViewById(R.id.setting_oper);
		if (v == send) {
			EditText contentEt = (EditText) findViewById(R.id.feedback_content);
			// The text is sent exactly as typed, even if it is empty.
			String content = contentEt.getText().toString();
			// 发送邮件操作
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain"); // 类型
			intent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { getResources().getString(R.string.mail_address) }); // 收件人
			intent.putExtra(Intent.EXTRA_SUBJECT,
					getResources().getString(R.string.feedback)); // 主题
			intent.putExtra(Intent.EXTRA_TEXT, content); // 正文
			// The chooser lists every app that accepts a text/plain send and uses the send_mail
			// string as its title.
			startActivity(Intent.createChooser(intent,
					getResources().getString(R.string.send_mail)));
		} else {
			super.onClick(v);
		}
	}
}
