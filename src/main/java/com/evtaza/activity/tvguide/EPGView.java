/*
 * Draws a TV guide. Channel names fill the left quarter, and to their right runs a two-hour
 * timeline of each channel's programmes, under a header of half-hour labels and with a red line at
 * the current time. Touch gestures and D-pad keys move the selected row and the time window, and
 * each action is reported to the listener along with the programme airing now. The fields start
 * (the time at the timeline's left edge) and sy (the vertical scroll) are the state shared by
 * input handling and onDraw.
 */
package com.evtaza.activity.tvguide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.evtaza.activity.tvguide.epg_mobile.domain.EPGEvent;
import com.evtaza.apps.Constants;
import com.evtaza.models.LiveChannelWithEpgModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EPGView extends View {
    /**
     * HALF is 30 minutes in milliseconds; WIN, the visible time span, is four of them, which makes
     * two hours.
     */
    private static final long HALF = 30 * 60 * 1000L, WIN = 4 * HALF;
    private List<LiveChannelWithEpgModel> list = new ArrayList<>();
    private performActionOnEvent listener;
    private int selected = 0;
    private long start;
    private float sy = 0;
    /**
     * When true, onDraw adjusts sy so the selected row stays fully visible. A finger scroll clears
     * it and select sets it again.
     */
    private boolean follow = true;
    /**
     * rh is the row height and hh the header height, in pixels, taken from 48 dp and 28 dp.
     */
    private final float rh, hh;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat format = Constants.getEPGTimeFormat();
    private final GestureDetector detector;

    public EPGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        rh = 48 * d;
        hh = 28 * d;
        paint.setTextSize(15 * d);
        setFocusable(true);
        resetTime();
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector receive the rest of the gesture;
                // without it, taps and scrolls would be lost.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int r = rowAt(e.getY());
                if (r >= 0) {
                    // Sets the row directly instead of calling select, so onSelected isn't fired
                    // here, only onClick.
                    selected = r;
                    invalidate();
                    if (listener != null) listener.onClick(r, airingNow(r));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                int r = rowAt(e.getY());
                if (r >= 0 && listener != null) listener.onDoubleClick(r, airingNow(r));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int r = rowAt(e.getY());
                if (r >= 0 && listener != null) listener.onLongClick(r);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                follow = false;
                // Clamps sy between 0 and the point where the last row's bottom meets the view's
                // bottom. With fewer rows than fit, that upper bound is negative and the outer max
                // pins sy to 0.
                sy = Math.max(0, Math.min(sy + dy, list.size() * rh - (getHeight() - hh)));
                // Dragging across the whole timeline (three quarters of the width) moves the
                // window by WIN. With a width of 1000 px, a dx of 75 shifts start by 12 minutes.
                start += (long) (dx * WIN / (getWidth() * 0.75f));
                invalidate();
                return true;
            }
        });
    }

    private void resetTime() {
        // Steps back half an hour, then rounds down to a multiple of 30 minutes of epoch time, so
        // the current time falls in the window's first hour. At 10:47 UTC the window starts at
        // 10:00.
        start = (System.currentTimeMillis() - HALF) / HALF * HALF;
    }

    public void setEpgList(List<LiveChannelWithEpgModel> list) {
        this.list = list;
        selected = 0;
        sy = 0;
        resetTime();
        invalidate();
        // Takes focus so that D-pad keys reach onKeyDown straight away.
        requestFocus();
    }

    public void selectCurrentSelected(LiveChannelWithEpgModel model) {
        int r = selected;
        // Matches by identity or by stream id. With a null model or no match, r stays the current
        // row, which is selected again and still reported.
        for (int i = 0; model != null && i < list.size(); i++) {
            LiveChannelWithEpgModel m = list.get(i);
            if (m == model || model.getLiveTVModel().getStream_id().equals(m.getLiveTVModel().getStream_id())) {
                r = i;
                break;
            }
        }
        select(r);
    }

    public void setOnActionListener(performActionOnEvent listener) {
        this.listener = listener;
    }

    private void select(int r) {
        if (list.isEmpty()) return;
        // Clamps to the list, so UP on the first row and DOWN on the last keep the row and report
        // it again.
        selected = Math.max(0, Math.min(r, list.size() - 1));
        follow = true;
        invalidate();
        if (listener != null) listener.onSelected(selected, airingNow(selected));
    }

    /** The programme of that row airing now, or null. */
    private EPGEvent airingNow(int row) {
        long now = System.currentTimeMillis();
        for (EPGEvent e : list.get(row).getEpg_list())
            if (e.isCurrent(now)) return e;
        return null;
    }

    private int rowAt(float y) {
        // With hh 28, rh 48 and sy 0, a y of 100 gives (100 - 28) / 48 = 1, the second row. A y in
        // the header, or one past the last row, gives -1.
        int r = (int) ((y - hh + sy) / rh);
        return y >= hh && r < list.size() ? r : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Shifts the window half an hour back or forward without changing the selected
                // row.
                start += keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -HALF : HALF;
                invalidate();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                select(selected - 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                select(selected + 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (!list.isEmpty() && listener != null) listener.onClick(selected, airingNow(selected));
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private float x(long t, float cw, float tw) {
        // Maps start to the timeline's left edge cw and start + WIN to the right edge. With start
        // at 10:00, a programme at 10:30 begins a quarter of tw to the right of cw.
        return cw + (t - start) * tw / WIN;
    }

    private void text(Canvas c, String s, float l, float t, float r, float b) {
        c.save();
        c.clipRect(l, t, r, b);
        // Clips the text to its cell so long titles are cut at the edge, and places the baseline
        // near the vertical middle, indented 8 px.
        c.drawText(s == null ? "" : s, l + 8, (t + b + paint.getTextSize()) / 2 - 3, paint);
        c.restore();
    }

    @Override
    protected void onDraw(Canvas c) {
        int w = getWidth(), h = getHeight();
        float cw = w * 0.25f, tw = w - cw, vh = h - hh;
        if (follow) {
            // Keeps the selected row between sy and sy + vh. For example, with rh 48 and vh 480,
            // row 12 allows any sy from 144 to 576.
            sy = Math.min(sy, selected * rh);
            sy = Math.max(sy, (selected + 1) * rh - vh);
            sy = Math.max(0, sy);
        }
        c.drawColor(0xFF101010);
        long now = System.currentTimeMillis();
        for (int r = (int) (sy / rh); r < list.size(); r++) {
            float y = hh + r * rh - sy;
            if (y >= h) break;
            boolean sel = r == selected;
            LiveChannelWithEpgModel m = list.get(r);
            paint.setColor(sel ? 0xFF1E5AA8 : 0xFF202020);
            c.drawRect(0, y + 1, cw - 1, y + rh - 1, paint);
            paint.setColor(0xFFFFFFFF);
            text(c, m.getLiveTVModel().getName(), 0, y, cw - 1, y + rh);
            for (EPGEvent e : m.getEpg_list()) {
                // A programme that began before the window is drawn from cw, so it doesn't cover
                // the channel column. The next line skips programmes lying wholly outside the
                // timeline.
                float l = Math.max(cw, x(e.getStart_time().getTime(), cw, tw)), rt = x(e.getEnd_time().getTime(), cw, tw);
                if (rt <= cw || l >= w) continue;
                paint.setColor(sel ? (e.isCurrent(now) ? 0xFF3A7BD5 : 0xFF2C4F7C) : (e.isCurrent(now) ? 0xFF3A3A3A : 0xFF2A2A2A));
                c.drawRect(l + 1, y + 1, rt - 1, y + rh - 1, paint);
                paint.setColor(0xFFE0E0E0);
                text(c, e.getProgramme_title(), l, y, rt - 1, y + rh);
            }
        }
        // The header is painted after the rows, so it covers a row that is partly scrolled under
        // it.
        paint.setColor(0xFF000000);
        c.drawRect(0, 0, w, hh, paint);
        paint.setColor(0xFFB0B0B0);
        for (long t = start; t < start + WIN; t += HALF)
            text(c, format.format(new Date(t)), x(t, cw, tw), 0, x(t + HALF, cw, tw), hh);
        float nx = x(now, cw, tw);
        // The current-time line is drawn only while now falls inside the visible window.
        if (nx >= cw && nx <= w) {
            paint.setColor(0xFFE53935);
            c.drawRect(nx - 1, 0, nx + 1, h, paint);
        }
    }

    public interface performActionOnEvent {
        void onClick(int position, EPGEvent curProgramme);

        void onDoubleClick(int position, EPGEvent curProgramme);

        void onSelected(int position, EPGEvent currentProgram);

        void onLongClick(int position);
    }
}
