/*
 * Shows the saved high score and closes with a result for MainView: RESULT_OK to resume, or
 * GAME_RESTART, which makes MainView reset the game.
 */
package com.solremex.vidpoker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class MenuView extends Activity { 
  
	private Settings m_settings;
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.menu);
		
		m_settings = Settings.getInstance(this);
		
		TextView tv = (TextView) findViewById(R.id.HSValue);
        tv.setText(""+ m_settings.getHighScore());
	}  
	
	public void onMenuResume(View v) {
		
		setResult(RESULT_OK);
		finish();
	}
	
	public void onMenuRestart(View v) {
		
		// Custom code that MainView.onActivityResult tests for its MENU_CALL request.
		setResult(MainView.GAME_RESTART);
		finish();
	}
}
