/*
 * Wraps the app's default SharedPreferences as typed getters and setters for server, login, solo,
 * notification, language, ping and configuration settings, and derives URLs from them. getBaseUrl
 * builds scheme, host and optional port from the stored server IP, port and SSL flag. The URL
 * helpers append fixed paths to that result or to the stored current URL. Setters that persist
 * write through one shared editor and commit at once, so a later getter sees the new value.
 * Counter id, service point id and the setBaseUrl value live only in this instance.
 */
package com.raltarel.staffapp.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;


public class AppPreferences {

    /**
     * Keys under which values live in the preferences file. Renaming one leaves values already
     * saved on a device under the old key, where the getters no longer find them.
     */
    private final String versionNumberKey = "KEY_VERSION_NUMBER";
    private final String logEnabledKey = "log_enabled";
    private final String flicEnabledKey = "flic_enabled";
    private final String serverIpKey = "serverip";
    private final String portKey = "port";
    private final String userSslKey = "userssl";
    private final String enableNotifKey = "enable_notif";
    private final String usernameKey = "username";
    private final String passwordKey = "password";
    private final String rememberMeKey = "remember_me";
    private final String autoLoginKey = "auto_login";
    private final String serverOkKey = "server_ok";
    private final String soloEnabledKey = "solo_enabled";
    private final String loginStatusKey = "login_status";
    private final String soloIpKey = "KEY_SOLO_IP";
    private final String soloPortKey = "KEY_SOLO_PORT";
    private final String soloEnableNotifKey = "KEY_SOLO_ENABLE_NOTIF";
    private final String soloPwdKey = "KEY_SOLO_PWD";
    private final String soloRememberMeKey = "KEY_SOLO_REMEMBER_ME";
    private final String soloAutoLoginKey = "KEY_SOLO_AUTO_LOGIN";
    private final String pingDelayKey = "KEY_PING_DELAY";
    private final String pingDurationKey = "KEY_PING_DURATION";
    private final String configFetchedKey = "KEY_CONFIG_FETCHED";
    private final String languagesAvailableKey = "KEY_LANGUAGES_AVAILABLE";
    private final String counterStoredKey = "KEY_COUNTER_STORED";
    private final String profileStoredKey = "KEY_PROFILE_STORED";
    private final String storedSessionValueKey = "KEY_STORED_SESSION_VALUE";
    private final String storedSessionIndexKey = "KEY_STORED_SESSION_INDEX";
    private final String storedSessionFlagKey = "KEY_STORED_SESSION_FLAG";
    private final String languageCodeKey = "KEY_LANGUAGE_CODE";
    private final String languageKey = "KEY_LANGUAGE";


    /**
     * Second key group; existing saved data depends on the stored key text, not on the field name.
     */
    private final String currentUrlKey = "currentUrl";
    private final String homeUrlKey = "homeUrl";
    private final String userUrlKey = "userUrl";
    private final String moduleKey = "module";
    private final String cntrModVersionKey = "cntrModVersion";
    private final String configPropertyValueKey = "config_property_value";
    private final String configPropertyFlicValKey = "config_property_flic_val";
    private final String configPropertyWidgetValKey = "config_property_widget_val";
    private String scratchValue = "";
    private String scratchValueTwo = "";
    /**
     * Held only in memory: setBaseUrl sets it and only getBaseConfigPropertiesUrl reads it;
     * getBaseUrl does not use it.
     */
    private String baseUrl = "";

    public final String appVersion = "2.0.0.12";
    private Context context;
    /**
     * The app-wide default preferences file, so every reader of PreferenceManager's default
     * preferences sees the same keys.
     */
    SharedPreferences preferences;
    /**
     * One editor, created in the constructor, is reused by every persisting setter. Each of those
     * setters commits, which writes synchronously on the calling thread.
     */
    SharedPreferences.Editor editor;
    /**
     * Counter and service point ids are kept only in memory; they start at 0 in each new instance
     * until their setters are called.
     */
    private int counterId;
    private int servicePointId;
    private int versionNumber;


    private final String flicClientId = "YOUR_FLIC_CLIENT_ID";
    private final String flicClientSecret = "YOUR_FLIC_CLIENT_SECRET";
    private final String flicPackageName = "io.flic.app";

