// Stand-in for the sign-in and payment screens of outside services: the user allows or cancels.
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.UUID;

public class StandInScreen extends Activity {

    public static Intent intent(Context context, String service, String kind) {
        return new Intent(context, StandInScreen.class).putExtra("service", service).putExtra("kind", kind);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String service = getIntent().getStringExtra("service");
        final boolean signin = "signin".equals(getIntent().getStringExtra("kind"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(signin ? "Sign in with " + service + "?" : service + " payment cannot be made here");
        root.addView(title);
        if (signin) {
            Button allow = new Button(this);
            allow.setText("Allow");
            allow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences prefs = getSharedPreferences("standin", MODE_PRIVATE);
                    String userId = prefs.getString(service + "_user_id", null);
                    if (userId == null) {
                        userId = String.valueOf(1000000000L + (new SecureRandom().nextLong() & Long.MAX_VALUE) % 9000000000L);
                        prefs.edit().putString(service + "_user_id", userId).commit();
                    }
                    System.out.println("[standin] " + service + " sign-in allowed, user " + userId);
                    setResult(RESULT_OK, new Intent().putExtra("user_id", userId)
                            .putExtra("token", UUID.randomUUID().toString()));
                    finish();
                }
            });
            root.addView(allow);
        }
        Button cancel = new Button(this);
        cancel.setText(signin ? "Cancel" : "Close");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("[standin] " + service + (signin ? " sign-in cancelled" : " payment closed"));
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }
}
