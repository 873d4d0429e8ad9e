/*
 * Reads a card's XML with an Android pull parser into the given CardResponse, changing it in
 * place. It then calls the notifier once: failure when no card tag was seen or the read threw,
 * otherwise success with missing colours filled from the defaults.
 */
package com.alnovex.cardsmanager.utils;

import android.content.Context;
import android.util.Xml;

import com.alnovex.cardsmanager.holder.CardResponse;
import com.alnovex.cardsmanager.notifier.CardXMLNotifier;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads a card's XML:
 * {@code <card id=".."><title/><description/><style backgroundColor=".." textColor=".."/><field label="..">value</field>...</card>}.
 */
public class EmCardUtility {

    private static EmCardUtility instance;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards; the
     * context is not kept.
     */
    public static EmCardUtility getInstance(Context context) {
        if (instance == null) {
            instance = new EmCardUtility();
        }
        return instance;
    }

    /**
     * Fills the card from its XML; the colours given stand where the card names none. XML that
     * can't be read, or that holds no card, is a failure.
     */
    public void parseXML(CardXMLNotifier notifier, CardResponse cards, String backgroundColor, String textColor) {
        boolean found = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A missing XML is read as an empty text, which leaves found false and so ends in
            // failure.
            parser.setInput(new StringReader(cards.getCardXML() == null ? "" : cards.getCardXML()));
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Tags are matched by name wherever they stand, not only inside card. nextText
                // needs an element that holds only text and throws if it holds child tags.
                switch (parser.getName()) {
                    case "card":
                        found = true;
                        if (parser.getAttributeValue(null, "id") != null) {
                            cards.setCard_id(parser.getAttributeValue(null, "id"));
                        }
                        break;
                    case "title":
                        cards.setTitle(parser.nextText().trim());
                        break;
                    case "description":
                        cards.setDescription(parser.nextText().trim());
                        break;
                    case "style":
                        cards.setBackgroundColor(parser.getAttributeValue(null, "backgroundColor"));
                        cards.setTextColor(parser.getAttributeValue(null, "textColor"));
                        break;
                    case "field":
                        // A repeated label replaces the earlier value but keeps its first place; a
                        // field without a label is stored under a null key.
                        cards.getFields().put(parser.getAttributeValue(null, "label"), parser.nextText().trim());
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception fails the whole read, even after a card tag was seen, yet values
            // already set on the card stay there.
            found = false;
        }
        if (!found) {
            notifier.onCardXMLFailure();
            return;
        }
        // Example: backgroundColor="" and textColor="#000000" with defaults A and B give
        // background A and text "#000000".
        if (cards.getBackgroundColor() == null || cards.getBackgroundColor().isEmpty()) {
            cards.setBackgroundColor(backgroundColor);
        }
        if (cards.getTextColor() == null || cards.getTextColor().isEmpty()) {
            cards.setTextColor(textColor);
        }
        notifier.onCardXMLSuccess(cards);
    }
}
