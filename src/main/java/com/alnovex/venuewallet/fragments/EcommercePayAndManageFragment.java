/*
 * Shows the user's saved cards and leads to paying with one, adding a card or opening the full
 * wallet. When the view is created, it fetches the wallet config and then the cards, and stores
 * both in VenueWalletManager. The cards are requested only after the config arrives, so the config
 * is already set by the time a card can be tapped. The callbacks stop early when the fragment no
 * longer has an activity. Each navigation replaces the container's fragment, adds it to the back
 * stack under its tag and passes the config in its arguments.
 */
package com.alnovex.venuewallet.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovex.venuewallet.R;
import com.alnovex.venuewallet.VenueWalletManager;
import com.alnovex.venuewallet.holder.VenueWalletCardsListNotifier;
import com.alnovex.venuewallet.model.EcommerceConfigData;
import com.alnovex.venuewallet.model.EmvPaymentProvider;
import com.alnovex.venuewallet.model.VenueWalletCardsData;
import com.alnovex.venuewallet.notifiers.EcommerceConfigDataNotifier;
import com.alnovex.venuewallet.utils.EcommerceWalletUtility;
import com.alnovex.venuewallet.utils.Utility;

import java.util.ArrayList;

/**
 * Pay and manage: the user's cards, each paying with its code (EcommerceWalletPayFragment), with
 * adding a card (after the terms, when the config has terms not yet accepted) and the whole
 * wallet to manage the cards.
 */
public class EcommercePayAndManageFragment extends Fragment {

