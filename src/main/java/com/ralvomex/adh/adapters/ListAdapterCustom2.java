package com.ralvomex.adh.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.ralvomex.adh.GlobalData;

import java.io.File;

/**
 * Binds from[1..] to the views to[0..]; from[0] is the "_id" column that a CursorAdapter needs.
 * An ImageView shows the downloaded image of that name from GlobalData.Global_imgDownloadDir.
 */
public class ListAdapterCustom2 extends ResourceCursorAdapter {
	String[] from;
	int[] to;

	public ListAdapterCustom2(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, 0);
		this.from = from;
		this.to = to;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		for (int i = 1; i < from.length; i++) {
			View v = view.findViewById(to[i - 1]);
			String value = cursor.getString(cursor.getColumnIndex(from[i]));
			if (v instanceof ImageView)
				((ImageView) v).setImageBitmap(BitmapFactory.decodeFile(new File(GlobalData.Global_imgDownloadDir, String.valueOf(value)).getPath()));
			else
				((TextView) v).setText(value);
		}
	}
}
