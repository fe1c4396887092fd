package com.ralrozo.an.config;

import android.content.Intent;
import android.net.Uri;

/** Opens the privacy policy page (InfoReader.policyUrl, from mmInfo.txt) in the browser. */
public class PrivacyPolicy {

	public static void open() {
		InfoReader.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(InfoReader.policyUrl))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
