/*
 * Lets the user connect or disconnect the Facebook account through SharingManager with one button
 * whose label follows the state. update() asks the manager for the current state each time instead
 * of keeping it, and runs on creation, after a disconnect and when a connect finishes or is
 * cancelled. Activity results are handed to the manager, so a connect flow it starts from this
 * activity can complete.
 */
package com.dradatro.android.pushup.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradatro.android.common.sharing.provider.SharingManager;
import com.dradatro.android.squats.lite.R;

/**
 * The social network account (Facebook): shows whether it is connected and connects or disconnects it.
 */
public class SocialNetworkSettingsActivity extends Activity {

    private TextView status;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_network_settings);
        status = (TextView) findViewById(R.id.social_facebook_status);
        button = (Button) findViewById(R.id.social_facebook_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharingManager sharingManager = SharingManager.getInstance(SocialNetworkSettingsActivity.this);
                // The click toggles: disconnect is immediate, so the view refreshes at once, while
                // connect reports later through the callback.
                if (sharingManager.isConnected()) {
                    sharingManager.disconnect();
                    update();
                } else {
                    sharingManager.connect(SocialNetworkSettingsActivity.this, new SharingManager.Callback() {
                        @Override
                        public void onConnected(Bundle profile) {
                            update();
                        }

                        @Override
                        public void onCancelled() {
                            update();
                        }

                        // On error a toast is shown and update() is not called, so the status and
                        // button texts stay as they were.
                        @Override
                        public void onError(String message) {
                            Toast.makeText(SocialNetworkSettingsActivity.this, R.string.social_connect_failed, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        update();
    }

    private void update() {
        boolean connected = SharingManager.getInstance(this).isConnected();
        status.setText(connected ? R.string.social_connected : R.string.social_not_connected);
        button.setText(connected ? R.string.social_disconnect : R.string.social_connect);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on with its request code; the manager decides which ones belong
        // to its connect flow.
        SharingManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
    }
}
