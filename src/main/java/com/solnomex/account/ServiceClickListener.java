/*
 * Click handler bound to one ServiceActivity. switchLogin opens the login screen before the
 * activity finishes. Every button finishes the activity, and exit then also finishes the game
 * activity that MLSDK holds.
 */
package com.solnomex.account;

import android.view.View;

import com.melredor.sdk.MLSDK;

/**
 * ServiceActivity's buttons: close returns, exit ends the game, switchLogin opens the login screen.
 */
final class ServiceClickListener implements View.OnClickListener {
	final ServiceActivity activity;

	ServiceClickListener(ServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.switchLogin) {
			HWGame.startActivity(activity);
		}
		activity.finish();
		if (v == activity.exit) {
			MLSDK.getInstance().getContext().finish();
		}
	}
}
