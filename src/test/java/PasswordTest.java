/*
 * Robolectric tests of the password screens: phone and email reset by code, change password, and
 * the one-second guard against fast repeat taps. Each test registers an account by logging in
 * once, then reopens the login screen. It reads the sent code from SdkServer.lastCode after the
 * send-code countdown has run. Success is then proved by logging in with the new password, and
 * failure by the toasts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.ViewAnimator;

import Common.EngineCallback;

import java.time.Duration;

import org.junit.Test;

import sdkserver.SdkServer;

public class PasswordTest extends SdkTest {
    /** Registers the account by logging in once, logs out and opens the login screen again. */
    private void register(String name) throws Exception {
        game.quietMillis = 1000; // each step outlasts the 1 s fast-click window
        game.open();
        game.run(GATE);
        // A null name only opens the login screen; the fast-tap test registers no account.
        if (name != null) game.run("Type\thw_login_username\t" + name, "Type\thw_login_password\tsecret1",
                "Click\thw_login_btn", "LoginOut\t", "LoginRequest\t");
    }

    /** Logs in on the login screen; true when the game got its login. */
    private boolean logsIn(String name, String password) throws Exception {
        // Clears the recorded calls, so last() can only see a login from this attempt.
        EngineCallback.calls.clear();
        game.run("Type\thw_login_username\t" + name, "Type\thw_login_password\t" + password, "Click\thw_login_btn");
        return last("LoginRequest") != null;
    }

    /** Lets the send-code button's 60 s countdown run out. */
    private static void countdownEnds() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    @Test
    public void phoneCodeFromPickedCountryResetsPassword() throws Exception {
        // The phone number is at most nine digits taken from the clock; the account name is that
        // number with a "375-" prefix.
        String phone = "" + System.nanoTime() % 1000000000, name = "375-" + phone;
        register(name);
        game.run("Click\thw_login_forget", "Click\thw_forget_country");
        ListView list = (ListView) game.find("hw_search_list");
        list.performItemClick(null, 2, 2); // Belarus +375
        // Settles after the direct item click, so the picked country is applied before typing.
        game.settle();
        game.run("Type\thw_forget_phone\t" + phone, "Type\thw_forget_phone_pass\tnewpass1",
                "Click\thw_forget_phone_code_btn");
        // The code is read only after the looper has run the 60 s, so the send-code request has
        // completed by then.
        countdownEnds();
        String code = SdkServer.lastCode(name);
        assertNotNull(code);
        game.run("Type\thw_forget_phone_code\t" + code, "Click\thw_forget_phone_submit");
        // A successful reset lands on BindLoginActivity.
        assertEquals("BindLoginActivity", game.top().getClass().getSimpleName());
        // The old password now fails with the server's message, and the new one logs in.
        assertEquals(false, logsIn(name, "secret1"));
        assertEquals("wrong password", toast());
        assertEquals(true, logsIn(name, "newpass1"));
    }

    @Test
    public void emailCodeWrongCodeAndLastRequestDecidesType() throws Exception {
        String name = newUser();
        register(name);
        // a phone request, then an email one: the phone form's submit then resets the email account
        game.run("Click\thw_login_forget", "Type\thw_forget_phone\t555", "Click\thw_forget_phone_code_btn",
                "Click\thw_forget_email_tab", "Type\thw_forget_email\t" + name, "Type\thw_forget_email_pass\tnewpass2",
                "Click\thw_forget_email_code_btn");
        countdownEnds();
        assertNotNull(SdkServer.lastCode(name));
        // A wrong code is refused with the server's message.
        game.run("Type\thw_forget_email_code\tx", "Click\thw_forget_email_submit");
        assertEquals("wrong verify code", toast());
        // The phone form's submit still resets the email account, because the email request came
        // last.
        game.run("Type\thw_forget_email_code\t" + SdkServer.lastCode(name), "Click\thw_forget_phone_submit");
        assertEquals(true, logsIn(name, "newpass2"));
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        String name = newUser();
        register(name);
        // Changing the password with a wrong old one is refused.
        game.run("Click\thw_login_modify", "Type\thw_modify_username\t" + name, "Type\thw_modify_old\twrong",
                "Type\thw_modify_new\tnewpass3", "Click\thw_modify_btn");
        assertEquals("wrong password", toast());
        // Only the field that was wrong is retyped; the other fields keep their earlier text.
        game.run("Type\thw_modify_old\tsecret1", "Click\thw_modify_btn");
        assertEquals("Password changed", toast());
        assertEquals(true, logsIn(name, "newpass3"));
    }

    @Test
    public void secondTapWithinOneSecondDoesNothing() throws Exception {
        register(null);
        game.run("Click\thw_login_forget");
        ViewAnimator pager = (ViewAnimator) game.find("hw_forget_pager");
        // Two direct taps with no wait between them: the email tab switches the pager to child 1
        // and the phone tab is ignored.
        game.find("hw_forget_email_tab").performClick();
        game.find("hw_forget_phone_tab").performClick();
        assertEquals(1, pager.getDisplayedChild());
        // Once time has passed, the phone tab works again and shows child 0.
        game.settle();
        game.run("Click\thw_forget_phone_tab");
        assertEquals(0, pager.getDisplayedChild());
    }
}
