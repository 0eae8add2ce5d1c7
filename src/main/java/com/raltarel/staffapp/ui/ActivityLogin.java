/*
 * Drives the login screen in one of two modes chosen by the solo setting. Orchestra mode takes a
 * username, password, remember-me and auto-login, while user mode takes a password and a language
 * picked from a server-fetched list shown in a WebView, whose page reports the choice through the
 * Native JavaScript bridge. onResume restores fields from preferences and may auto-login;
 * submitLogin validates, saves the inputs and posts the login step one second later; onPause keeps
 * typed Orchestra credentials. userMode, the language lists and selectedLanguageIndex are shared
 * between these paths.
 */
package com.raltarel.staffapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltarel.staffapp.R;
import com.raltarel.staffapp.notification.ActionSource;
import com.raltarel.staffapp.system.ApiRequestSender;
import com.raltarel.staffapp.util.KeyboardDismisser;
import app.logging.LogEntry;
import app.logging.LogLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to manage the login activity<br>
 * Enables the user and Orchestra modes
 */
public class ActivityLogin extends ActivityMain {
	
	List<String> languagePaths;
	List<String> languageNames;
	/**
	 * Index reported by the language page; 0 means none chosen, and saveLoginInputs reads the
	 * entry at index minus one.
	 */
	int selectedLanguageIndex = 0;
	String savedLanguage = "";
	EditText usernameField, passwordField;
	CheckBox rememberMeBox, autoLoginBox;
	LinearLayout orchestraLayout, languagesLayout, warningLayout;
	Button loginButton;
	ImageView settingsIcon;
	WebView languageWebView;
	/**
	 * Set from the intent or by any activity result; while true, the next onResume skips
	 * auto-login once and resets it.
	 */
	boolean openedFromErrorPage;
	boolean userMode = false;
	
	private void restoreCredentialsView() {
		// Runs on every resume, so the mode and fields follow the current preferences each time
		// the screen shows.
		if (!app.getPreferences().isSoloEnabled()) {
			userMode = false;
			app.setLoginPending(false);
			orchestraLayout.setVisibility(View.VISIBLE);
			languagesLayout.setVisibility(View.GONE);
			rememberMeBox.setVisibility(View.VISIBLE);
			if (app.getPreferences().isRememberMe()) {
				// Read first: checking remember-me below clears the stored auto-login.
				boolean autoLogin = app.getPreferences().isAutoLogin();
				usernameField.setText(app.getPreferences().getUsername());
				passwordField.setText(app.getPreferences().getPassword());
				rememberMeBox.setChecked(true);
				autoLoginBox.setEnabled(true);
				autoLoginBox.setChecked(autoLogin);
			} else {
				usernameField.setText("");
				passwordField.setText("");
				rememberMeBox.setChecked(false);
				autoLoginBox.setEnabled(false);
				autoLoginBox.setChecked(false);
			}
		} else {
			userMode = true;
			// User mode fetches the language list again on each restore, and the username field is
			// left untouched here.
			app.setLoginPending(true);
			requestLanguageList();
			orchestraLayout.setVisibility(View.GONE);
			rememberMeBox.setVisibility(View.GONE);
			if (app.getPreferences().isSoloRememberMe()) {
				passwordField.setText(app.getPreferences().getSoloPwd());
				rememberMeBox.setChecked(true);
				autoLoginBox.setEnabled(true);
				autoLoginBox.setChecked(app.getPreferences().isSoloAutoLogin());
			} else {
				rememberMeBox.setChecked(false);
				autoLoginBox.setEnabled(false);
				autoLoginBox.setChecked(false);
			}
		}
	}

	private void requestLanguageList() {
		new ApiRequestSender(this).sendGetWithCookies(null, app.getPreferences().getLanguagesUrl(), new LanguageListCallback(this), false);
	}

	final void enableLoginButton() {
		runOnUiThread(new LoginEnableRunnable(this));
	}