    private final String bypassSslErrorsKey = "bypass_ssl_erros";

    /**
     * Needs a Context to locate the default preferences; the editor is taken once here rather than
     * on each write.
     */
    public AppPreferences(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        editor = preferences.edit();
    }

    public String getBaseUrl() {

        String serverIp = getServerIp();
        int port = getPort();
        boolean useSsl = isUserSsl();
        String url = "";
        if (!useSsl) {
            if (port != 0) {
                url = "http://" + serverIp + ":" + port;
            }
            if (port == 0) {
                url = "http://" + serverIp;
            }
        }

        if (useSsl) {
            if (port != 0) {
                url = "https://" + serverIp + ":" + port;
            }
            if (port == 0) {
                url = "https://" + serverIp;
            }
        }
        return url;
    }

    /**
     * Empty until updateUserUrl or setUserUrl has run.
     */
    public String getUserUrl() {
        if (preferences.contains(userUrlKey)) {
            return preferences.getString(userUrlKey, "");
        }
        return "";
    }

    /**
     * Returns an empty string when no username was stored, or after clearUsername removed it.
     */
    public String getUsername() {
        if (preferences.contains(usernameKey)) {
            return preferences.getString(usernameKey, "");
        }
        return "";
    }

    public int getVersionNumber() {
        // Returns 0 until setVersionNumber has stored a value.
        if (preferences.contains(versionNumberKey)) {
            return preferences.getInt(versionNumberKey, 0);
        }
        return 0;
    }


    /**
     * Boolean flags in this class return false when their key was never written, except
     * isRememberMe and isSoloRememberMe, which return true.
     */
    public boolean isAutoLogin() {
        if (preferences.contains(autoLoginKey)) {
            return preferences.getBoolean(autoLoginKey, false);
        }
        return false;
    }

    public boolean isFlicEnabled() {
        if (preferences.contains(flicEnabledKey)) {
            return preferences.getBoolean(flicEnabledKey, false);
        }
        return false;
    }

    public boolean isLogEnabled() {
        if (preferences.contains(logEnabledKey)) {
            return preferences.getBoolean(logEnabledKey, false);
        }
        return false;
    }

    public boolean isLoginStatus() {
        if (preferences.contains(loginStatusKey)) {
            return preferences.getBoolean(loginStatusKey, false);
        }
        return false;
    }

    public boolean isEnableNotif() {
        if (preferences.contains(enableNotifKey)) {
            return preferences.getBoolean(enableNotifKey, false);
        }
        return false;
    }

    public boolean isServerOk() {
        if (preferences.contains(serverOkKey)) {
            return preferences.getBoolean(serverOkKey, false);
        }
        return false;
    }

    /**
     * Constant false; no preference key backs it.
     */
    public boolean isLegacyMode() {
        return false;
    }

    public boolean isSoloEnabled() {
        if (preferences.contains(soloEnabledKey)) {
            return preferences.getBoolean(soloEnabledKey, false);
        }
        return false;
    }

    public boolean isSoloEnableNotif() {
        if (preferences.contains(soloEnableNotifKey)) {
            return preferences.getBoolean(soloEnableNotifKey, false);
        }
        return false;
    }

    /**
     * Unset means true, so solo remember-me stays on until setSoloRememberMe(false) is stored.
     */
    public boolean isSoloRememberMe() {
        if (preferences.contains(soloRememberMeKey)) {
            return preferences.getBoolean(soloRememberMeKey, true);
        }
        return true;
    }

    /**
     * getBaseUrl reads this to choose https over http.
     */
    public boolean isUserSsl() {
        if (preferences.contains(userSslKey)) {
            return preferences.getBoolean(userSslKey, false);
        }
        return false;
    }

    /**
     * Unset means true. Once a value is stored it is returned as is, so the false passed to
     * getBoolean is never the result.
     */
    public boolean isRememberMe() {
        if (preferences.contains(rememberMeKey)) {
            return preferences.getBoolean(rememberMeKey, false);
        }
        return true;
    }

    /**
     * Removes the key rather than storing an empty value, so contains fails and getPassword
     * returns an empty string.
     */
    public void clearPassword() {
        editor.remove(passwordKey);
        editor.commit();
    }

