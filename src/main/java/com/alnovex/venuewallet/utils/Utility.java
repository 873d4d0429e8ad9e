package com.alnovex.venuewallet.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.alnovex.venuewallet.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * The wallet's view helpers: codes drawn as bitmaps, resources named by the server's config,
 * fonts and dialogs.
 */
public class Utility {

    /**
     * Draws text as a code of the given size: "QR" gives a QR code, anything else a Code 128 bar
     * code. Null when the text can't be encoded.
     */
    public static Bitmap generateBarCodeImage(Context context, String text, int width, int height, String type) {
        BarcodeFormat format = "QR".equalsIgnoreCase(type) ? BarcodeFormat.QR_CODE : BarcodeFormat.CODE_128;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The drawable of that name, or 0. */
    public static int getResourceId(String name, Context context) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** The font of that name in the assets' fonts folder; the default font when there is none. */
    public static Typeface getFontTypeface(Context context, String fontName) {
        if (fontName == null || fontName.trim().isEmpty()) {
            return Typeface.DEFAULT;
        }
        try {
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    /** A message with an OK button. */
    public static void showAlertDialog(Context context, String message) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.venue_wallet_ok_txt), null)
                .show();
    }

    /** A message with an OK button that closes the screen when closeScreen is set. */
    public static void showCustomAlertDialog(final Activity activity, String message, final boolean closeScreen) {
        showDialog(activity, activity, message, closeScreen);
    }

    /** As showCustomAlertDialog, in the wallet's dialog style (for the wallet shown without its header). */
    public static void showWalletDialog(final Activity activity, String message, final boolean closeScreen) {
        showDialog(activity, new ContextThemeWrapper(activity, R.style.AboutDialog), message, closeScreen);
    }

    private static void showDialog(final Activity activity, Context themed, String message, final boolean closeScreen) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(themed)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.venue_wallet_ok_txt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (closeScreen) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /** A message with an OK button, in the wallet's dialog style. */
    public void showInfoDialog(String message, Context context) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AboutDialog))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.venue_wallet_ok_txt), null)
                .show();
    }
}
