package app.codec;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dradatro.android.squats.lite.R;

/**
 * The terms to accept: accepting answers RESULT_OK, declining (or back) RESULT_CANCELED.
 * "extra_accept_required": the terms changed since the user accepted them.
 */
public class TermsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        ((TextView) findViewById(R.id.login_terms_title)).setText(getIntent().getBooleanExtra("extra_accept_required", false)
                ? R.string.login_terms_updated_title : R.string.login_terms_title);
        findViewById(R.id.login_terms_accept).setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });
        // Back leaves the activity's default result, RESULT_CANCELED, the same as declining.
        findViewById(R.id.login_terms_decline).setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
