/*
 * Shows the about screen from R.layout.about; back_click closes it by finishing the activity.
 */
package lzh.benben;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}

	public void back_click(View v) {
		finish();
	}
}
