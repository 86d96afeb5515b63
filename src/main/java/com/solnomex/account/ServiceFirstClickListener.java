/*
 * Click handler for ServiceFirstActivity. It keeps the two agreement choices in the activity's
 * fields, redraws each tick box and opens the matching document page. On agree, it writes both
 * flags that HWGame.Login checks.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.ResourceHelper;

/**
 * The agreement gate's buttons. Agree works only once both boxes are ticked; it stores both
 * agreements and goes on with the login. Exit closes the gate and the game.
 */
final class ServiceFirstClickListener implements View.OnClickListener {
	final ServiceFirstActivity activity;

	ServiceFirstClickListener(ServiceFirstActivity activity) {
		this.activity = activity;
	}

	/**
	 * Picks the selected or the normal tick drawable by name, to match the new state.
	 */
	private void tick(Button button, boolean agreed) {
		button.setBackgroundResource(ResourceHelper.getIdentifier(activity,
				agreed ? "R.drawable.hw_service_first_sel" : "R.drawable.hw_service_first_nor"));
	}

	@Override
	public void onClick(View v) {
		if (v == activity.fwCheckButton) {
			activity.fwAgreed = !activity.fwAgreed;
			tick(activity.fwCheckButton, activity.fwAgreed);
		} else if (v == activity.praCheckButton) {
			activity.praAgreed = !activity.praAgreed;
			tick(activity.praCheckButton, activity.praAgreed);
		} else if (v == activity.fwGoButton || v == activity.fwText || v == activity.praGoButton || v == activity.praText) {
			Intent intent = new Intent(activity, ServiceActivity.class);
			intent.putExtra("from", (v == activity.fwGoButton || v == activity.fwText) ? "fw" : "pra");
			activity.startActivity(intent);
		} else if (v == activity.exitButton) {
			activity.finish();
			MLSDK.getInstance().getContext().finish();
		} else if (v == activity.agreeButton) {
			// With either box unticked the press does nothing and shows no message.
			if (!activity.praAgreed || !activity.fwAgreed) {
				return;
			}
			// apply writes to disk in the background, but the in-memory values change at once.
			activity.prefs.edit().putBoolean("praService", true).putBoolean("fwService", true).apply();
			activity.finish();
			// Login restarts with the game activity from MLSDK, since this gate activity is
			// finishing, and with the callback the first Login stored.
			HWGame.Login(MLSDK.getInstance().getContext(), HWGame.loginCallBack);
		}
	}
}
