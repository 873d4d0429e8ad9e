package com.alnovex.venuewallet.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.alnovex.venuewallet.model.PaymentCodeObject;
import com.alnovex.venuewallet.notifiers.EmWalletPaymentCodeNotifier;

/**
 * A payment code (QR or bar code) with the ring of its timer: the code stays valid for the
 * configured time (EcommerceWalletUtility's qrCodeTimerTime); a few seconds before the end the
 * notifier is asked to fetch the next code, and at the end it is told that the timer finished.
 * With the mask on, an expired code is veiled until it is refreshed.
 */
public class EmWalletQrCodeView extends View {

    /** Seconds before the end at which the next code is asked for. */
    private static final int ABOUT_TO_FINISH_SECONDS = 5;
    private static final int RING_WIDTH = 12;

    private final EmWalletPaymentCodeNotifier notifier;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PaymentCodeObject paymentCode;
    private Bitmap code;
    private boolean mask;
    private boolean veiled;
    private boolean running;
    private int elapsedSeconds;
    private int totalSeconds;

    public EmWalletQrCodeView(Context context, EmWalletPaymentCodeNotifier notifier) {
        super(context);
        this.notifier = notifier;
    }

    /** Draws the code and, when its timer is on, starts the timer. */
    public void initiatePaymentCodeView(PaymentCodeObject paymentCode, boolean mask) {
        this.paymentCode = paymentCode;
        this.mask = mask;
        refreshQrCode();
    }

    /** Draws the code again from its lookup code and restarts the timer. */
    public void refreshQrCode() {
        if (paymentCode == null) {
            return;
        }
        code = Utility.generateBarCodeImage(getContext(), paymentCode.getLookupCode(), paymentCode.getWidth(),
                paymentCode.getHeight(), paymentCode.getCodeType());
        veiled = false;
        if (paymentCode.isTimerFlag()) {
            startTimer();
        }
        requestLayout();
        invalidate();
    }

    private void startTimer() {
        totalSeconds = EcommerceWalletUtility.getInstance(getContext()).getQrCodeTimerTime();
        elapsedSeconds = 0;
        running = true;
        EcommerceLooper.loop(new EcommerceLooper.TickTask() {
            @Override
            public boolean onTick() {
                elapsedSeconds++;
                if (totalSeconds - elapsedSeconds == ABOUT_TO_FINISH_SECONDS) {
                    notifier.onTimerAboutToBeFinished();
                }
                if (elapsedSeconds >= totalSeconds) {
                    running = false;
                    veiled = mask;
                    invalidate();
                    notifier.onTimerFinished();
                    return false;
                }
                invalidate();
                return true;
            }
        }, 1000);
    }

    public boolean isRunning() {
        return running;
    }

    /** Veils the code (while a new one loads) or shows it again. */
    public void shimmerHandler(boolean show) {
        veiled = show;
        invalidate();
    }

    public void stopPaymentCodeTimer() {
        if (running) {
            running = false;
            EcommerceLooper.stop();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = paymentCode == null ? 0 : paymentCode.getWidth() + 4 * RING_WIDTH;
        int h = paymentCode == null ? 0 : paymentCode.getHeight() + 4 * RING_WIDTH;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (code == null) {
            return;
        }
        float left = (getWidth() - code.getWidth()) / 2f;
        float top = (getHeight() - code.getHeight()) / 2f;
        canvas.drawBitmap(code, left, top, null);
        if (paymentCode.isTimerFlag() && totalSeconds > 0) {
            RectF ring = new RectF(RING_WIDTH, RING_WIDTH, getWidth() - RING_WIDTH, getHeight() - RING_WIDTH);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(RING_WIDTH);
            paint.setColor(color(EcommerceWalletUtility.getInstance(getContext()).getQrTimerFillColor(), Color.LTGRAY));
            canvas.drawRoundRect(ring, RING_WIDTH, RING_WIDTH, paint);
            paint.setColor(color(EcommerceWalletUtility.getInstance(getContext()).getQrTimerProgressColor(), Color.DKGRAY));
            canvas.drawArc(ring, -90, 360f * (totalSeconds - elapsedSeconds) / totalSeconds, false, paint);
        }
        if (veiled) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(220, 200, 200, 200));
            canvas.drawRect(left, top, left + code.getWidth(), top + code.getHeight(), paint);
        }
    }

    private static int color(String value, int fallback) {
        try {
            return value == null ? fallback : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
