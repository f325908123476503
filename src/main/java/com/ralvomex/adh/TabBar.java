package com.ralvomex.adh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * The title and the tab bar of the screens that have no listener of their own: each
 * tab opens its section and closes the screen, as on the other screens.
 */
class TabBar implements View.OnClickListener {
	static final int[] TABS = { R.id.homeBtn, R.id.physiciansBtn, R.id.locationBtn,
			R.id.proceduresBtn, R.id.audioBtn };
	static final Class<?>[] SCREENS = { MainActivity.class, Physicians.class,
			LocationsMap.class, Procedures.class, Audio.class };
	final Activity activity;

	TabBar(Activity activity, int titleView, String title, int selected, int background) {
		this.activity = activity;
		TextView tv = (TextView) activity.findViewById(titleView);
		tv.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/helveticabold.ttf"));
		tv.setTextSize(17);
		tv.setTextColor(Color.WHITE);
		tv.setText(title);
		for (int id : TABS)
			activity.findViewById(id).setOnClickListener(this);
		activity.findViewById(selected).setBackgroundResource(background);
	}

	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++)
			if (TABS[i] == v.getId())
				open(activity, SCREENS[i]);
	}

	/** Opens a screen in place of this one, as every screen does. */
	static void open(Activity activity, Class<?> screen) {
		activity.startActivity(new Intent(activity.getApplicationContext(), screen)
				.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
		activity.finish();
	}
}
