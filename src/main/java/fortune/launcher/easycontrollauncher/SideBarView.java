/*
 * Draws the 27 letters in equal slots down the visible height and maps touches to slots.
 * touchedIndex links the two: onTouchEvent sets it and invalidates, and onDraw paints that slot in
 * the theme colour. A new slot is reported once to the listener and shown in HomeFragment's static
 * letter view, which release or cancel hides.
 */
package fortune.launcher.easycontrollauncher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter side bar of the song list. It shows A to Z and "#" from top to bottom, the sort keys
 * that SongLoadTask gives, over the part of the bar that is on screen. A touch or a drag reports
 * the letter under the finger, and HomeFragment's letter bubble shows it while the bar is touched.
 */
public class SideBarView extends View {

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnLetterChangedListener listener;
    /**
     * -1 while untouched; otherwise an index into LETTERS.
     */
    private int touchedIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect visible = new Rect();

    public SideBarView(Context context) {
        super(context);
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    /** Height of one letter's slot: the visible height of the bar shared by the letters. */
    private float slotHeight() {
        // If the bar is partly off screen, the slots share only its visible part, so every letter
        // stays reachable; 540 visible pixels give 20-pixel slots.
        int height = getLocalVisibleRect(visible) ? visible.bottom : getHeight();
        return (float) height / LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = slotHeight();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(slot * 0.8f, getWidth() * 0.6f));
        for (int i = 0; i < LETTERS.length; i++) {
            // themeColor must be hex digits without '#', because the '#' is prefixed here.
            paint.setColor(i == touchedIndex ? Color.parseColor("#" + MainActivity.themeColor) : Color.DKGRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, slot * i + slot * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped to 0..26, so a finger above or below the bar reports A or #; y 530 with 20-pixel
        // slots gives 26.
        int index = Math.max(0, Math.min((int) (event.getY() / slotHeight()), LETTERS.length - 1));
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchedIndex = -1;
            if (HomeFragment.letterView != null) {
                HomeFragment.letterView.setVisibility(View.GONE);
            }
        } else if (index != touchedIndex) {
            touchedIndex = index;
            if (listener != null) {
                listener.onLetterChanged(LETTERS[index]);
            }
            if (HomeFragment.letterView != null) {
                HomeFragment.letterView.setText(LETTERS[index]);
                HomeFragment.letterView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Consuming the down event keeps the move and up events coming.
        return true;
    }
}
