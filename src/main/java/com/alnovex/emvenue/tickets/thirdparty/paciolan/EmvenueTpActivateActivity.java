/*
 * Builds a one-screen form in code: an e-mail field, an activate button and a message line. A tap
 * sends the trimmed e-mail to the ticketing server's activation call. The reply, or a generic
 * error text, is then written into the message line.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnovex.emvenue.R;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpMyTicketsSigninResponse;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier.EmvenueTpSiginResponseNotifier;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.utils.EmvenueTpAPIService;

/** Activates a patron account: the server e-mails the patron a link to set a password. */
public class EmvenueTpActivateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        final EditText email = new EditText(this);
        email.setHint(R.string.emvenue_tp_recipient_hint);
        root.addView(email);
        Button activate = new Button(this);
        activate.setText(R.string.emvenue_tp_activate);
        root.addView(activate);
        final TextView message = new TextView(this);
        root.addView(message);
        setContentView(root);
        // A new service is built on each tap. Its answers are posted to the main thread, so the
        // callbacks below can set the text view directly. The e-mail is only trimmed before
        // sending; it is not checked here.
        activate.setOnClickListener(v -> new EmvenueTpAPIService(this).activateAccount(email.getText().toString().trim(),
                new EmvenueTpSiginResponseNotifier() {
                    @Override
                    public void onResponseSuccess(EmvenueTpMyTicketsSigninResponse payload) {
                        // This branch also runs for a refused activation whose body carries a
                        // code, so the server's message is shown in that case too.
                        message.setText(payload.getMessage());
                    }

                    @Override
                    public void onResponseFailure() {
                        // Reached only when the server's answer carries no readable code, or when
                        // the request itself failed.
                        message.setText(R.string.emvenue_tp_unexpected_error);
                    }
                }));
    }
}
