/*
 * Signs the user in to the third-party ticket account. validateUser checks the email and password
 * fields and encrypts the password into cipherText. callAPI then runs the identity auto sign-in;
 * on success, it posts the username, the encrypted password, the names and the identity GUID to
 * the sign-in service. If another component has registered a sign-in notifier on the shared
 * EmvenueExternalTicketMaster, that notifier is told success or failure, cleared, and the screen
 * closes. Without a notifier, errors show a dialog, and success saves the patron info and opens
 * the tickets screen.
 */
package com.alnovex.emvenue.tickets.thirdparty.paciolan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.alnovex.emvenue.R;
import com.alnovex.emvenue.tickets.EmvenueExternalTicketMaster;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmkitPaciolanInfo;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.holder.EmvenueTpMyTicketsSigninResponse;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.notifier.EmvenueTpSiginResponseNotifier;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.utils.EmvenueTpAESEncryption;
import com.alnovex.emvenue.tickets.thirdparty.paciolan.utils.EmvenueTpAPIService;
import com.alnovex.emvenue.utils.EmvenueUtility;
import com.alnovex.venueidentity.core.IdentityConfig;
import com.alnovex.venueidentity.holder.VzLoginNotifier;
import com.alnovex.venueidentity.model.VzUserProfile;
import com.alnovex.venueidentity.utils.IdentityUtility;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class EmvenueTpSigninActivity extends AppCompatActivity{

    EditText tpEmail,tpPassword;
    Button tpSignin;
    ImageView backButton;
    TextView forgotPassword,emvenue_tp_activate_account;

    /**
     * The cipher settings here are used by validateUser to build the AES key that encrypts the
     * password.
     */
    private static final String cipherTransformation = "AES/CBC/PKCS5PADDING";
    private static final String aesEncryptionAlgorithem = "AES";
    private static final String encryptionKey = "REPLACE_WITH_KEY";
    private static final String characterEncoding = "UTF-8";
    /**
     * validateUser writes this field and callAPI reads it later. If encryption throws, it keeps
     * whatever it held before, which is empty on the first attempt.
     */
    byte[] cipherText = {};

    ProgressBar emvenueTpProgressBar;
    Context context;
    /**
     * This is the name of the SharedPreferences file where saveSignInResponse stores the patron
     * info.
     */
    private static final String MY_PATRON_ID = "emkit_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emvenue_tp_signin);
        context = this;

        tpEmail = findViewById(R.id.emvenue_tp_email);
        tpPassword = findViewById(R.id.emvenue_tp_password);
        tpSignin = findViewById(R.id.emvenue_tp_sigin_btn);
        backButton = (ImageView)findViewById(R.id.back_button);
        forgotPassword =  (TextView)findViewById(R.id.forgot_password);
        emvenue_tp_activate_account = (TextView)findViewById(R.id.emvenue_tp_activate_account);
        emvenueTpProgressBar = (ProgressBar)findViewById(R.id.emvenuetp_signin_progressbar);

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentforgotpassword = new Intent(EmvenueTpSigninActivity.this, EmvenueTpForgotPasswordActivity.class);
                intentforgotpassword.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EmvenueTpSigninActivity.this.startActivity(intentforgotpassword);
            }
        });

        emvenue_tp_activate_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentActivate = new Intent(EmvenueTpSigninActivity.this, EmvenueTpActivateActivity.class);
                intentActivate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EmvenueTpSigninActivity.this.startActivity(intentActivate);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        tpSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validateUser calls callAPI only when both fields pass its checks.
                validateUser();
            }
        });

    }

    /**
     * Starts the two-step sign-in: first the identity auto sign-in, then the ticket service call.
     * The service call runs only inside the identity success callback.
     */
    void callAPI(){
        // Each of the result callbacks below hides this bar again, whether the call succeeds or
        // fails.
        emvenueTpProgressBar.setVisibility(View.VISIBLE);
        IdentityConfig
                .buildIdentityCore(context)
                .autoSignIn(new VzLoginNotifier() {
                    @Override
                    public void onSuccess(VzUserProfile user) {
                        Log.d("Login Successful","login Successful");
                        Map<String, String> params = new HashMap<String, String>();
                        String firstname = "";
                        String lastname = "";

                        if (tpEmail.getText() != null) {
                            params.put("username", "" + tpEmail.getText());
                        }
                        if (tpPassword.getText() != null) {
                            // The value sent is the hex form of cipherText from validateUser, not
                            // the typed text. This is why validateUser must run before this
                            // method.
                            params.put("password", EmvenueTpAESEncryption.bytesToHex(cipherText) + "");

                        }
                        firstname=user.getFirstName();
                        lastname=user.getLastName();

                        // A name is added only when it is non-null. A missing name therefore omits
                        // the key, rather than sending the text "null".
                        if(firstname!=null)
                            params.put("firstName",""+firstname);
                        if(lastname!=null)
                            params.put("lastName",""+lastname);

                        params.put("identityGUID",user.getUuid());

                        // The map becomes a flat JSON object. Because it is a HashMap, the key
                        // order in the body is not fixed.
                        final String requestBody = new JSONObject(params).toString();
                        String url = "";


                        new EmvenueTpAPIService(EmvenueTpSigninActivity.this).verifySigninDetails(requestBody, url, new EmvenueTpSiginResponseNotifier() {
                            @Override
                            public void onResponseSuccess(EmvenueTpMyTicketsSigninResponse payload) {
                                emvenueTpProgressBar.setVisibility(View.GONE);

                                if (payload != null) {

                                    // When a code is present, it marks a result to check; when
                                    // there is no code, the result counts as success.
                                    if (payload.getCode() != null) {
                                        // The code must be numeric, or parseInt throws. For
                                        // example, "1001" takes the failure path, while "500" only
                                        // hides the progress bar and leaves the screen open with
                                        // no message.
                                        if (Integer.parseInt(payload.getCode()) > 1000) {
                                            if (EmvenueExternalTicketMaster.getInstance(EmvenueTpSigninActivity.this).getEmvenueSignInNotifier() != null) {
                                                EmvenueExternalTicketMaster.getInstance(EmvenueTpSigninActivity.this).getEmvenueSignInNotifier().onFailure();
                                                // The notifier is cleared before finish. This stops
                                                // onDestroy from reporting a second failure to the
                                                // same caller.
                                                EmvenueExternalTicketMaster.getInstance(EmvenueTpSigninActivity.this).setEmvenueSignInNotifier(null);
                                                finish();
                                            } else {
                                                displayErrorDialog(payload.getMessage());
                                            }
                                        }

                                    } else {
                                        if (EmvenueExternalTicketMaster.getInstance(EmvenueTpSigninActivity.this).getEmvenueSignInNotifier() != null) {
                                            EmvenueExternalTicketMaster.getInstance(EmvenueTpSigninActivity.this).getEmvenueSignInNotifier().onSuccess();
                                            EmvenueExternalTicketMaster.getInstance(EmvenueTpSigninActivity.this).setEmvenueSignInNotifier(null);
                                            finish();
                                        } else {
                                            // Only the patron email and id from the response are
                                            // kept. saveSignInResponse stores them for the tickets
                                            // screens to read.
                                            EmkitPaciolanInfo emkitPaciolanInfo = new EmkitPaciolanInfo();

                                            emkitPaciolanInfo.setPatronEmail(payload.getPatronEmail());
                                            emkitPaciolanInfo.setPatronId(payload.getPatronId());
                                            saveSignInResponse(emkitPaciolanInfo);

                                            Intent emvenueintent = new Intent(EmvenueTpSigninActivity.this, EmvenueTpTicketsActivity.class);
                                            emvenueintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            EmvenueTpSigninActivity.this.startActivity(emvenueintent);
                                            finish();
                                        }
                                    }
                                } else if (EmvenueExternalTicketMaster.getInstance(EmvenueTpSigninActivity.this).getEmvenueSignInNotifier() != null) {
                                    EmvenueExternalTicketMaster.getInstance(EmvenueTpSigninActivity.this).getEmvenueSignInNotifier().onFailure();
                                    EmvenueExternalTicketMaster.getInstance(EmvenueTpSigninActivity.this).setEmvenueSignInNotifier(null);
                                    finish();

                                } else {
                                    displayErrorDialog(EmvenueTpSigninActivity.this.getString(R.string.emvenue_tp_unexpected_error));


                                }

                            }

                            @Override
                            public void onResponseFailure() {
                                // The service could not be reached or answered badly. This follows
                                // the same notifier-or-dialog rule as a null payload.
                                Log.d("Login failed","login failed");
                                emvenueTpProgressBar.setVisibility(View.GONE);
                                if (EmvenueExternalTicketMaster.getInstance(EmvenueTpSigninActivity.this).getEmvenueSignInNotifier() != null) {
                                    EmvenueExternalTicketMaster.getInstance(EmvenueTpSigninActivity.this).getEmvenueSignInNotifier().onFailure();
                                    EmvenueExternalTicketMaster.getInstance(EmvenueTpSigninActivity.this).setEmvenueSignInNotifier(null);
                                    finish();
                                } else {
                                    displayErrorDialog(EmvenueTpSigninActivity.this.getString(R.string.emvenue_tp_unexpected_error));
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(int errorCode, String message) {

                        // The identity sign-in failed, so the ticket service is never called. The
                        // error code and message are not shown; the generic error text is used
                        // instead.
                        Log.d("Login failed","login failed");
                        emvenueTpProgressBar.setVisibility(View.GONE);
                        if (EmvenueExternalTicketMaster.getInstance(EmvenueTpSigninActivity.this).getEmvenueSignInNotifier() != null) {
                            EmvenueExternalTicketMaster.getInstance(EmvenueTpSigninActivity.this).getEmvenueSignInNotifier().onFailure();
                            EmvenueExternalTicketMaster.getInstance(EmvenueTpSigninActivity.this).setEmvenueSignInNotifier(null);
                            finish();
                        } else {
                            displayErrorDialog(EmvenueTpSigninActivity.this.getString(R.string.emvenue_tp_unexpected_error));
                        }
                    }
                });

    }

    /**
     * The dialog's only button dismisses it, so the sign-in screen stays open and the user can
     * retry.
     */
    private void displayErrorDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The info is serialized with Gson into one JSON string under the key "patronInfo". apply
     * writes it in the background, so the next screen may start before the write reaches disk.
     */
    public void saveSignInResponse(EmkitPaciolanInfo emkitpPaciolanInfo) {
        SharedPreferences prefs = getSharedPreferences(MY_PATRON_ID, MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        String emkitp_info = new Gson().toJson(emkitpPaciolanInfo);

        edit.putString("patronInfo", emkitp_info);
        edit.apply();
        emvenueTpProgressBar.setVisibility(View.GONE);
    }

    private void validateUser() {

        if(tpEmail.getText().toString().equals("")||tpEmail.getText().toString().contains(" ")){

            EmvenueUtility.createDialog(EmvenueTpSigninActivity.this,
                    "",
                    getResources().getString(R.string.emvenue_tp_username_infotext), false);
            return;
        }
        else if(tpPassword.getText().toString().equals("")){
            EmvenueUtility.createDialog(EmvenueTpSigninActivity.this,
                    "",
                     getResources().getString(R.string.emvenue_tp_password_infotext), false);
            return;
        }
        else{
            String plainText = tpPassword.getText().toString();

            SecretKeySpec secretKeySpec = null;

            try {
                Cipher.getInstance(cipherTransformation);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            }

            // If UTF-8 were unsupported, secretKeySpec would stay null and encryptText would
            // receive a null key.
            final byte[] encryptionKeyBytes;
            try {
                encryptionKeyBytes = encryptionKey.getBytes(characterEncoding);
                secretKeySpec = new SecretKeySpec(encryptionKeyBytes, aesEncryptionAlgorithem);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                // Exceptions here are caught and printed. This means callAPI below still runs when
                // encryption fails.
                cipherText = EmvenueTpAESEncryption.encryptText(plainText, secretKeySpec);
                EmvenueTpAESEncryption.decryptText(cipherText, secretKeySpec);
            } catch (Exception e) {
                e.printStackTrace();
            }

            IdentityUtility.getInstance(context).getIdentityGUID();
            callAPI();
        }
    }

    /**
     * Finishing after a result clears the notifier first, so this fires only when the screen is
     * destroyed with the notifier still set, such as leaving with the back button. The caller then
     * hears a failure.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EmvenueExternalTicketMaster.getInstance(this).getEmvenueSignInNotifier() != null) {
            EmvenueExternalTicketMaster.getInstance(this).getEmvenueSignInNotifier().onFailure();
            EmvenueExternalTicketMaster.getInstance(this).setEmvenueSignInNotifier(null);
        }
    }
}
