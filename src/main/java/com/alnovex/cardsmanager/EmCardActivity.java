/*
 * Shows one card in two network steps. EmCardApiService first fetches the card's XML.
 * EmkitCardsMaster.getCardXMLData then gets that card, the app's default colours and
 * displayNotifier, and a success there draws the card. A failure in either step makes the error
 * view visible.
 */
package com.alnovex.cardsmanager;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnovex.cardsmanager.holder.CardResponse;
import com.alnovex.cardsmanager.notifier.CardXMLNotifier;
import com.alnovex.cardsmanager.utils.EmCardApiService;

import java.util.Map;

/**
 * Shows one card (extras card_id and eMpUserId): its details come from the Cards server as XML.
 */
public class EmCardActivity extends Activity {

    private TextView title;
    private TextView description;
    private TextView error;
    private LinearLayout fields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emcard_activity);
        title = findViewById(R.id.emcard_title);
        description = findViewById(R.id.emcard_description);
        error = findViewById(R.id.emcard_error);
        fields = findViewById(R.id.emcard_fields);

        String cardId = getIntent().getStringExtra("card_id");
        String userId = getIntent().getStringExtra("eMpUserId");
        // Null extras are passed on unchanged; getCardDetails puts a null user id into the path as
        // the text "null".
        new EmCardApiService(this).getCardDetails(cardId, userId, new CardXMLNotifier() {
            @Override
            public void onCardXMLSuccess(CardResponse card) {
                EmkitCardsMaster.getInstance(EmCardActivity.this).getCardXMLData(displayNotifier, card,
                        getString(R.string.emcard_background_color), getString(R.string.emcard_text_color));
            }

            @Override
            public void onCardXMLFailure() {
                showError();
            }
        });
    }

    /**
     * Being a field, it exists before onCreate hands it on. Its success moves to the main thread
     * because showCard touches views, and showError moves there itself.
     */
    private final CardXMLNotifier displayNotifier = new CardXMLNotifier() {
        @Override
        public void onCardXMLSuccess(CardResponse card) {
            runOnUiThread(() -> showCard(card));
        }

        @Override
        public void onCardXMLFailure() {
            showError();
        }
    };

    private void showCard(CardResponse card) {
        // Both colours must be strings that Color.parseColor can read, such as "#FF0000"; one it
        // cannot read throws IllegalArgumentException.
        int textColor = Color.parseColor(card.getTextColor());
        findViewById(R.id.emcard_layout).setBackgroundColor(Color.parseColor(card.getBackgroundColor()));
        title.setText(card.getTitle());
        title.setTextColor(textColor);
        description.setText(card.getDescription());
        description.setTextColor(textColor);
        // getFields is a LinkedHashMap, so the lines come in the order the fields were put; each
        // is "label: value" and goes below any lines already shown.
        for (Map.Entry<String, String> field : card.getFields().entrySet()) {
            TextView line = new TextView(EmCardActivity.this);
            line.setText(field.getKey() + ": " + field.getValue());
            line.setTextColor(textColor);
            fields.addView(line);
        }
    }

    private void showError() {
        runOnUiThread(() -> error.setVisibility(View.VISIBLE));
    }
}
