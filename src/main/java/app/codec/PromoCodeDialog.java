/*
 * Takes a promo code and hands it to PromoCodeManager. On success it toasts the server's message
 * and closes; on failure an inline message explains why, and the dialog stays open for another
 * try.
 */
package app.codec;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradatro.android.squats.lite.R;

import java.net.HttpURLConnection;

/**
 * Asks for a promo code and redeems it on the server; closes once it is redeemed, else shows why not.
 */
public final class PromoCodeDialog extends Dialog {

    private final Activity activity;

    public PromoCodeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_promo_code);
        setContentView(R.layout.dialog_promo_code);
        final EditText input = (EditText) findViewById(R.id.promo_code_input);
        final TextView message = (TextView) findViewById(R.id.promo_code_message);
        findViewById(R.id.promo_code_redeem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Surrounding whitespace is trimmed; a blank entry sends nothing and leaves the
                // message as it was.
                String code = input.getText().toString().trim();
                if (code.isEmpty()) {
                    return;
                }
                // Shown at once while the request runs; it is replaced by the error text or goes
                // away with the dialog.
                message.setText(R.string.promo_code_checking);
                PromoCodeManager.getInstance(activity).redeem(code, new ResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, Object response) {
                        Toast.makeText(activity, String.valueOf(response), Toast.LENGTH_LONG).show();
                        dismiss();
                    }

                    @Override
                    public void onError(int statusCode, Exception exception, String error) {
                        // HTTP 404 is read as an unknown code; any other failure, including the
                        // -500 used when the server can't be reached, shows the network error.
                        message.setText(statusCode == HttpURLConnection.HTTP_NOT_FOUND ? R.string.promo_code_invalid : R.string.network_error);
                    }
                });
            }
        });
    }
}
