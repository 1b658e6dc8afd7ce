/*
 * Activity that only displays the R.layout.rule screen.
 */
package com.solremex.vidpoker;

import android.app.Activity;
import android.os.Bundle;

public class RuleView extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rule);
	}
}