    public void clearUsername() {
        editor.remove(usernameKey);
        editor.commit();
    }


    public void setMobileCounterUrl() {
        setHomeUrl(getBaseUrl() + "/mobileconnectcounter");
    }

    /**
     * Same snapshot rule as setMobileCounterUrl, with the /connectcounter path. Whichever of the
     * two runs last decides the home URL.
     */
    public void setCounterUrl() {
        setHomeUrl(getBaseUrl() + "/connectcounter");
    }

    /**
     * The solo flag at call time picks the path: off gives base + /rest/servicepoint/account, on
     * gives base + /api/servicepoint/categories. A later setSoloEnabled leaves the stored user URL
     * unchanged until this runs again.
     */
    public void updateUserUrl() {
        if (!isSoloEnabled()) {
            setUserUrl(getBaseUrl() + "/rest/servicepoint/account");
        } else {
            setUserUrl(getBaseUrl() + "/api/servicepoint/categories");
        }
    }

    /**
     * Same result as getBaseUrl.
     */
    public String getServerUrl() {
        return getBaseUrl();
    }

    public void setCounterId(int counterId) {
        this.counterId = counterId;
    }

    public void setConfigPropertyValue(String configPropertyValue) {

        editor.putString(configPropertyValueKey, configPropertyValue);
        editor.commit();
    }

    public void setAutoLogin(boolean autoLogin) {
        editor.putBoolean(autoLoginKey, autoLogin);
        editor.commit();
    }

    /**
     * Returns an empty string until setConfigPropertyValue stores one.
     */
    public String getConfigPropertyValue() {

        if (preferences.contains(configPropertyValueKey)) {
            return preferences.getString(configPropertyValueKey, "");
        }
        return "";

    }

    public void setServicePointId(int servicePointId) {
        this.servicePointId = servicePointId;
    }

    public void setCntrModVersion(String cntrModVersion) {

        editor.putString(cntrModVersionKey, cntrModVersion);
        editor.commit();
    }

    public void setConfigPropertyFlicVal(boolean configPropertyFlicVal) {

        editor.putBoolean(configPropertyFlicValKey, configPropertyFlicVal);
        editor.commit();
    }


    /**
     * getBaseUrl treats a stored port of 0 as no port.
     */
    public void setPort(int port) {

        editor.putInt(portKey, port);
        editor.commit();
    }

    /**
     * Only changes the in-memory base that getBaseConfigPropertiesUrl uses; nothing is committed.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setConfigPropertyWidgetVal(boolean configPropertyWidgetVal) {

        editor.putBoolean(configPropertyWidgetValKey, configPropertyWidgetVal);
        editor.commit();
    }

    public boolean isConfigPropertyFlicVal() {

        if (preferences.contains(configPropertyFlicValKey)) {
            return preferences.getBoolean(configPropertyFlicValKey, false);
        }
        return false;
    }

    /**
     * Solo port and solo IP are stored separately, and getBaseUrl does not use them.
     */
    public void setSoloPort(int soloPort) {
        editor.putInt(soloPortKey, soloPort);
        editor.commit();
    }

    /**
     * Delegates to setCurrentUrl, so the value is persisted immediately.
     */
    public void setCurrentUrlValue(String name) {
        setCurrentUrl(name);
    }

    public void setEnableNotif(boolean enableNotifValue) {
        editor.putBoolean(enableNotifKey, enableNotifValue);
        editor.commit();
    }

    public boolean isConfigPropertyWidgetVal() {

        if (preferences.contains(configPropertyWidgetValKey)) {
            return preferences.getBoolean(configPropertyWidgetValKey, false);
        }
        return false;
    }

    public String getConfigPropertiesUrl() {
        return (getCurrentUrl() + "/config.properties");
    }

    /**
     * Updates both the in-memory field and the stored value; getVersionNumber reads the stored
     * one.
     */
    public void setVersionNumber(int versionNumber) {

        this.versionNumber = versionNumber;
        editor.putInt(versionNumberKey, versionNumber);
        editor.commit();
    }

    public void setLanguageCode(String languageCode) {

        editor.putString(languageCodeKey, languageCode);
        editor.commit();
    }

    public void setFlicEnabled(boolean flicEnabledValue) {
        editor.putBoolean(flicEnabledKey, flicEnabledValue);
        editor.commit();
    }

