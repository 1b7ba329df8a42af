/*
 * Drives GameLoginActivity end to end through an AppHost: each test sends a startLogin message as
 * Unity would, pumps until the screen is up with its loading dialog closed, clicks its views and
 * reads the JSON answer the SDK sends back for startLogin. The helpers open, click, fillRegister
 * and toast are the shared steps, and after a finished login a test calls open again to see how
 * the screen renders the stored session. The tests cover registering, linking a guest, Google
 * sign-in, switching account and the login error toasts, plus getUserInfo, with LoginPrefs read
 * directly to check the stored token.
 */
package ai.infinity.game.sdk.user;

import ai.infinity.game.R;
import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.user.TGUserInfo;
import ai.infinity.game.api.callback.UserStatusCallback;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import common.util.LoginPrefs;
import run.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameLoginActivityTest {

    /**
     * Shared credentials: the switch-account test registers them first so that registering them
     * again is refused as a used account.
     */
    private static final String ACCOUNT = "player@mail.example";
    private static final String PASSWORD = "secret123";

    /** startLogin from Unity; returns the account screen once its user.me has been answered. */
    private GameLoginActivity open(AppHost host) throws Exception {
        host.main.connectUnityToSDK("{\"type\":\"startLogin\"}");
        // The first find guards the second, so loadingDialog is only read once the activity
        // exists; waiting for the dialog to close means the screen's user.me request has already
        // been answered.
        host.pump(() -> host.find(GameLoginActivity.class) != null && !host.find(GameLoginActivity.class).loadingDialog.isShowing());
        return host.find(GameLoginActivity.class);
    }

    /** Clicks a button and returns the next startLogin answer. */
    private JSONObject click(AppHost host, View button) throws Exception {
        button.performClick();
        // await pairs the click with the next startLogin answer, so the button passed in must be
        // one that finishes a login attempt.
        return host.await("startLogin");
    }

    private void fillRegister(GameLoginActivity screen, String account, String password, String confirm) {
        screen.registerAccountInput.setText(account);
        screen.registerPasswordInput.setText(password);
        screen.registerPasswordConfirmInput.setText(confirm);
    }

    private void toast(AppHost host, View button, int text) throws Exception {
        // Resetting first makes shownToastCount count only toasts from this click, so an earlier
        // toast can neither satisfy the pump nor be taken as the latest text.
        ShadowToast.reset();
        button.performClick();
        host.pump(() -> ShadowToast.shownToastCount() > 0);
        // The expected text is resolved through host.main, so it matches whatever locale the app
        // resolved the toast in.
        assertEquals(host.main.getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerLogsInThenTheScreenShowsTheAccountAndEntersTheGame() throws Exception {
        AppHost host = new AppHost().launch();
        GameLoginActivity screen = open(host);
        // A freshly launched host has no stored session, so the first-login layout is the one
        // shown.
        assertEquals(View.VISIBLE, screen.firstLoginLayout.getVisibility());
        screen.registerButton.performClick();
        assertEquals(View.VISIBLE, screen.registerLayout.getVisibility());
        assertEquals(host.main.getString(R.string.tg_register), screen.registerTitleText.getText().toString());
        // The confirmation differs from the password by one character, which must produce the
        // passcode_not_match toast.
        fillRegister(screen, ACCOUNT, PASSWORD, "secret124");
        toast(host, screen.registerConfirmButton, R.string.passcode_not_match);
        fillRegister(screen, ACCOUNT, PASSWORD, PASSWORD);
        JSONObject login = click(host, screen.registerConfirmButton);
        assertEquals("true", login.getString("succ"));
        // An account registration reports thirdType 10; the guest test expects the same value once
        // a guest links an account.
        assertEquals("10", login.getString("thirdType"));

        screen = open(host);
        // With a stored session the screen switches to the has-login layout, which names the
        // account.
        assertEquals(View.VISIBLE, screen.hasLoginLayout.getVisibility());
        assertEquals(ACCOUNT, screen.loginTypeText.getText().toString());
        // An account login offers the password check and hides the link button; the guest test
        // asserts the reverse.
        assertEquals(View.VISIBLE, screen.checkPasswordText.getVisibility());
        assertEquals(View.GONE, screen.linkAccountButton.getVisibility());
        screen.checkPasswordText.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The check-password dialog shows the same password that was typed at registration.
        assertEquals(PASSWORD, ((TextView) dialog.findViewById(R.id.tv_password)).getText().toString());
        dialog.findViewById(R.id.btn_check_pwd_close).performClick();
        assertFalse(dialog.isShowing());
        JSONObject enter = click(host, screen.hasLoginButton);
        assertEquals(login.getString("userId"), enter.getString("userId"));
        // The token is compared with what LoginPrefs holds now rather than with the register
        // answer.
        assertEquals(new LoginPrefs().getAccessToken(), enter.getString("accessToken"));
    }

    @Test
    public void aGuestLinksAnAccountAndKeepsItsUser() throws Exception {
        AppHost host = new AppHost().launch();
        // Removes the channel entry from the app's manifest metadata through the shadow package
        // manager, so this guest login runs without it.
        shadowOf(host.main.getPackageManager()).getInternalMutablePackageInfo(host.main.getPackageName())
                .applicationInfo.metaData.remove("ttk_game_channel"); // the channel is optional
        JSONObject guest = click(host, open(host).guestLoginText);
        assertEquals("true", guest.getString("succ"));

        GameLoginActivity screen = open(host);
        // A guest session is labelled with the guest_account string instead of an account name.
        assertEquals(host.main.getString(R.string.guest_account), screen.loginTypeText.getText().toString());
        assertEquals(View.VISIBLE, screen.linkAccountButton.getVisibility());
        assertEquals(View.GONE, screen.checkPasswordText.getVisibility());
        screen.linkAccountButton.performClick();
        // The link button reuses the register layout, told apart only by its tg_link_account
        // title.
        assertEquals(host.main.getString(R.string.tg_link_account), screen.registerTitleText.getText().toString());
        fillRegister(screen, ACCOUNT, PASSWORD, PASSWORD);
        JSONObject linked = click(host, screen.registerConfirmButton);
        // Linking keeps the guest's userId instead of creating a user, while thirdType becomes the
        // account value 10.
        assertEquals(guest.getString("userId"), linked.getString("userId"));
        assertEquals("10", linked.getString("thirdType"));
        // The toast is read after the answer has arrived, so link_succeed is the latest toast.
        assertEquals(host.main.getString(R.string.link_succeed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleSignInLogsInAndAFailedUserMeLeavesTheScreenOpen() throws Exception {
        AppHost host = new AppHost().launch();
        JSONObject google = click(host, open(host).googleLoginText);
        // Google sign-in reports thirdType 5.
        assertEquals("5", google.getString("thirdType"));

        GameLoginActivity screen = open(host);
        assertEquals(host.main.getString(R.string.google_account), screen.loginTypeText.getText().toString());
        // With the host's server stopped, the user.me request behind the enter button fails.
        host.server.stop();
        JSONObject enter = click(host, screen.hasLoginButton);
        assertEquals("false", enter.getString("succ"));
        // assertSame shows the failed enter neither finishes nor recreates the screen: the same
        // instance is still found.
        assertSame(screen, host.find(GameLoginActivity.class));
    }

    @Test
    public void switchAccountLogsOutAndLoginErrorsShowTheirToasts() throws Exception {
        AppHost host = new AppHost().launch();
        GameLoginActivity first = open(host);
        first.registerButton.performClick();
        fillRegister(first, ACCOUNT, PASSWORD, PASSWORD);
        // This first registration makes the account exist, so registering it again later is
        // refused.
        click(host, first.registerConfirmButton);

        GameLoginActivity screen = open(host);
        screen.switchAccountText.performClick();
        // Confirming the switch dialog logs out, which clears the token and returns the screen to
        // its first-login layout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_switch_confirm).performClick();
        host.pump(() -> screen.firstLoginLayout.getVisibility() == View.VISIBLE);
        assertEquals("", new LoginPrefs().getAccessToken());

        screen.toLoginText.performClick();
        screen.loginAccountInput.setText(ACCOUNT);
        screen.loginPasswordInput.setText("secret124");
        toast(host, screen.loginConfirmButton, R.string.wrong_account_or_passcode);
        screen.loginAccountInput.setText("nobody@mail.example");
        screen.loginPasswordInput.setText(PASSWORD);
        // An unknown account gets the same message as a wrong password.
        toast(host, screen.loginConfirmButton, R.string.wrong_account_or_passcode);
        screen.toRegisterText.performClick();
        fillRegister(screen, ACCOUNT, PASSWORD, PASSWORD);
        toast(host, screen.registerConfirmButton, R.string.account_has_been_used);

        // the key request fails: the failure is answered and the loading dialog goes
        screen.registerCancelButton.performClick();
        screen.toLoginText.performClick();
        host.server.stop();
        // With the server stopped, the login request fails and the answer reports succ false.
        JSONObject failed = click(host, screen.loginConfirmButton);
        assertEquals("false", failed.getString("succ"));
        // The loading dialog is dismissed on the failure path too.
        assertFalse(screen.loadingDialog.isShowing());
    }

    @Test
    public void getUserInfoAsksUserMeWithTheStoredToken() throws Exception {
        AppHost host = new AppHost().launch();
        // host.send sends the message and returns its answer, so no screen is involved here.
        JSONObject guest = host.send("{\"type\":\"guestLogin\"}");
        // A one-element array lets the anonymous callback hand its result back to the test.
        TGUserInfo[] info = new TGUserInfo[1];
        // A plain ComponentActivity built by Robolectric serves as the context getUserInfo needs.
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        TGameSDK.getUserInfo(activity, new UserStatusCallback() {
            @Override public void onSuccess(TGUserInfo userInfo) { info[0] = userInfo; }
            @Override public void onFailed(int code, String msg) { }
        });
        host.pump(() -> info[0] != null);
        assertEquals(guest.getString("userId"), info[0].getUserId());
        assertEquals(guest.getString("accessToken"), info[0].getAccessToken());
        // A guest session reports thirdType 0.
        assertEquals("0", info[0].getThirdType());
    }
}
