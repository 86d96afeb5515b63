/*
 * onCreate binds the views and sends every click to one ForgetPassClickListener. Network calls run
 * on worker threads that report back as numbered messages to a ForgetPassHandler. sendVerifyCode
 * and resetPassword read and check the form of the current type before any request starts.
 * handleSendCodeResult, handleResetResult and updateCountdown touch views, so they must run on the
 * main thread. A successful reset opens BindLoginActivity and closes this screen.
 */
package com.solnomex.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ml.utils.HWSdkUtils;
import com.solnomex.utils.HttpProxy;
import com.melredor.sdk.utils.ResourceHelper;
import com.melredor.sdk.utils.MLHttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Password reset by verification code, with a phone form (page 0) and an email form (page 1).
 */
public class ForgetPassActivity extends MLbaseActivity {
    TextView phoneTab, emailTab, countryArrow;
    FormPager viewPager;
    /**
     * True while a countdown is running; only updateCountdown sets it.
     */
    boolean tabLocked;
    View backView, phonePassToggle, emailPassToggle;
    boolean phonePassVisible, emailPassVisible;
    /**
     * onActivityResult sets it back to true together with the arrow's closed background.
     */
    boolean countryClosed = true;
    EditText phoneEdit, phonePassEdit, phoneCodeEdit, emailEdit, emailPassEdit, emailCodeEdit;
    Button phoneCodeButton, emailCodeButton, phoneSubmitButton, emailSubmitButton;
    /**
     * Dial code without '+', 7 by default; the picker's result replaces it, and it prefixes phone
     * user names in requests.
     */
    String countryCode = "7";
    /**
     * 1 selects the phone form and any other value the email form; it decides which fields are
     * read and is sent as the request's type.
     */
    int accountType = 1;
    Dialog loadingDialog;
    /**
     * Created in onCreate, so sendHandlerMessage and updateCountdown must not run before then.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_forget_pass"));
        handler = new ForgetPassHandler(this);
        View.OnClickListener listener = new ForgetPassClickListener(this);
        phoneTab = (TextView) find("hw_forget_phone_tab", listener);
        emailTab = (TextView) find("hw_forget_email_tab", listener);
        backView = find("hw_forget_back", listener);
        countryArrow = (TextView) find("hw_forget_country", listener);
        // Shows the default code until the picker returns another one.
        countryArrow.setText("+" + countryCode);
        phonePassToggle = find("hw_forget_phone_pass_toggle", listener);
        emailPassToggle = find("hw_forget_email_pass_toggle", listener);
        phoneCodeButton = (Button) find("hw_forget_phone_code_btn", listener);
        emailCodeButton = (Button) find("hw_forget_email_code_btn", listener);
        phoneSubmitButton = (Button) find("hw_forget_phone_submit", listener);
        emailSubmitButton = (Button) find("hw_forget_email_submit", listener);
        // A null listener leaves these input views without a click handler.
        viewPager = (FormPager) find("hw_forget_pager", null);
        phoneEdit = (EditText) find("hw_forget_phone", null);
        phonePassEdit = (EditText) find("hw_forget_phone_pass", null);
        phoneCodeEdit = (EditText) find("hw_forget_phone_code", null);
        emailEdit = (EditText) find("hw_forget_email", null);
        emailPassEdit = (EditText) find("hw_forget_email_pass", null);
        emailCodeEdit = (EditText) find("hw_forget_email_code", null);
    }

    private View find(String name, View.OnClickListener listener) {
        // Every name must exist in the layout: an unknown name gives id 0, findViewById then
        // returns null, and setOnClickListener throws.
        View view = findViewById(ResourceHelper.getIdentifier(this, "R.id." + name));
        if (listener != null)
            view.setOnClickListener(listener);
        return view;
    }

    private String text(String name) {
        // An unknown name gives id 0, and getString throws Resources.NotFoundException.
        return getString(ResourceHelper.getIdentifier(this, "R.string." + name));
    }

    /** Null when the reply's result is 200, else the text to show (the server msg). */
    static String replyError(String reply) {
        try {
            // Example: {"result":200} gives null, {"result":500,"msg":"x"} gives "x", and a reply
            // that is not JSON, such as an HTML error page, is itself returned as the message.
            JSONObject json = new JSONObject(reply);
            return json.getInt("result") == 200 ? null : json.optString("msg");
        } catch (Exception e) {
            return reply;
        }
    }