    public String getCntrModVersion() {

        if (preferences.contains(cntrModVersionKey)) {
            return preferences.getString(cntrModVersionKey, "");
        }
        return "";
    }

    public void setPassword(String passwordValue) {
        editor.putString(passwordKey, passwordValue);
        editor.commit();
    }

    public void setLogEnabled(boolean logEnabledValue) {

        editor.putBoolean(logEnabledKey, logEnabledValue);
        editor.commit();
    }

    /**
     * Uses the field set by setBaseUrl, not getBaseUrl, so before that call the result is just
     * /config.properties.
     */
    public String getBaseConfigPropertiesUrl() {
        return (baseUrl + "/config.properties");
    }

    public void setCurrentUrl(String currentUrl) {
        editor.putString(currentUrlKey, currentUrl);
        editor.commit();
    }

    public void setLoginStatus(boolean loginStatusValue) {
        editor.putBoolean(loginStatusKey, loginStatusValue);
        editor.commit();
    }

    public String getModule() {
        if (preferences.contains(moduleKey)) {
            return preferences.getString(moduleKey, "");
        }
        return "";
    }

    public void setHomeUrl(String homeUrl) {
        editor.putString(homeUrlKey, homeUrl);
        editor.commit();
    }

    public void setRememberMe(boolean rememberMeValue) {
        editor.putBoolean(rememberMeKey, rememberMeValue);
        editor.commit();
    }

    /**
     * Holds whatever setCurrentUrl or setCurrentUrlValue last committed; getConfigPropertiesUrl
     * builds on it.
     */
    public String getCurrentUrl() {
        if (preferences.contains(currentUrlKey)) {
            return preferences.getString(currentUrlKey, "");
        }
        return "";
    }

    public void setUserUrl(String userUrl) {
        editor.putString(userUrlKey, userUrl);
        editor.commit();
    }

    public void setUserSsl(boolean userSslValue) {
        editor.putBoolean(userSslKey, userSslValue);
        editor.commit();
    }

    public String getFlicPackageName() {
        return flicPackageName;
    }

    public void setLanguage(String language) {
        editor.putString(languageKey, language);
        editor.commit();
    }

    public void setServerOk(boolean serverOkValue) {
        editor.putBoolean(serverOkKey, serverOkValue);
        editor.commit();
    }

    public String getFlicClientId() {

        return flicClientId;
    }

    public void setServerIp(String serverName) {
        editor.putString(serverIpKey, serverName);
        editor.commit();
    }

    public void setSoloAutoLogin(boolean soloAutoLoginValue) {
        editor.putBoolean(soloAutoLoginKey, soloAutoLoginValue);
        editor.commit();
    }

    public String getFlicClientSecret() {

        return flicClientSecret;
    }

    public void setSoloIp(String soloIpValue) {
        editor.putString(soloIpKey, soloIpValue);
        editor.commit();
    }

    public void setSoloEnabled(boolean soloEnabledValue) {
        editor.putBoolean(soloEnabledKey, soloEnabledValue);
        editor.commit();
    }

    /**
     * Written only through setHomeUrl, setMobileCounterUrl or setCounterUrl; empty until one of
     * them runs.
     */
    public String getHomeUrl() {
        if (preferences.contains(homeUrlKey)) {
            return preferences.getString(homeUrlKey, "");
        }
        return "";
    }

    public void setSoloPwd(String soloPwdValue) {
        editor.putString(soloPwdKey, soloPwdValue);
        editor.commit();
    }

    public void setSoloEnableNotif(boolean soloEnalbeNotifValue) {
        editor.putBoolean(soloEnableNotifKey, soloEnalbeNotifValue);
        editor.commit();
    }

    public String getServerIp() {
        if (preferences.contains(serverIpKey)) {
            return preferences.getString(serverIpKey, "");
        }
        return "";
    }

    public void setUsername(String usernameValue) {
        editor.putString(usernameKey, usernameValue);
        editor.commit();
    }

    public void setSoloRememberMe(boolean soloRememberMeValue) {
        editor.putBoolean(soloRememberMeKey, soloRememberMeValue);
        editor.commit();
    }

