/*
 * Handles the server's reply listing login languages: a JSON array of objects with language and
 * url fields. With two or more entries it builds an HTML select list, marks the entry that matches
 * the saved language, and fills languageNames and languagePaths at matching indexes. It then hands
 * the page to showLanguagePicker. With exactly one entry, and no paths yet, it stores that entry,
 * hides the language layout and enables login; otherwise it only hides the layout and enables
 * login. A non-200 status marks languages unavailable and shows a server error.
 */
package com.raltarel.staffapp.ui;

import android.text.TextUtils;
import android.view.View;

import app.logging.LogEntry;
import app.logging.LogLevel;
import com.raltarel.staffapp.R;
import com.raltarel.staffapp.system.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

class LanguageListCallback implements ResponseListener {

    final ActivityLogin login;

    LanguageListCallback(ActivityLogin login) {

        this.login = login;
    }

    @Override
    public void onResponse(String responseMsg, int statusCode) {

        // The raw reply is written to the log manager only when logging is switched on in
        // preferences.
        if (this.login.app.getPreferences().isLogEnabled()) {

            this.login.logManager.logEntry(new LogEntry(statusCode + " - " + "status code LANG_TEST ---" + responseMsg + " - RESPONCE", LogLevel.INFORMATION));
        }

        if (statusCode == HttpURLConnection.HTTP_OK) {

            try {

                String direction;

                // The select's text direction follows the activity's layout direction, so a
                // right-to-left layout gets an rtl list.
                if (this.login.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
                    direction = "rtl";
                else direction = "ltr";

                JSONArray languageResponse = new JSONArray(responseMsg);

                // For an opaque colour, toHexString gives eight hex digits with alpha first, e.g.
                // ff333333, and dropping the first two leaves #333333 for CSS.
                String colorToHexValue = Integer.toHexString(this.login.getResources().getColor(
                        R.color.edit_text_col));
                String colorHexWithoutAlpha = "#" + colorToHexValue.substring(2);

                // A single language needs no picker, so only two or more entries produce the
                // drop-down.
                if (languageResponse.length() > 1) {

                    // Builds a language drop-down that reports the selection back through the Native interface
                    String languageView =
                            "<html><head><meta name=\"viewport\" content=\"target-densityDpi=device-dpi\"/><script>function selectLan(lan) {window.Native.setLanPosition(lan);}</script></head>"
                                    + "<body> <select dir =" + direction + " style=\"width:100%; padding-left:0; "
                                    + "padding: 4px; background:#FFFFFF; font-size:14px; color:" + colorHexWithoutAlpha
                                    + "; direction: " + direction
                                    + "; \" onchange=\"selectLan(this.selectedIndex);\"><option value=\"0\"; >" +
                                    this.login.getString(R.string.choose) + "</option>";


                    String selectedLanguage;
                    // Option numbers run one above the loop index because option 0 is the leading
                    // choose entry, e.g. the third language (i = 2) becomes option 3, and
                    // selectLan reports selectedIndex on the same scale.
                    for (int i = 0; i < languageResponse.length(); i++) {

                        JSONObject languageDetailJSON = (JSONObject) languageResponse.get(i);
                        String languageString = languageDetailJSON.get("language")
                                .toString()
                                .trim();

                        // The saved language is compared case-insensitively with the trimmed name,
                        // so English matches english.
                        selectedLanguage = this.login.app.getPreferences().getLanguage();

                        if (selectedLanguage.equalsIgnoreCase(languageString)) {

                            this.login.selectedLanguageIndex = i + 1;

                            // htmlEncode escapes each name, so characters such as < or & in a
                            // language name cannot break the generated markup.
                            languageView = languageView + "<option value=" + this.login.selectedLanguageIndex + "; " +
                                    "selected = true;  " +
                                    ">" + TextUtils.htmlEncode(languageString) + "</option>";
                        } else {

                            languageView = languageView + "<option value=" + (i + 1) + "; >" +
                                    TextUtils.htmlEncode(languageString) + "</option>";
                        }

                        // Names and paths are inserted at index i, which keeps both lists aligned
                        // with each other and one below their option numbers.
                        this.login.languageNames.add(i, languageDetailJSON.get("language")
                                .toString()
                                .trim());

                        this.login.languagePaths.add(i, languageDetailJSON.get("url")
                                .toString()
                                .trim());

                    }

                    languageView = languageView + "</select> </body></html>";

                    this.login.showLanguagePicker(languageView);

                } else {

                    // The single entry is added only while languagePaths is still empty, so a
                    // repeated reply does not append it a second time.
                    if (languageResponse.length() == 1 && this.login.languagePaths.size() == 0) {

                        this.login.languagesLayout.setVisibility(View.GONE);

                        JSONObject loadObject = (JSONObject) languageResponse.get(0);

                        this.login.languageNames.add(0, loadObject.get("language")
                                .toString()
                                .trim());

                        this.login.languagePaths.add(0, loadObject.get("url")
                                .toString()
                                .trim());

                        this.login.enableLoginButton();

                    } else {

                        // An empty array, or a single entry when paths already exist, just hides
                        // the picker and enables login.
                        this.login.languagesLayout.setVisibility(View.GONE);

                        this.login.enableLoginButton();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();

                // A parse failure still enables the login button, so it stays usable even when the
                // list cannot be read.
                this.login.enableLoginButton();
            }

        } else {

            // Any non-200 status records that no languages are available before the server error
            // is shown.
            this.login.app.getPreferences().setLanguagesAvailable(false);

            this.login.showError(this.login.getString(R.string.error_server), 1, true, false);
        }
    }

}
