/*
 * Screen that shows a UserAgreementFragment; launching ignores a null context and sets no intent
 * flags.
 */
package com.mobile.freewifi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mobile.freewifi.R;
import com.mobile.freewifi.fragment.UserAgreementFragment;

public class UserAgreementActivity extends BaseActivity {

    public static void start(final Context context){
        if (context != null) {
            Intent intent = new Intent(context, UserAgreementActivity.class);
            context.startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This screen uses activity_user_agreement rather than default_layout, which must still
        // contain container_layout for the fragment.
        setContentView(R.layout.activity_user_agreement);
        UserAgreementFragment userAgreementFragment = UserAgreementFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.container_layout, userAgreementFragment).commit();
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
