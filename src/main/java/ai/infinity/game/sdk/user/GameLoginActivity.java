/*
 * Runs the SDK's full-screen login screen, which swaps between four panels (first-login choices,
 * account login, already-logged-in, and register or link) by toggling their visibility in
 * showLayout. At creation it asks the view model for the current user and opens either the
 * logged-in panel or the first-login panel. Guest, Google and account logins all end in
 * createLoginObserver, which fetches the user info, reports it through TGameSDK.userStatusCallback
 * and finishes the activity. Account login and registration first fetch a public key and send the
 * password RSA-encrypted and Base64-encoded. The loadingDialog is shown before each request and
 * dismissed when its result arrives.
 */
package ai.infinity.game.sdk.user;

import ai.infinity.game.R;
import ai.infinity.game.TGameConfig;
import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.user.LoginType;
import ai.infinity.game.api.bean.user.TGUserInfo;
import ai.infinity.game.api.callback.UserStatusCallback;
import ai.infinity.game.base.DataResult;
import ai.infinity.game.http.ResponseCode;
import ai.infinity.game.sdk.bean.TGLoginInfo;
import ai.infinity.game.sdk.ui.CheckPasswordDialog;
import ai.infinity.game.sdk.ui.LoadingDialog;
import ai.infinity.game.sdk.ui.SwitchAccountDialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.security.interfaces.RSAPublicKey;
import java.util.regex.Pattern;

import app.auth.AuthManager;
import app.auth.LoginViewModel;
import common.util.LoginPrefs;
import common.util.RsaUtils;

