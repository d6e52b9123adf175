/*
 * Decides at launch whether to show a rate-the-app dialog, keeping a launch counter, a
 * first-launch time and a dontshowagain flag in the "apprater" shared preferences. Once the flag
 * is set, app_launched returns at once.
 */
package com.galleno.gsmartHome;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class AppRater {
	private final static String APP_TITLE = "Genie SmartHome";
	private final static String APP_PNAME = "com.galleno.gsmarthome";
	private final static int DAYS_UNTIL_PROMPT = 7;
	private final static int LAUNCHES_UNTIL_PROMPT = 1;

	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) { return ; }

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		
		// A stored 0 means no launch has been recorded yet, so the current time becomes the
		// first-launch time.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// Seven days is 7*24*60*60*1000 = 604,800,000 ms, which fits in an int before being
			// added to the long timestamp. With LAUNCHES_UNTIL_PROMPT at 1, the time check alone
			// decides.
			if (System.currentTimeMillis() >= date_firstLaunch + 
					(DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(mContext, editor);
			}
		}

		// Dialog.show returns immediately, so this commit saves the counter before any button is
		// pressed; the button handlers commit again through the same editor.
		editor.commit();
	}   

	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rateus_alert);

		TextView rateButton = (TextView) dialog.findViewById(R.id.txtRate);
		TextView remindButton = (TextView) dialog.findViewById(R.id.txtRemind);
		TextView noThanksButton = (TextView) dialog.findViewById(R.id.txtNoThanks);
		
		rateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PNAME)));
				dialog.dismiss();
				editor.putBoolean("dontshowagain", true);
				editor.commit();
			}
		});
		
		// Remind only dismisses, so the dialog comes back on the next launch because the
		// first-launch time is unchanged and the seven days have already passed.
		remindButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		noThanksButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				editor.putBoolean("dontshowagain", true);
				editor.commit();
			}
		});        
		dialog.show();
	}
}