    void sendHandlerMessage(int what, Object obj) {
        // obtainMessage takes a pooled Message; sendMessage can be called from any thread and
        // delivers on the handler's looper.
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    void sendVerifyCode() {
        // Read on the calling thread before the worker starts; final so that the thread keeps this
        // value even if the field is edited later.
        final String account = (accountType == 1 ? phoneEdit : emailEdit).getText().toString().trim();
        if (account.length() == 0) {
            Toast.makeText(this, text("hw_forget_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread() {
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
                // Phone accounts go as code, dash and number, so countryCode 7 and 9001234567 give
                // "7-9001234567"; emails go unchanged.
                params.put("userName", accountType == 1 ? countryCode + "-" + account : account);
                params.put("type", Integer.toString(accountType));
                Map<String, String> header = MLHttpUtils.getHeaderParams();
                // The sign covers params and headers exactly as built here, so neither may change
                // before the post.
                header.put("X-App-Sign", MLHttpUtils.Sign(params, header, HWSdkUtils.getAppKey()));
                // Messages arrive in the order sent: 11 before the request, then 16 with the reply
                // or 10 with the failure text, and 12 always last.
                sendHandlerMessage(11, text("hw_forget_sending"));
                if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/SendCode", params, header))
                    sendHandlerMessage(16, HttpProxy.getResult());
                else
                    sendHandlerMessage(10, text("hw_yy_forgetmm_3"));
                sendHandlerMessage(12, null);
            }
        }.start();
    }

    void handleSendCodeResult(String reply) {
        String error = replyError(reply);
        // Any reply other than result 200 shows its message and starts no countdown.
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, text("hw_forget_code_sent"), Toast.LENGTH_SHORT).show();
        // 60 seconds must pass before another code can be requested.
        updateCountdown(60);
    }

    /** Shows the seconds left on the code button of the current type; the tabs stay locked until 0. */
    void updateCountdown(int seconds) {
        // accountType is read on every tick, so the button updated is the one of the type current
        // at that moment.
        Button button = accountType == 1 ? phoneCodeButton : emailCodeButton;
        tabLocked = seconds > 0;
        button.setEnabled(!tabLocked);
        if (tabLocked) {
            button.setText(seconds + " s");
            // Schedules message 14 with one second less, 1000 ms later; a call with 0 re-enables
            // the button and restores its label.
            handler.sendMessageDelayed(handler.obtainMessage(14, seconds - 1), 1000);
        } else {
            button.setText(text("hw_forget_send_code"));
        }
    }

    void resetPassword(int type) {
        // Fields in the order account, new password and code, the same for both forms.
        EditText[] fields = type == 1 ? new EditText[]{phoneEdit, phonePassEdit, phoneCodeEdit}
                : new EditText[]{emailEdit, emailPassEdit, emailCodeEdit};
        String[] values = new String[3];
        for (int i = 0; i < 3; i++) {
            values[i] = fields[i].getText().toString().trim();
            // The first empty field stops the reset with a toast, and nothing is sent.
            if (values[i].length() == 0) {
                Toast.makeText(this, text("hw_forget_empty"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The thread gets the trimmed values and the type, so later edits to the form do not
        // change the request.
        new ResetPasswordThread(this, type, values[0], values[1], values[2]).start();
    }

    void handleResetResult(String reply) {
        String error = replyError(reply);
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, text("hw_forget_done"), Toast.LENGTH_SHORT).show();
        // Opens the login screen and closes this one, so back does not return to the reset form.
        startActivity(new Intent(this, BindLoginActivity.class));
        finish();
        // Called after finish with 0 and 0 to drop both the enter and the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; any other result goes no further than the superclass.
        if (requestCode != 1)
            return;
        // A cancelled pick keeps the previous code, but the arrow's look and text below are still
        // reset.
        if (resultCode == RESULT_OK && data != null)
            countryCode = data.getStringExtra("countryCode");
        countryClosed = true;
        countryArrow.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_zdk"));
        countryArrow.setText("+" + countryCode);
    }
}