public class GameLoginActivity extends AppCompatActivity {
    /**
     * Request code passed to startActivityForResult for Google sign-in; onActivityResult only
     * handles results that carry this same value.
     */
    public int requestCodeGoogle = 0x1003;
    public GoogleSignInClient googleSignInClient;
    /**
     * Source of every login, register, key and user-info LiveData that this screen observes.
     */
    public LoginViewModel accountViewModel;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, GameLoginActivity.class));
    }

    //region 首次登录view
    public RelativeLayout firstLoginLayout;
    public Button registerButton;
    public TextView googleLoginText;
    public TextView guestLoginText;
    public TextView toLoginText;
    //endregion

    //region 账号密码登录view
    public LinearLayout customLoginLayout;
    public EditText loginAccountInput;
    public EditText loginPasswordInput;
    public Button loginConfirmButton;
    public Button loginCancelButton;
    public TextView toRegisterText;
    //endregion

    //region 已登录view
    public LinearLayout hasLoginLayout;
    public TextView loginTypeText;
    public TextView switchAccountText;
    public Button hasLoginButton;
    public TextView checkPasswordText;
    public Button linkAccountButton;
    //endregion

    //region 注册view
    public LinearLayout registerLayout;
    public TextView registerTitleText;
    public EditText registerAccountInput;
    public EditText registerPasswordInput;
    public EditText registerPasswordConfirmInput;
    public Button registerCancelButton;
    public Button registerConfirmButton;
    //endregion

    public LoginType loginType = LoginType.NOT_LOGIN;
    /**
     * Local session storage, read for the access token and inviter user id and written with the
     * custom password after an account login is sent.
     */
    public LoginPrefs sessionStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_game_login);
        // The dialog must exist before observeLoginStatus shows it, and the views must be bound
        // before that observer toggles panels, so this order is required.
        initLoadingDialog(this);
        // Built straight from NewInstanceFactory rather than through the activity's
        // ViewModelProvider, so the instance lives in no ViewModelStore and each onCreate gets a
        // fresh one.
        accountViewModel = new ViewModelProvider.NewInstanceFactory().create(LoginViewModel.class);
        sessionStore = new LoginPrefs();
        this.bindViews();
        observeLoginStatus();
    }

    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen cannot be dismissed that way; it
        // closes only through finish() after a successful login.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //绑定控件
    public final void bindViews() {
        firstLoginLayout = findViewById(R.id.layout_first_login);
        registerButton = findViewById(R.id.btn_register);
        googleLoginText = findViewById(R.id.tv_google_login);
        guestLoginText = findViewById(R.id.tv_guest_login);
        toLoginText = findViewById(R.id.tv_to_login);

        customLoginLayout = findViewById(R.id.layout_custom_login);
        loginAccountInput = findViewById(R.id.et_login_account);
        loginPasswordInput = findViewById(R.id.et_login_pwd);
        loginConfirmButton = findViewById(R.id.btn_login_confirm);
        loginCancelButton = findViewById(R.id.btn_login_cancel);
        toRegisterText = findViewById(R.id.tv_to_register);

        hasLoginLayout = findViewById(R.id.layout_has_login);
        loginTypeText = findViewById(R.id.tv_login_type);
        switchAccountText = findViewById(R.id.tv_switch_account);
        hasLoginButton = findViewById(R.id.btn_has_login);
        checkPasswordText = findViewById(R.id.tv_check_pwd);
        linkAccountButton = findViewById(R.id.btn_link_account);

        registerLayout = findViewById(R.id.layout_register);
        registerTitleText = findViewById(R.id.tv_title_register);
        registerAccountInput = findViewById(R.id.et_register_account);
        registerPasswordInput = findViewById(R.id.et_register_pwd);
        registerPasswordConfirmInput = findViewById(R.id.et_register_pwd_confirm);
        registerCancelButton = findViewById(R.id.btn_register_cancel);
        registerConfirmButton = findViewById(R.id.btn_register_confirm);

        //region 首页
        //注册按钮
        registerButton.setOnClickListener(this::onRegisterClick);

        //去登录按钮
        toLoginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // Same underline-and-antialias styling as the other link-like texts.
        toLoginText.getPaint().setAntiAlias(true);//抗锯齿
        //谷歌登录按钮
        googleLoginText.setOnClickListener(this::onGoogleLoginClick);
        //游客登录按钮
        guestLoginText.setOnClickListener(this::onGuestLoginClick);
        //自定义登录按钮
        toLoginText.setOnClickListener(this::onCustomLoginClick);
        //endregion

        //region 登录页
        //设置空格，换行无法输入
        loginAccountInput.setFilters(inputFilters);
        // Both login inputs share the single filter in inputFilters, which drops typed spaces and
        // newlines.
        loginPasswordInput.setFilters(inputFilters);
        //登录确认按钮
        loginConfirmButton.setOnClickListener(this::onLoginConfirmClick);
        //登录取消按钮
        loginCancelButton.setOnClickListener(this::onLoginCancelClick);

        //去注册按钮
        toRegisterText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        toRegisterText.getPaint().setAntiAlias(true);//抗锯齿
        toRegisterText.setOnClickListener(this::onToRegisterClick);
        //endregion

        //region 已登录页
        //切换账号
        switchAccountText.setOnClickListener(this::onSwitchAccountClick);
        //进入游戏按钮
        hasLoginButton.setOnClickListener(this::onHasLoginClick);

        //验证密码
        checkPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        checkPasswordText.getPaint().setAntiAlias(true);//抗锯齿
        checkPasswordText.setOnClickListener(this::onCheckPasswordClick);
        //绑定
        linkAccountButton.setOnClickListener(this::onLinkAccountClick);
        //endregion

        //region 注册页
        registerAccountInput.setFilters(inputFilters);
        registerPasswordInput.setFilters(inputFilters);
        registerPasswordConfirmInput.setFilters(inputFilters);

        //注册确认按钮
        registerConfirmButton.setOnClickListener(this::onRegisterConfirmClick);
        //注册取消按钮
        registerCancelButton.setOnClickListener(this::onRegisterCancelClick);
        //endregion
    }

    //region 点击事件
    private void onRegisterClick(View view) {
        // The title text is also how onRegisterCancelClick tells plain registration apart from
        // linking a guest account.
        showLayout(R.id.layout_register);
        registerTitleText.setText(R.string.tg_register);
    }

    private void onGoogleLoginClick(View view) {
        startGoogleSignIn();
    }

    private void onGuestLoginClick(View view) {
        loadingDialog.show();
        // Guest login sends the inviter id and the channel type, turned into a string by
        // concatenation; the result goes through the shared login observer.
        accountViewModel.loginByDevice(sessionStore.getInviterUserId(),""+TGameConfig.getChannelType()).observe(this,createLoginObserver());
    }

    private void onCustomLoginClick(View view) {
        showLayout(R.id.layout_custom_login);
    }

    private void onLoginConfirmClick(View view) {
        String account = loginAccountInput.getText().toString();
        String password = loginPasswordInput.getText().toString();
        // Checks run in order and stop at the first failure, so only one toast is shown: empty
        // account, account not email-shaped, empty password, password not matching
        // passwordPattern.
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.tg_hint_account, Toast.LENGTH_SHORT).show();
        } else if (!matchesPattern(accountPattern, account)) {
            Toast.makeText(this, R.string.tg_hint_account, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.tg_hint_login_password, Toast.LENGTH_SHORT).show();
        } else if (!matchesPattern(passwordPattern, password)) {
            // A malformed password gets the same generic wrong-account-or-passcode message a
            // server rejection would, rather than a format hint.
            Toast.makeText(this, R.string.wrong_account_or_passcode, Toast.LENGTH_SHORT).show();
        } else {
            login(account, password);
        }
    }

    private void onLoginCancelClick(View view) {
        showLayout(R.id.layout_first_login);
    }

    private void onToRegisterClick(View view) {
        showLayout(R.id.layout_register);
    }

    private void onSwitchAccountClick(View view) {
        new SwitchAccountDialog(this, new SwitchAccountDialog.SwitchAccountListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                loadingDialog.show();
                AuthManager authManager = new AuthManager();
                // Only a successful logout moves back to the first-login panel and resets
                // loginType; on failure the dialog closes and the logged-in panel stays.
                authManager.logout(GameLoginActivity.this, (result) -> {

                    loadingDialog.dismiss();
                    if (result.isSuccessful()) {
                        showLayout(R.id.layout_first_login);
                        loginType = LoginType.NOT_LOGIN;
                    }
                });
            }
        }).show();
    }

    private void onHasLoginClick(View view) {
        loadingDialog.show();
        // Already logged in, so no new login is made; the stored user info is fetched and handed
        // to completeLogin, which uses the saved access token.
        accountViewModel.fetchUserInfo().observe(this, result -> {
            completeLogin(result);
        });
    }

    private void onLinkAccountClick(View view) {
        this.showLayout(R.id.layout_register);
        // Same panel as registration, but the link title makes cancel return to the logged-in
        // panel, and login() will attach the guest token.
        this.registerTitleText.setText(R.string.tg_link_account);
    }

    private void onCheckPasswordClick(View view) {
        new CheckPasswordDialog(this).show();
    }

    private void onRegisterConfirmClick(View view) {
        String account = registerAccountInput.getText().toString();
        String password = registerPasswordInput.getText().toString();
        String confirmPassword = registerPasswordConfirmInput.getText().toString();

        // Same checks as login, plus the confirmation field must equal the password exactly; each
        // failure shows its own toast and stops.
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.tg_hint_account, Toast.LENGTH_SHORT).show();
        } else if (!matchesPattern(accountPattern, account)) {
            Toast.makeText(this, R.string.tg_hint_account, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.tg_hint_register_password, Toast.LENGTH_SHORT).show();
        } else if (!matchesPattern(passwordPattern, password)) {
            Toast.makeText(this, R.string.tips_wrong_password, Toast.LENGTH_SHORT).show();
        } else if (!password.equals(confirmPassword)) {
            Toast.makeText(this, R.string.passcode_not_match, Toast.LENGTH_SHORT).show();
        } else {
            register(account, password);
        }
    }

    private void onRegisterCancelClick(View view) {
        CharSequence titleString = registerTitleText.getText();
        // Compares the shown title with the register string: equal means plain registration, so
        // cancel goes to the first-login panel; any other title (link mode) goes back to the
        // logged-in panel.
        if (titleString.equals(getString(R.string.tg_register))) {
            showLayout(R.id.layout_first_login);
        } else {
            showLayout(R.id.layout_has_login);
        }
    }
    //endregion

    public final void observeLoginStatus() {
        // Decides the starting panel: a successful user-info fetch means a session exists,
        // anything else falls back to the first-login panel with NOT_LOGIN.
        loadingDialog.show();
        accountViewModel.fetchUserInfo().observe(this, new Observer<DataResult<TGUserInfo>>() {
            @Override
            public void onChanged(DataResult<TGUserInfo> result) {
                loadingDialog.dismiss();
                if (result.status == DataResult.Status.SUCCESS) {
                    showLayout(R.id.layout_has_login);
                    String thirdType = result.data.getThirdType();
                    // thirdType must be a numeric string, since Integer.parseInt throws on
                    // anything else; the number is mapped to a LoginType.
                    loginType = LoginType.getLoginTypeByValue(Integer.parseInt(thirdType));
                    // The link button is shown only for guest accounts, and the check-password
                    // link only for custom accounts, by comparing thirdType with each type's value
                    // as text.
                    linkAccountButton.setVisibility(thirdType.equals(String.valueOf(LoginType.GUEST.getTypeValue())) ? View.VISIBLE : View.GONE);
                    checkPasswordText.setVisibility(thirdType.equals(String.valueOf(LoginType.CUSTOM.getTypeValue())) ? View.VISIBLE : View.GONE);
                    switch (loginType) {
                        case GUEST:
                            loginTypeText.setText(R.string.guest_account);
                            loginTypeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_head_guest, 0, 0, 0);
                            break;
                        case GOOGLE:
                            loginTypeText.setText(R.string.google_account);
                            loginTypeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_head_google, 0, 0, 0);
                            break;
                        case CUSTOM:
                            // Custom accounts show their third-party uid as the label, while guest
                            // and Google show fixed strings; other types leave the label
                            // unchanged.
                            loginTypeText.setText(result.data.getThirdUid());
                            loginTypeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_head_custom, 0, 0, 0);
                            break;
                        default:
                            break;
                    }
                } else {
                    showLayout(R.id.layout_first_login);
                    loginType = LoginType.NOT_LOGIN;
                }
            }
        });
    }

    /**
     * On success, copies the stored session access token into the user info, reports success and
     * closes the screen; on failure the callback gets the server code and message and the screen
     * stays open.
     */
    private void completeLogin(DataResult result) {
        loadingDialog.dismiss();
        if (result.status == DataResult.Status.SUCCESS) {
            TGUserInfo userInfo = (TGUserInfo)result.data;
            userInfo.setAccessToken(sessionStore.getAccessToken());
            Toast.makeText(this, R.string.login_successful, Toast.LENGTH_SHORT).show();
            UserStatusCallback callback = TGameSDK.userStatusCallback;
            if (callback != null) {
                callback.onSuccess(userInfo);
            }
            this.finish();
        } else {
            UserStatusCallback callback = TGameSDK.userStatusCallback;
            if (callback != null) {
                callback.onFailed(result.code, result.msg);
            }
        }
    }

    /**
     * Shared by guest, Google and account logins so all three take the same success and failure
     * path.
     */
    public final Observer<DataResult<TGLoginInfo>> createLoginObserver() {
        return result -> handleLoginResult(result);
    }

    /**
     * The dialog is dismissed before the follow-up user-info request starts. Only failures are
     * mapped to a toast by showErrorMessage before the callback is told.
     */
    private void handleLoginResult(DataResult result) {
        loadingDialog.dismiss();
        if (result.status == DataResult.Status.SUCCESS) {
            accountViewModel.fetchUserInfo().observe(this, userInfoResult -> {
                handleLinkResult(result, userInfoResult);
            });
        } else {
            showErrorMessage(result.code);
            UserStatusCallback callback = TGameSDK.userStatusCallback;
            if (callback != null) {
                callback.onFailed(result.code, result.msg);
            }
        }
    }

    private void handleLinkResult(DataResult loginResult, DataResult userInfoResult) {
        if (userInfoResult.status == DataResult.Status.SUCCESS) {
            TGUserInfo userInfo = (TGUserInfo)userInfoResult.data;
            // Unlike completeLogin, the access token here comes from the login response just
            // received, not from sessionStore.
            userInfo.setAccessToken(((TGLoginInfo) loginResult.data).getAccessToken());
            UserStatusCallback callback = TGameSDK.userStatusCallback;
            if (callback != null) {
                callback.onSuccess(userInfo);
            }
            // loginType is still GUEST only when this login was started from the link panel of a
            // logged-in guest, so the toast reports a link instead of a login.
            if (loginType == LoginType.GUEST) {
                Toast.makeText(this, R.string.link_succeed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.login_successful, Toast.LENGTH_SHORT).show();
            }
            this.finish();
        } else {
            UserStatusCallback callback = TGameSDK.userStatusCallback;
            if (callback != null) {
                callback.onFailed(userInfoResult.code, userInfoResult.msg);
            }
        }
    }

    public void showErrorMessage(int code) {
        // -1 marks no match: codes other than the four mapped ones show no toast. Both unknown
        // user and wrong password give the same message.
        int message = -1;
        if (code == ResponseCode.USERNAME_NOT_FOUND.code ||
                code == ResponseCode.PASSWORD_NOT_MATCH.code) {
            message = R.string.wrong_account_or_passcode;
        } else if (code == ResponseCode.PASSWORD_NOT_MATCH_TOO_MUCH.code) {
            message = R.string.failed_5_times;
        } else if (code == ResponseCode.RESOURCE_EXIST.code) {
            message = R.string.account_has_been_used;
        }
        if (message != -1) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    //region Google登录
    public final void startGoogleSignIn() {
        // The client is created once, on first use, asking for an ID token for the id held in
        // TGameSDK.mGoogleId, and is then reused for later attempts.
        if (googleSignInClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(TGameSDK.mGoogleId)
                    .build();
            googleSignInClient = GoogleSignIn.getClient(this, gso);
        }
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // The outcome comes back through onActivityResult under requestCodeGoogle.
        startActivityForResult(signInIntent, requestCodeGoogle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass call above.
        if (requestCode == requestCodeGoogle) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }

    public final void handleGoogleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; its status code
            // and message are forwarded to the callback.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            // A null account starts no request and reports nothing, so the screen just stays as it
            // was.
            if (account != null) {
                String idToken = account.getIdToken();
                loadingDialog.show();
                // The Google ID token is exchanged through the view model, with the same inviter
                // id and channel string as guest login.
                accountViewModel.loginWithIdToken(idToken, sessionStore.getInviterUserId(),""+ TGameConfig.getChannelType()).observe(this, createLoginObserver());
            }
        } catch (ApiException e) {
            e.printStackTrace();
            UserStatusCallback callback = TGameSDK.userStatusCallback;
            if (callback != null) {
                callback.onFailed(e.getStatusCode(), e.getMessage());
            }
        }
    }
    //endregion

    /**
     * @param layout 要显示的页面id
     * @description 显示对应界面
     */
    public final void showLayout(int layout) {
        // Each panel is visible only when its id equals the argument and is GONE otherwise, so at
        // most one panel shows; an unknown id hides all four.
        firstLoginLayout.setVisibility(layout == R.id.layout_first_login ? View.VISIBLE : View.GONE);
        customLoginLayout.setVisibility(layout == R.id.layout_custom_login ? View.VISIBLE : View.GONE);
        hasLoginLayout.setVisibility(layout == R.id.layout_has_login ? View.VISIBLE : View.GONE);
        registerLayout.setVisibility(layout == R.id.layout_register ? View.VISIBLE : View.GONE);
    }


    //loading dialog
    public LoadingDialog loadingDialog;

    public final void initLoadingDialog(Context context) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        // The dialog cannot be closed by touching outside it, and its cancel listener does
        // nothing.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(dialog -> {

        });
        loadingDialog.setMessage("");
    }

    /**
     * @description 注册
     */
    public final void register(String account, String password) {
        loadingDialog.show();
        // Registration needs the server's public key first; on any failure the dialog just closes
        // and no message is shown.
        accountViewModel.getPasswordKey().observe(this, new Observer<DataResult<String>>() {
            @Override
            public void onChanged(DataResult<String> result) {
                if (result.status == DataResult.Status.SUCCESS) {
                    String publicKeyStr = result.data;
                    try {
                        RSAPublicKey publicKey = RsaUtils.getPublicKey(publicKeyStr);
                        // The password is UTF-8 encoded, RSA-encrypted with the fetched key and
                        // Base64-encoded with NO_WRAP so the ciphertext is sent as one line.
                        byte[] cipherData = RsaUtils.encrypt(password.getBytes("UTF-8"), publicKey);
                        String encryptPassword = Base64.encodeToString(cipherData, Base64.NO_WRAP);
                        // The plain account and password are captured for the follow-up login
                        // after registration succeeds.
                        accountViewModel.registerByUsername(account, encryptPassword).observe(GameLoginActivity.this, registerResult -> handleRegisterResult(account, password, registerResult));
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                    }
                } else {
                    loadingDialog.dismiss();
                }
            }

            // A successful registration logs in at once with the same credentials, which fetches
            // the key again; failures are mapped by showErrorMessage.
            private void handleRegisterResult(String account, String password, DataResult result) {
                loadingDialog.dismiss();
                if (result.status == DataResult.Status.SUCCESS) {
                    login(account, password);
                } else {
                    showErrorMessage(result.code);
                }
            }
        });
    }

    /**
     * @param account  账号
     * @param password 密码
     * @description 登录
     */
    public final void login(String account, String password) {
        loadingDialog.show();
        // The current session token is passed only when a guest is linking an account; every other
        // login sends null.
        String guestToken = loginType == LoginType.GUEST ? sessionStore.getAccessToken() : null;
        accountViewModel.getPasswordKey().observe(GameLoginActivity.this, result -> {
            handleLoginInitResult(password, account, guestToken, result);
        });
    }

    private void handleLoginInitResult(String password, String account, String guestToken, DataResult result) {
        if (result.status == DataResult.Status.SUCCESS) {
            String publicKeyStr = (String) result.data;
            try {
                RSAPublicKey publicKey = RsaUtils.getPublicKey(publicKeyStr);
                byte[] cipherData = RsaUtils.encrypt(password.getBytes("UTF-8"), publicKey);
                String encryptPassword = Base64.encodeToString(cipherData, Base64.NO_WRAP);
                // Same encryption as register, then the account login reports through the shared
                // login observer.
                accountViewModel.loginByAccount(account, encryptPassword, guestToken, sessionStore.getInviterUserId(),""+ TGameConfig.getChannelType()).observe(GameLoginActivity.this, createLoginObserver());
                // The plain password is saved right after the request is sent, before its outcome
                // is known.
                sessionStore.setCustomPassword(password);
            } catch (Exception e) {
                e.printStackTrace();
                loadingDialog.dismiss();
            }
        } else {
            // A key-fetch failure in login, unlike in register, is also reported to the SDK
            // callback.
            loadingDialog.dismiss();
            UserStatusCallback callback = TGameSDK.userStatusCallback;
            if (callback != null) {
                callback.onFailed(result.code, result.msg);
            }
        }
    }

    public String accountPattern = "^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
    public String passwordPattern = "((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))(?!^.*[\\u4E00-\\u9FA5].*$)^\\S{8,20}$";

    /**
     * Compiles the pattern on each call and needs the whole input to match, not just part of it.
     */
    public static boolean matchesPattern(String pattern, String input) {
        return Pattern.compile(pattern).matcher(input).matches();
    }

    // 设置空格，换行无法输入
    public InputFilter[] inputFilters = new InputFilter[]{
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // An insertion is dropped only when its source text is exactly a single space
                    // or a single newline; returning "" discards it, and null keeps the typed text
                    // unchanged.
                    if (source.equals(" ") || source.toString().contentEquals("\n")) {
                        return "";
                    }
                    return null;
                }
            }
    };
}
