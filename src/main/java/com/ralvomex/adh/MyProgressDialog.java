/*
 * A ProgressDialog whose one constructor applies the NewDialog style.
 */
package com.ralvomex.adh;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context, R.style.NewDialog);
	}

}