	final void saveTypedCredentials() {

		// The text is trimmed, and null text becomes an empty string. Only the Orchestra username
		// and password are written, and only while remember-me is checked.
		if (userMode || !rememberMeBox.isChecked()) {
			return;
		}
		final String password = (passwordField.getText() != null ? passwordField.getText().toString().trim() : "");
		final String username = (usernameField.getText() != null ? usernameField.getText().toString().trim() : "");

		app.getPreferences().setUsername(username);
		app.getPreferences().setPassword(password);

	}

	private void saveLoginInputs() {

		String username = "", password = "";
		int length;
		password = passwordField.getText() != null ? passwordField.getText().toString().trim() : "";
		if (userMode) {
			app.getPreferences().setSoloPwd(password);
			app.getPreferences().setSoloRememberMe(rememberMeBox.isChecked());
			app.getPreferences().setSoloAutoLogin(autoLoginBox.isChecked());

			// Store the selected language
			if (languagePaths.size() > 0) {
				String path = "";
				if (languagePaths.size() == 1)
				{
					path = languagePaths.get(0);
					app.getPreferences().setLanguage(languageNames.get(0));
				}
				else {
					path = languagePaths.get(selectedLanguageIndex - 1);
					app.getPreferences().setLanguage(languageNames.get(selectedLanguageIndex - 1));
				}
				length = path.length();
				// The code is the two characters before the last five: for a path ending in
				// "fr.html" with length 20, substring(13, 15) gives "fr". Paths under seven
				// characters throw here.
				app.getPreferences().setLanguageCode(path.substring(length - 7, length - 5));
			} else {
				app.getPreferences().setLanguage(languageNames.get(0));
			}
		} else {
			username = usernameField.getText() != null ? usernameField.getText().toString().trim() : "";
			app.getPreferences().setUsername(username);
			app.getPreferences().setPassword(password);
			app.getPreferences().setRememberMe(rememberMeBox.isChecked());
			app.getPreferences().setAutoLogin(autoLoginBox.isChecked());
		}
		
		
	}

	final void showLanguagePicker(String html) {
		runOnUiThread(new LoginLoadDataRunnable(this, html));
	}

