/*
 * Decides the first screen: when WXApplication.needPopPrivacy is set it shows a consent dialog
 * that can't be cancelled, otherwise it goes straight to WXMainActivity. Agreeing records the
 * consent, clears the flag, runs the application's two init steps and then opens the main page;
 * declining just closes the splash. On both the direct path and the agree path the splash finishes
 * itself after starting the main page.
 */
package com.telvaren.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telvaren.app.commons.util.AppConfig;
import com.telvaren.app.commons.util.SharedPreferencesUtil;
import com.telvaren.app.privacy.PrivacyConfig;

/**
 * The launcher: asks for privacy consent on the first start, then opens the root page on the launch URL.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the branch, so the flag holds even when the user then declines the dialog.
        WXApplication.hasLoadSplashActivity = true;
        if (WXApplication.needPopPrivacy) {
            showPrivacyDialog();
        } else {
            openMainPage();
        }
    }

    private void showPrivacyDialog() {
        new AlertDialog.Builder(this)
                .setTitle("隐私政策")
                .setMessage("请阅读并同意隐私政策后使用本应用。")
                .setCancelable(false)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The consent is stored in preferences, in PrivacyConfig and in the
                        // in-memory flag, in that order, before startInit1 and startInit2 run.
                        new SharedPreferencesUtil(SplashActivity.this).putValue("IS_YINGYONGBAO_FIRST_STATUS", "true");
                        PrivacyConfig.setAgreePrivacyDialog(true);
                        WXApplication.needPopPrivacy = false;
                        WXApplication.getInstance().startInit1();
                        WXApplication.getInstance().startInit2();
                        openMainPage();
                    }
                })
                .setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private void openMainPage() {
        Intent intent = new Intent(this, WXMainActivity.class);
        // The page is opened on AppConfig's launch URL, flagged as the root page, with isLocal
        // copied from AppConfig.isLaunchLocally().
        intent.setData(Uri.parse(AppConfig.getLaunchUrl()));
        intent.putExtra("is_root", true);
        intent.putExtra("isLocal", AppConfig.isLaunchLocally());
        startActivity(intent);
        // Finishing after startActivity removes the splash from the back stack, so Back from the
        // main page does not return to it.
        finish();
    }
}
