package lzh.benben.tabbar;

import android.content.Context;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * One tab of Main's tab bar: an icon over its word, no radio circle. Main gives it the id of its
 * page, so the RadioGroup's checked id is the page to show.
 */
public class TabBarButton extends RadioButton {

	public TabBarButton(Context context) {
		super(context);
		setButtonDrawable(null);
		setGravity(Gravity.CENTER);
	}

	public void setState(int imageId, String label) {
		setCompoundDrawablesWithIntrinsicBounds(null, new ButtonStateDrawable(getContext(), imageId), null, null);
		setText(label);
	}
}
