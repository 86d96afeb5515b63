/*
 * Routes each click on the forgot-password screen by matching the clicked view's id against the
 * controls held by ForgetPassActivity. A click can switch between the phone and email tabs, go
 * back to BindLoginActivity, or toggle password visibility for each tab. It can also open the
 * country search, request a verification code, or submit the reset. The code buttons store
 * accountType on the activity (1 phone, 2 email), and both submit buttons pass that stored value.
 * A submit therefore uses the type of the last code request, not the tab the button sits on.
 */
package com.solnomex.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.ml.searchview.SearchCountry;
import com.ml.utils.HWSdkUtils;
import com.melredor.sdk.utils.ResourceHelper;

final class ForgetPassClickListener implements View.OnClickListener {
    final ForgetPassActivity activity;

    ForgetPassClickListener(ForgetPassActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // Clicks that HWSdkUtils.isFastClick reports as too quick are dropped before any branch
        // runs.
        if (HWSdkUtils.isFastClick()) {
            return;
        }
        if (v.getId() == activity.phoneTab.getId()) {
            // While tabLocked is set, neither tab can be switched, but every other control still
            // responds.
            if (activity.tabLocked) {
                return;
            }
            activity.viewPager.setCurrentItem(0);
        } else if (v.getId() == activity.emailTab.getId()) {
            if (activity.tabLocked) {
                return;
            }
            activity.viewPager.setCurrentItem(1);
        } else if (v.getId() == activity.backView.getId()) {
            // Going back starts BindLoginActivity and finishes this screen; passing 0, 0 to
            // overridePendingTransition turns off the transition animation.
            activity.startActivity(new Intent(activity, BindLoginActivity.class));
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } else if (v.getId() == activity.phonePassToggle.getId()) {
            // Each tab keeps its own visibility flag. The toggle flips it, swaps the icon and
            // switches the field between masked text and plain text.
            if (activity.phonePassVisible) {
                activity.phonePassVisible = false;
                activity.phonePassToggle.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.hw_yy_bind_mm_yc"));
                activity.phonePassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                activity.phonePassVisible = true;
                activity.phonePassToggle.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.hw_yy_bind_mm_xs"));
                activity.phonePassEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        } else if (v.getId() == activity.emailPassToggle.getId()) {
            if (activity.emailPassVisible) {
                activity.emailPassVisible = false;
                activity.emailPassToggle.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.hw_yy_bind_mm_yc"));
                activity.emailPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                activity.emailPassVisible = true;
                activity.emailPassToggle.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.hw_yy_bind_mm_xs"));
                activity.emailPassEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        } else if (v.getId() == activity.countryArrow.getId()) {
            // A closed arrow opens SearchCountry with type "Forget" under request code 1, so its
            // result comes back to this activity. Tapping while it is open only resets the arrow
            // icon.
            if (activity.countryClosed) {
                activity.countryClosed = false;
                activity.countryArrow.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.hw_yy_bind_zdk_pre"));
                Intent intent = new Intent(activity, SearchCountry.class);
                Bundle ibundle = new Bundle();
                ibundle.putString("type", "Forget");
                intent.putExtras(ibundle);
                activity.startActivityForResult(intent, 1);
            } else {
                activity.countryClosed = true;
                activity.countryArrow.setBackgroundResource(ResourceHelper.getIdentifier(activity, "R.drawable.hw_yy_bind_zdk"));
            }
        } else if (v.getId() == activity.phoneCodeButton.getId()) {
            // Records phone as the account type before asking for a code; the submit branches
            // below reuse this value.
            activity.accountType = 1;
            activity.sendVerifyCode();
        } else if (v.getId() == activity.phoneSubmitButton.getId()) {
            // If no code button has been pressed yet, accountType still holds whatever value the
            // activity set at the start.
            activity.resetPassword(activity.accountType);
        } else if (v.getId() == activity.emailCodeButton.getId()) {
            activity.accountType = 2;
            activity.sendVerifyCode();
        } else if (v.getId() == activity.emailSubmitButton.getId()) {
            activity.resetPassword(activity.accountType);
        }
    }
}
