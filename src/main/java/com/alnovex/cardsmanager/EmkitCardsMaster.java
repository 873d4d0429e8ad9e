/*
 * A single shared instance serves card features: list, delete, XML parsing, and opening a card's
 * detail screen. Each call to getInstance replaces the static context, and every method reads that
 * context to build an EmCardApiService or EmCardUtility or to start EmCardActivity. getInstance
 * must therefore run before any method, and later calls switch all methods to the newest context.
 * Network results come back through the caller's notifier, and the user id for deletion is read
 * from InitV2Utility.
 */
package com.alnovex.cardsmanager;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.alnovex.cardsmanager.holder.CardResponse;
import com.alnovex.cardsmanager.holder.Cards;
import com.alnovex.cardsmanager.notifier.CardListNotifier;
import com.alnovex.cardsmanager.notifier.CardXMLNotifier;
import com.alnovex.cardsmanager.notifier.EmCardDeleteNotifier;
import com.alnovex.cardsmanager.utils.EmCardApiService;
import com.alnovex.cardsmanager.utils.EmCardUtility;
import com.alnovex.initv2.utility.InitV2Utility;
import com.lanmefen.utils.logs.Logger;

import java.util.HashMap;

public class EmkitCardsMaster {
    public static EmkitCardsMaster emkitCardsMaster;
    public static Context context;

    /**
     * The context is overwritten on every call, even when the instance already exists, so it
     * always holds the most recent context passed in.
     */
    public static EmkitCardsMaster getInstance(Context context) {
        EmkitCardsMaster.context = context;
        if (emkitCardsMaster == null) {
            emkitCardsMaster = new EmkitCardsMaster();
        }
        return emkitCardsMaster;
    }

    public EmkitCardsMaster() {

    }


    public void init() {
    }


    /**
     * Parsing is delegated entirely to EmCardUtility, which delivers the result through the given
     * notifier.
     */
    public void getCardXMLData(final CardXMLNotifier notifier, CardResponse cards, String backgroundColor, String textColor) {

        EmCardUtility.getInstance(context).parseXML(notifier, cards, backgroundColor,textColor);
    }

    public void getCardIDDetails(String cardID, String emUserId){
        Intent intent = new Intent(context, EmCardActivity.class);
        // The stored context may be an application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from outside an activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("card_id", cardID);
        intent.putExtra("eMpUserId", emUserId);
        context.startActivity(intent);
    }

    public void getCardList(final String userId, final CardListNotifier notifier) {
        Logger.d("Log Event","getCardList");
        Logger.d("Testing","30072018 EmkitCardMaster");

        EmCardApiService emCardApiService = new EmCardApiService(context);
        // This wrapper passes both success and failure straight through to the caller's notifier,
        // with the same response object.
        emCardApiService.getCardList(userId, new CardListNotifier()
        {

			@Override
			public void onCardListSuccess(Cards cardResponse)
			{
                Gson gson = new Gson();
                String json = gson.toJson(cardResponse);
                notifier.onCardListSuccess(cardResponse);
            }

			@Override
			public void onCardListFailure() {
				notifier.onCardListFailure();
			}
		});
    }

    public void deleteCard(String cardId, EmCardDeleteNotifier notifier) {
        HashMap<String,String> deleteCardMap = new HashMap<>();
        deleteCardMap.put("card_id",cardId);
        // The user id is not a parameter; it comes from the InitV2Utility user id, so that utility
        // must already hold one.
        deleteCardMap.put("eMpUserId",getSDKUserId());

        EmCardApiService emCardApiService = new EmCardApiService(context);
        emCardApiService.deleteCardDetailsById(deleteCardMap, notifier);
    }

    public String getSDKUserId(){
        InitV2Utility utility = InitV2Utility.getInstance(context);
        String userId = utility.getEmp2UserId();
        return userId;
    }

}
