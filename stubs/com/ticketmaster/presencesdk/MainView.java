/*
 * Stand-in for the Presence SDK's screen (see PresenceSDK): a plain sign-in form with e-mail,
 * password and a sign-in button, or the signed-in member's e-mail.
 */
package com.ticketmaster.presencesdk;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ticketmaster.presencesdk.login.PresenceLoginListener;

public class MainView extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final PresenceSDK sdk = PresenceSDK.getPresenceSDK(requireContext());
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(requireContext());
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        root.addView(title);
        // Once signed in, this screen shows only the stored e-mail, whereas the real SDK's screen
        // goes on to the member's tickets.
        if (sdk.isLoggedIn()) {
            title.setText("Signed in as " + sdk.getMemberEmail());
            return root;
        }
        title.setText("Sign in to your account");
        final EditText email = new EditText(requireContext());
        email.setHint("E-mail");
        email.setTag("email");
        email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(email);
        final EditText password = new EditText(requireContext());
        password.setHint("Password");
        password.setTag("password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(password);
        Button signIn = new Button(requireContext());
        signIn.setText("Sign in");
        signIn.setTag("signin");
        signIn.setTextColor(Color.WHITE);
        signIn.setBackgroundColor(sdk.getBrandingColor());
        // Any e-mail containing an @ with any non-empty password signs in here; the real SDK
        // checks the credentials with its account servers.
        signIn.setOnClickListener(v -> sdk.signIn(email.getText().toString().trim(), password.getText().toString()));
        root.addView(signIn);
        if (sdk.getAccountOption() == PresenceSDK.LoginAccountOption.FORGOT_PASSWORD) {
            TextView forgot = new TextView(requireContext());
            forgot.setText("Forgot password?");
            forgot.setTextColor(Color.BLUE);
            forgot.setPadding(0, 32, 0, 0);
            forgot.setOnClickListener(v -> {
                PresenceLoginListener l = sdk.getLoginListener();
                if (l != null) PresenceSDK.deliver(() -> l.onLoginForgotPasswordClicked(sdk.getBackend()));
            });
            root.addView(forgot);
        }
        final PresenceLoginListener l = sdk.getLoginListener();
        if (l != null) PresenceSDK.deliver(() -> l.onLoginWindowDidDisplay(sdk.getBackend()));
        return root;
    }
}
