/*
 * The screen the splash activities go on to, showing only the text Welcome; class_name holds its
 * fully qualified class name.
 */
package com.landanex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class WelcomeActivity extends Activity {
	public static final String class_name = WelcomeActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView welcome = new TextView(this);
		welcome.setText("Welcome");
		setContentView(welcome);
	}
}
