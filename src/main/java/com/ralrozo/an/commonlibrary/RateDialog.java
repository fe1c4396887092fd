package com.ralrozo.an.commonlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** The menu's "rate us" dialog: Rate opens the game's store page, Later closes it. */
public class RateDialog {

	private static AlertDialog dialog;

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public static void show() {
		final Context context = GraphicsUtil.context;
		dialog = new AlertDialog.Builder(context)
				.setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setMessage("Enjoying the game? Please rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				})
				.setNegativeButton("Later", null)
				.show();
	}
}
