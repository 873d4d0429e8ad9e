/*
 * Loads the user's cards into a list when created and keeps the list, and a line for empty or
 * failed loads, in step with the answers that arrive later. The cards ArrayList backs the adapter,
 * so each change is made to it and then shown through showCards. A row tap asks EmkitCardsMaster
 * for that card's details. Each row's Delete button asks it to delete the card, and only a success
 * answer removes the row.
 */
package com.alnovex.cardsmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnovex.cardsmanager.holder.CardResponse;
import com.alnovex.cardsmanager.holder.Cards;
import com.alnovex.cardsmanager.notifier.CardListNotifier;
import com.alnovex.cardsmanager.notifier.EmCardDeleteNotifier;

import java.util.ArrayList;

/**
 * The user's cards: a tap opens the card (EmCardActivity), Delete removes it on the server and
 * from the list.
 */
public class CardListActivity extends Activity {

    /**
     * The adapter shows this same ArrayList, so change it only on the main thread and call
     * notifyDataSetChanged after each change.
     */
    private final ArrayList<CardResponse> cards = new ArrayList<>();
    private ArrayAdapter<CardResponse> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emcard_list_activity);
        emptyView = findViewById(R.id.emcard_list_empty);
        ListView list = findViewById(R.id.emcard_list);
        adapter = new ArrayAdapter<CardResponse>(this, R.layout.emcard_list_item, cards) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when the list offers one, so the delete listener is set
                // again on every bind; a reused row then deletes the card it now shows, not the
                // one it showed before.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.emcard_list_item, parent, false);
                final CardResponse card = getItem(position);
                ((TextView) row.findViewById(R.id.emcard_item_title)).setText(card.getTitle());
                ((TextView) row.findViewById(R.id.emcard_item_description)).setText(card.getDescription());
                row.findViewById(R.id.emcard_item_delete).setOnClickListener(v -> deleteCard(card));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            EmkitCardsMaster master = EmkitCardsMaster.getInstance(this);
            master.getCardIDDetails(cards.get(position).getCard_id(), master.getSDKUserId());
        });

        EmkitCardsMaster master = EmkitCardsMaster.getInstance(this);
        master.getCardList(master.getSDKUserId(), new CardListNotifier() {
            @Override
            public void onCardListSuccess(Cards cardResponse) {
                // runOnUiThread runs at once when already on the main thread and posts otherwise;
                // either way the list is changed only there.
                runOnUiThread(() -> {
                    cards.clear();
                    cards.addAll(cardResponse.getCards());
                    showCards();
                });
            }

            @Override
            public void onCardListFailure() {
                runOnUiThread(() -> {
                    emptyView.setText(R.string.emcard_load_failed);
                    emptyView.setVisibility(View.VISIBLE);
                });
            }
        });
    }

    private void deleteCard(final CardResponse card) {
        EmkitCardsMaster.getInstance(this).deleteCard(card.getCard_id(), new EmCardDeleteNotifier() {
            @Override
            public void onCardDeleteSuccess() {
                runOnUiThread(() -> {
                    // remove matches by equals, which CardResponse does not override, so only this
                    // exact object goes; after a reload the object is no longer in the list and
                    // nothing is removed.
                    cards.remove(card);
                    showCards();
                });
            }

            @Override
            public void onCardDeleteFailure() {
                runOnUiThread(() -> Toast.makeText(CardListActivity.this, R.string.emcard_delete_failed,
                        Toast.LENGTH_SHORT).show());
            }
        });
    }

    private void showCards() {
        adapter.notifyDataSetChanged();
        // Resets the text to the empty message, which replaces a load-failure text shown earlier;
        // the line is shown only when no card is left.
        emptyView.setText(R.string.emcard_empty);
        emptyView.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