	public void submitLogin() {
		// Setting USER first makes any error page opened from here use the user_settings title.
		app.setErrorOrigin(ActionSource.USER);
		if (!app.getConnectionService(this).isNetworkAvailable()) {
			showError(getString(R.string.error_internet_connection), 1, true, false);
			return;
		}
		
		int messageId = 0;
		// Checks run in order and the first failure wins: username only in Orchestra mode, then
		// password, then a missing language when the picker is visible. Null text skips a check.
		if (!userMode && usernameField.getText() != null && usernameField.getText().toString().trim().length() == 0) {
			messageId = R.string.error_username;
		} else if (passwordField.getText() != null && passwordField.getText().toString().trim().length() == 0) {
			messageId = R.string.error_pwd;
		} else if (userMode && languagesLayout.isShown() && selectedLanguageIndex == 0) {
			messageId = R.string.error_language_select;
		}

		if (messageId != 0) {
			showError(getString(messageId), 2, false, false);
		} else if (userMode && !languagesLayout.isShown() && selectedLanguageIndex == 0 && (languagePaths.size() > 1 || languagePaths.size() == 0)) { // If languages still not arrived yet
			loginButton.setEnabled(true);
			if (app.getPreferences().isLogEnabled()) {
				logManager.logEntry(new LogEntry(languagePaths.size() + " - lstLangPath.size() LANG_TEST", LogLevel.INFORMATION));
			}
			showToast(getString(R.string.wait_language_select));
		} else {
			if (userMode) {
				// Disabling the button in user mode blocks a second submit while the delayed step
				// is pending.
				loginButton.setEnabled(false);
			}
			openProgressLoader(getString(R.string.authenticating));
			// Preferences are written before LoginUpdateRunnable is posted to run 1000 ms later.
			saveLoginInputs();

			new Handler().postDelayed(new LoginUpdateRunnable(this), 1000L);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
        new KeyboardDismisser(this).attachTouchListeners(findViewById(R.id.scrl));
		openedFromErrorPage = getIntent().getBooleanExtra("isOpnFrmErrorPage", false);
		app.closeProgressLoader();
		languagePaths = new ArrayList<String>();
		languageNames = new ArrayList<String>();
		orchestraLayout = findViewById(R.id.lyt_orchestra);
		languagesLayout = findViewById(R.id.lytLanguages);
		warningLayout = findViewById(R.id.rlWarning);
		usernameField = findViewById(R.id.et_username);
		passwordField = findViewById(R.id.et_password);
		rememberMeBox = findViewById(R.id.cbRememberMe);
		autoLoginBox = findViewById(R.id.cbAutoLogin);

		usernameField.addTextChangedListener(new UsernameTextWatcher(this));
		passwordField.addTextChangedListener(new PasswordTextWatcher(this));

		languageWebView = findViewById(R.id.wvLanSelect);
		languageWebView.getSettings().setJavaScriptEnabled(true);
		languageWebView.setWebViewClient(new LoginWebViewClient(this));
		// Exposes LanguageBridge to the page as window.Native, so its setLanPosition updates
		// selectedLanguageIndex.
		languageWebView.addJavascriptInterface(new LanguageBridge(), "Native");
		savedLanguage = app.getPreferences().getLanguage();

		// CookieSyncManager needs this instance created before it is used elsewhere.
		CookieSyncManager.createInstance(this);
		rememberMeBox.setOnCheckedChangeListener(new LoginWalkCheckListener(this));
		warningLayout.setVisibility(app.getPreferences().isLogEnabled() ? View.VISIBLE : View.GONE);
		autoLoginBox.setOnCheckedChangeListener(new LoginAutoCheckListener(this));
		loginButton = findViewById(R.id.btnLogin);
		loginButton.setOnClickListener(new LoginClickListener(this));
		settingsIcon = findViewById(R.id.iv_settings);
		settingsIcon.setOnLongClickListener(new LoginLongClickListener(this));
	}

	/**
	 * Auto-login goes through the login button's path once a server is validated.
	 */
	void loginIfServerSet() {
		// SettingsResponseListener sets serverOk after a 200 reply from the server test; until
		// then settings open instead.
		if (app.getPreferences().isServerOk()) {
			submitLogin();
		} else {
			openSettings();
		}
	}

	public void cancelClick(View view) {
		openSettings();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Typed Orchestra credentials survive leaving the screen while remember-me is checked.
		saveTypedCredentials();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning result, whatever its code, suppresses the next auto-login.
		openedFromErrorPage = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		loginButton.setEnabled(true);
		restoreCredentialsView();
		// Auto-login needs a stored Orchestra username and password, and this check applies in
		// either mode. It also needs a checked auto-login box and no entry from the error page.
		if (!app.getPreferences().getUsername().equalsIgnoreCase("") && !app.getPreferences().getPassword().equalsIgnoreCase("")) {
			if (autoLoginBox.isChecked()&& !openedFromErrorPage) {
				// A logOutHappen extra skips auto-login once and is removed, so a later resume of
				// the same intent can auto-login.
				if( !getIntent().hasExtra("logOutHappen")) {
					loginIfServerSet();
				}else{
					getIntent().removeExtra("logOutHappen");
				}
			}else{
				// Clearing the flag here limits the error-page suppression to one resume.
				openedFromErrorPage = false;
			}
		}
		// With Flic enabled on a device whose Bluetooth is turned off, a notification with
		// flic_bluetooth_msg is shown.
		if(app.hasBluetooth() && !app.isBluetoothEnabled() && app.getPreferences().isFlicEnabled()) {
			app.showBluetoothNotification(getResources().getString(R.string.flic_bluetooth_msg));
		}
	}
	// Class to bridge javascript and native to get some data

	private class LanguageBridge  {

		@JavascriptInterface
		public void setLanPosition(int position) {

			selectedLanguageIndex = position;

		}

	}

}
