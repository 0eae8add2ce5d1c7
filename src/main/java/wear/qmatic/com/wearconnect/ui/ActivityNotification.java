/*
 * Shows a one-button dialog screen whose title and message come from the launching intent's
 * "title" and "message" extras; the OK button's listener receives this activity, and closeDialog
 * ends the screen with finish.
 */
package wear.qmatic.com.wearconnect.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.raltarel.staffapp.R;

public class ActivityNotification extends WearBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_dialog);
		TextView tv_title = findViewById(R.id.tv_title);
		TextView tv_message = findViewById(R.id.tv_message);
		Button btn_ok = findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new NotificationOkListener(this));
		Bundle bundle = getIntent().getExtras();
		// Without extras, both text views keep whatever text the layout gives them.
		if(bundle != null) {
			tv_title.setText(bundle.getString("title"));
			tv_message.setText(bundle.getString("message"));
		}

	}

	@Override
	public void closeDialog() {
		finish();
	}

}