    private View view;
    /**
     * This is the parent passed to onCreateView. show() replaces fragments into its id, so every
     * navigation depends on it being non-null.
     */
    private ViewGroup container;
    /**
     * The config stays null until the config request succeeds. cardType and openAddCard both work
     * without it.
     */
    private EcommerceConfigData config;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ecom_pay_and_manage_layout, container, false);
        this.container = container;
        ((RecyclerView) view.findViewById(R.id.pay_manage_cards)).setLayoutManager(new LinearLayoutManager(getActivity()));
        view.findViewById(R.id.pay_manage_add_card).setOnClickListener(v -> openAddCard());
        view.findViewById(R.id.pay_manage_wallet).setOnClickListener(v -> openWallet());
        // The header is in the activity's layout, not the fragment's, so it is shown only when it
        // is found.
        View header = getActivity().findViewById(R.id.main_header_layout);
        if (header != null) {
            header.setVisibility(View.VISIBLE);
        }
        loadCards();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        EcommerceWalletUtility.logScreenViewEvent(getActivity(), "Pay And Manage");
    }

    private void loadCards() {
        final VenueWalletManager manager = VenueWalletManager.getInstance(getActivity());
        manager.getEcommerceWalletConfigData(getActivity(), new EcommerceConfigDataNotifier() {
            @Override
            public void onConfigDataSuccess(EcommerceConfigData configResponse) {
                config = configResponse;
                manager.setConfigResponse(configResponse);
                // The cards request runs only inside the config success callback, so a config
                // failure shows the error and no cards are requested.
                manager.getWalletCards(getActivity(), new VenueWalletCardsListNotifier() {
                    @Override
                    public void onCardsListSuccess(ArrayList<VenueWalletCardsData> mainCardsList) {
                        manager.setMainCardsList(mainCardsList);
                        showCards(mainCardsList);
                    }

                    @Override
                    public void onCardsListFailure() {
                        // A failed card fetch shows the empty-list message, not an error dialog.
                        // Only a token failure shows a dialog.
                        showCards(new ArrayList<VenueWalletCardsData>());
                    }

                    @Override
                    public void getRefreshTokenFailure(String msg) {
                        failed(msg);
                    }
                });
            }

            @Override
            public void onConfigDataFailure() {
                // This check comes before getString, which needs the fragment to be attached.
                if (getActivity() == null) {
                    return;
                }
                failed(getString(R.string.ecom_error_message));
            }

            @Override
            public void onRefreshTokenFailure(String message) {
                failed(message);
            }
        });
    }

    private void failed(String message) {
        if (getActivity() == null) {
            return;
        }
        // The spinner is hidden before the dialog appears, so the screen doesn't keep loading
        // behind it.
        view.findViewById(R.id.ecom_progressbar).setVisibility(View.GONE);
        Utility.showCustomAlertDialog(getActivity(), message, true);
    }

    private void showCards(ArrayList<VenueWalletCardsData> cards) {
        if (getActivity() == null) {
            return;
        }
        view.findViewById(R.id.ecom_progressbar).setVisibility(View.GONE);
        // Each load builds a new adapter over the list it is given.
        view.findViewById(R.id.pay_manage_empty).setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
        ((RecyclerView) view.findViewById(R.id.pay_manage_cards)).setAdapter(new CardsAdapter(cards));
    }

    /** The name that the config gives the card's operator, else the card's own. */
    private String cardType(VenueWalletCardsData card) {
        // The first config item whose operator equals the card's operator gives the name. With no
        // config, or no match, the card's own operator name is used.
        if (config != null && config.getConfigDict() != null && config.getConfigDict().getCreditCards() != null
                && config.getConfigDict().getCreditCards().getItems() != null) {
            for (int i = 0; i < config.getConfigDict().getCreditCards().getItems().size(); i++) {
                if (card.getOperator() != null && card.getOperator().equals(config.getConfigDict().getCreditCards().getItems().get(i).getOperator())) {
                    return config.getConfigDict().getCreditCards().getItems().get(i).getCardName();
                }
            }
        }
        return card.getOperatorName();
    }

    private void pay(VenueWalletCardsData card) {
        EcommerceWalletPayFragment payFragment = new EcommerceWalletPayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("configResponse", config);
        bundle.putString("cardId", card.getId());
        // The card's last four digits are passed under the key "profileID".
        bundle.putString("profileID", card.getLast4());
        bundle.putString("cardType", cardType(card));
        payFragment.setArguments(bundle);
        show(payFragment, "walletPayFragment");
    }

    private void openAddCard() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("configResponse", config);
        // This is true only when the manager holds a non-empty card list. A null list counts as no
        // cards.
        bundle.putBoolean("isDebitAndCreditCardPresent", VenueWalletManager.getInstance(getActivity()).getMainCardsList() != null
                && !VenueWalletManager.getInstance(getActivity()).getMainCardsList().isEmpty());
        // Acceptance of the terms is stored as the "ecom_terms" flag in private preferences. It
        // defaults to false, so a first run counts as not accepted.
        boolean accepted = getActivity().getSharedPreferences("ecomWallet", Context.MODE_PRIVATE).getBoolean("ecom_terms", false);
        String tos = config != null && config.getConfigDict() != null ? config.getConfigDict().getTermsOfService() : null;
        // Example: terms not accepted and terms text of only spaces trims to nothing, so the
        // add-card screen opens directly. Non-blank text opens the terms screen, with the text
        // passed in its arguments.
        if (!accepted && tos != null && tos.trim().length() > 0) {
            bundle.putString("tos", tos);
            EcommerceTCFragment tcFragment = new EcommerceTCFragment();
            tcFragment.setArguments(bundle);
            show(tcFragment, "tosFragment");
        } else {
            // The integer string resource chooses the add-card screen: EcommerceVantivAddCard when
            // it equals EmvPaymentProvider.VANTIV's value, otherwise the generic add screen. A
            // value that isn't a number throws NumberFormatException here.
            Fragment addCard = Integer.parseInt(getString(R.string.emvwallet_payment_provider)) == EmvPaymentProvider.VANTIV.value
                    ? new EcommerceVantivAddCard() : new EcommerceWalletAddFragment();
            addCard.setArguments(bundle);
            show(addCard, "walletAddFragment");
        }
    }

    /** The whole wallet, where cards are edited and deleted and benefits shown. */
    private void openWallet() {
        Fragment wallet = EcommerceWalletMainFragment.newInstance();
        // This keeps any arguments that newInstance set and adds "from" = "normal" to them,
        // instead of replacing them.
        Bundle bundle = wallet.getArguments() != null ? wallet.getArguments() : new Bundle();
        bundle.putString("from", "normal");
        wallet.setArguments(bundle);
        show(wallet, "normal_wallet");
    }

    private void show(Fragment fragment, String name) {
        // show() is called only from click handlers, which run while the fragment is attached.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), fragment, name)
                .addToBackStack(name)
                .commit();
    }

    /**
     * This is an inner class so that binding can call the fragment's cardType and pay. Rows reuse
     * the wallet card layout with an anonymous holder, since no views are cached.
     */
    private class CardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<VenueWalletCardsData> cards;

        CardsAdapter(ArrayList<VenueWalletCardsData> cards) {
            this.cards = cards;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ecom_wallet_card_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final VenueWalletCardsData card = cards.get(position);
            ((TextView) holder.itemView.findViewById(R.id.card_item_name)).setText(cardType(card));
            ((TextView) holder.itemView.findViewById(R.id.card_item_detail)).setText("•••• " + card.getLast4());
            ((ImageView) holder.itemView.findViewById(R.id.card_item_image)).setImageResource(R.drawable.genericcard);
            // Every row shows the last four digits after a mask and the generic image. A tap opens
            // the pay screen for that row's card.
            holder.itemView.setOnClickListener(v -> pay(card));
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }
}
