/*
 * start puts mid into the intent under ActivityConfig.EXTRA_UID. onCreate reads it back and passes
 * it to the repository's "/user/info" call. On success it writes the user's nickname and fans
 * count into one TextView through the user_page string. Until the reply arrives, the page is an
 * empty text view.
 */
package com.lormedex.feizao.onevone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.gj.basemodule.common.ActivityConfig;
import com.gj.basemodule.rx.BaseObserver;
import com.google.gson.JsonObject;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.live.api.SocialLiveRepository;

/**
 * Another user's page: the user's info from the server.
 */
public class OVOOtherActivity extends BaseFragmentActivity {

    public static void start(Activity activity, String mid) {
        activity.startActivity(new Intent(activity, OVOOtherActivity.class).putExtra(ActivityConfig.EXTRA_UID, mid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView info = new TextView(this);
        setContentView(info);
        SocialLiveRepository.getInstance().call("/user/info", null, getIntent().getStringExtra(ActivityConfig.EXTRA_UID), null, null)
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject user) {
                        // Reads nickname as a string and fans as an int; user_page takes them in
                        // that order.
                        info.setText(getString(R.string.user_page, user.get("nickname").getAsString(), user.get("fans").getAsInt()));
                    }
                });
    }
}
