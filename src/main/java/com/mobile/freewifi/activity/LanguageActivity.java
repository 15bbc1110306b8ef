/*
 * Language picker whose three buttons each carry a 1-based tag indexing parallel resource arrays
 * of names, language codes and countries. A click applies the locale through LocaleUtil, reports
 * the chosen name and stores a matching mcc preference. It then returns RESULT_OK to the caller
 * and closes. It extends the platform Activity directly, so BaseActivity's lifecycle tracking does
 * not apply here.
 */
package com.mobile.freewifi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.mobile.freewifi.R;
import com.mobile.freewifi.report.LanguageReport;
import com.mobile.freewifi.util.LocaleUtil;
import com.mobile.freewifi.util.PrefsUtil;
import com.mobile.freewifi.widget.TitleLayout;

public class LanguageActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.en).setOnClickListener(this);
        findViewById(R.id.ru).setOnClickListener(this);
        findViewById(R.id.hi).setOnClickListener(this);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.language));
    }

    @Override
    public void onClick(View view) {
        String[] languageNames = getResources().getStringArray(R.array.language_name);
        String[] languages = getResources().getStringArray(R.array.language_value);
        String[] countries = getResources().getStringArray(R.array.language_country);
        // The view tag must parse as a decimal integer; tag "2" gives index 1, the second entry of
        // each array, so all three arrays must stay in the same order.
        int index = Integer.valueOf((String)view.getTag()) - 1;
        LocaleUtil.setLanguage(this, languages[index], countries[index], languageNames[index]);
        LanguageReport.reportLanguageClick(languageNames[index]);
        setMccForLanguage(languages[index]);
        setResult(Activity.RESULT_OK);
        finish();
    }

    public static void start(Fragment fragment) {
        // Request code 1 is what the calling fragment's onActivityResult receives.
        fragment.startActivityForResult(new Intent(fragment.getContext(), LanguageActivity.class),
                1);
    }

    // stores a mobile country code matching the chosen language
    private void setMccForLanguage(String language) {
        // Only the codes en, in and ru are mapped; for any other language code the stored mcc
        // value stays as it was.
        if (TextUtils.equals("en", language)) {
            PrefsUtil.putInt(this, "mcc", 404);
        } else if (TextUtils.equals("in", language)) {
            PrefsUtil.putInt(this, "mcc", 510);
        } else if (TextUtils.equals("ru", language)) {
            PrefsUtil.putInt(this, "mcc", 250);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