    /**
     * Returns en until a language code is stored.
     */
    public String getLanguageCode() {
        if (preferences.contains(languageCodeKey)) {
            return preferences.getString(languageCodeKey, "en");
        }
        return "en";
    }

    /**
     * Built from getBaseUrl on each call, so it follows server, port and SSL changes immediately,
     * unlike the stored home and user URLs.
     */
    public String getLanguagesUrl() {
        return (getBaseUrl() + "/api/mobileconnect/languages");

    }

    public int getCounterId() {
        return counterId;
    }

    public int getServicePointId() {
        return servicePointId;
    }

    /**
     * A stored port is returned as is, so 8080 is never the result. With no port stored this
     * returns 0, which getBaseUrl reads as no port.
     */
    public int getPort() {
        if (preferences.contains(portKey)) {
            return preferences.getInt(portKey, 8080);
        }
        return 0;
    }

    public String getPassword() {
        if (preferences.contains(passwordKey)) {
            return preferences.getString(passwordKey, "");
        }
        return "";
    }

    /**
     * Ends in a slash, so callers append a segment directly.
     */
    public String getServicePointUrl() {
        return (getBaseUrl() + "/rest/servicepoint/");
    }

    public String getLanguage() {
        if (preferences.contains(languageKey)) {
            return preferences.getString(languageKey, "");
        }
        return "";
    }

    public String getSoloIp() {
        if (preferences.contains(soloIpKey)) {
            return preferences.getString(soloIpKey, "");
        }
        return "";
    }

    /**
     * Returns 80 when no solo port is stored.
     */
    public int getSoloPort() {
        if (preferences.contains(soloPortKey)) {
            return preferences.getInt(soloPortKey, 80);
        }
        return 80;
    }

    public String getSoloPwd() {
        if (preferences.contains(soloPwdKey)) {
            return preferences.getString(soloPwdKey, "");
        }
        return "";
    }

    /**
     * Constant; not read from preferences.
     */
    public String getCounterName() {

        return "Counter";
    }

    /**
     * Reads with a false default instead of a contains check; for an unset key the result is the
     * same false.
     */
    public boolean isSoloAutoLogin() {
        return preferences.getBoolean(soloAutoLoginKey, false);
    }

    /**
     * Milliseconds between two pings of the connection watcher.
     */
    public int getPingDelay() {
        // The default of 10000 ms is ten seconds; a value stored by setPingDelay replaces it.
        return preferences.getInt(pingDelayKey, 10000);
    }

    /**
     * Stored as given, with no range enforced here, so 0 or a negative value reaches getPingDelay
     * unchanged.
     */
    public void setPingDelay(int pingDelay) {
        editor.putInt(pingDelayKey, pingDelay);
        editor.commit();
    }

    /**
     * Milliseconds the connection watcher pings before it stops and offers to reconnect.
     */
    public int getPingDuration() {
        // The default 15 * 60000 is 900000 ms, fifteen minutes.
        return preferences.getInt(pingDurationKey, 15 * 60000);
    }

    public void setPingDuration(int pingDuration) {
        editor.putInt(pingDurationKey, pingDuration);
        editor.commit();
    }

    /**
     * The flags and session values below are written and committed here; this class has no getters
     * for them.
     */
    public void setConfigFetched(boolean configFetched) {
        editor.putBoolean(configFetchedKey, configFetched);
        editor.commit();
    }

    public void setLanguagesAvailable(boolean languagesAvailable) {
        editor.putBoolean(languagesAvailableKey, languagesAvailable);
        editor.commit();
    }

    public void setCounterStored(boolean counterStored) {
        editor.putBoolean(counterStoredKey, counterStored);
        editor.commit();
    }

    public void setProfileStored(boolean profileStored) {
        editor.putBoolean(profileStoredKey, profileStored);
        editor.commit();
    }

    public void setStoredSessionValue(String storedSessionValue) {
        editor.putString(storedSessionValueKey, storedSessionValue);
        editor.commit();
    }

    public void setStoredSessionIndex(int storedSessionIndex) {
        editor.putInt(storedSessionIndexKey, storedSessionIndex);
        editor.commit();
    }

    public void setStoredSessionFlag(boolean storedSessionFlag) {
        editor.putBoolean(storedSessionFlagKey, storedSessionFlag);
        editor.commit();
    }
}
