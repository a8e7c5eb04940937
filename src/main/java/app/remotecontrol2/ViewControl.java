/*
 * Lays out mirrored session views and standby placeholders inside one container in up to four
 * slots. The margins list gives each slot's top-left corner, and createLayoutParams sizes a view
 * for a layout mode. installDisplayView adds a hidden wrapper tagged with a session's id around
 * its display view, and findViewByTag later finds that wrapper by the id. addStandbyViews does
 * nothing until a layout controller has been set.
 */
package app.remotecontrol2;

import android.graphics.Color;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.teltetix.mirrorbros.R;

import app.control2.SessionApi;
import app.controlview.ControlViewHolder;
import app.layout2.LayoutConductor;
import app.support.CompanionHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ViewControl extends CompanionHolder {
    public LayoutConductor controller;
    public final Context context;
    public final ViewGroup container;
    public final int width;
    public final int height;
    public Configuration configuration;
    public final ArrayList standbyLayouts;
    public final HashMap viewControls;
    public final ArrayList margins;
    public final Handler mainHandler;
    public app.layout2.SessionList layout;

    public ViewControl(Context context, FrameLayout container, int width, int height, Configuration configuration) {
        Intrinsics.checkNotNullParameter(container, "container");
        this.context = context;
        this.container = container;
        this.width = width;
        this.height = height;
        this.configuration = configuration;
        this.standbyLayouts = new ArrayList();
        this.viewControls = new HashMap();
        ArrayList arrayList = new ArrayList();
        // Slots 0 and 1 both start at the top-left, slot 2 at the top-right quarter, 3 at the
        // bottom-left and 4 at the bottom-right. In a 1920x1080 container, slot 4 starts at (960,
        // 540). Integer division drops half a pixel for odd sizes, so a width of 1921 gives 960.
        arrayList.add(0, new Margin(0, 0));
        arrayList.add(1, new Margin(0, 0));
        int halfWidth = width / 2;
        arrayList.add(2, new Margin(halfWidth, 0));
        int halfHeight = height / 2;
        arrayList.add(3, new Margin(0, halfHeight));
        arrayList.add(4, new Margin(halfWidth, halfHeight));
        this.margins = arrayList;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Each slot's standby view, which addStandbyViews shows while the slot holds no session.
        for (int slot = 1; slot < 5; slot++) {
            // Inflating with a null root leaves each view without a parent, so addStandbyViews can
            // place it in a wrapper later; slot 0 gets no entry.
            this.viewControls.put(slot, new ControlViewHolder(LayoutInflater.from(context).inflate(R.layout.view_control_standby, null)));
        }
    }

    public static final void installDisplayView(ViewControl holder, SessionApi session) {
        holder.getClass();
        Log.d("ViewControl", "installDisplayView: " + session.getSessionId());
        FrameLayout fl = new FrameLayout(holder.context);
        fl.setBackgroundColor(Color.BLACK);
        // The session id tag lets findViewByTag return this wrapper later. The wrapper starts
        // invisible, so it stays hidden until something makes it visible.
        fl.setTag(session.getSessionId());
        fl.setVisibility(View.INVISIBLE);
        ViewParent parent = session.getDisplayView().getParent();
        // A view can have only one parent, so the display view is detached from any earlier
        // wrapper first; otherwise addView would throw IllegalStateException.
        if (parent != null) ((ViewGroup) parent).removeView(session.getDisplayView());
        fl.addView(session.getDisplayView());
        holder.container.addView(fl);
    }

    public final void addStandbyViews(List indices) {
        CompanionHolder.Companion.getClass();
        if (this.controller == null) return;
        for (Number number : (List<Number>) indices) {
            int idx = number.intValue();
            FrameLayout fl = new FrameLayout(this.context);
            View child;
            // A slot with a standby holder reuses its view after detaching it from the wrapper of
            // an earlier call. Any other index gets a plain placeholder with the standby
            // background.
            if (this.viewControls.containsKey(idx)) {
                child = getViewControl(idx).view;
                ViewParent oldParent = child.getParent();
                ViewGroup oldGroup = oldParent instanceof ViewGroup ? (ViewGroup) oldParent : null;
                if (oldGroup != null) oldGroup.removeView(child);
            } else {
                child = new FrameLayout(this.context);
                child.setBackgroundResource(R.drawable.standby_background);
            }

            child.setTag("viewcontrol.standby.tag");
            fl.addView(child);
            Intrinsics.checkNotNull(this.controller);
            // Mode 1 always makes the standby wrapper fill the container, offset by that slot's
            // margin.
            fl.setLayoutParams(createLayoutParams(idx, 1));
            this.container.addView(fl);
            this.standbyLayouts.add(fl);
            Intrinsics.checkNotNull(this.controller);
            // Only a slot with an entry for idx has a control view to orient.
            if (this.viewControls.containsKey(idx)) {
                ControlViewHolder cvh = getViewControl(idx);
                int orientation = this.configuration.orientation;
                LinearLayout ll = (LinearLayout) cvh.view.findViewById(R.id.controlViewLayout);
                ll.setOrientation(orientation);
            }
        }
    }

    /**
     * Mode 1 and any unrecognised mode fill the container (-1 is MATCH_PARENT), mode 2 takes half
     * the width at full height, and modes 3 and 4 take a quarter. The index picks the margin, so
     * an index outside 0 to 4 throws IndexOutOfBoundsException. With 1920x1080, mode 3 and index 3
     * give 960x540 at (0, 540).
     */
    public final FrameLayout.LayoutParams createLayoutParams(int index, int mode) {
        FrameLayout.LayoutParams params;
        if (mode != 1) {
            int w = this.width;
            int h = this.height;
            if (mode != 2) {
                if (mode == 3 || mode == 4) {
                    params = new FrameLayout.LayoutParams(w / 2, h / 2);
                } else {
                    params = new FrameLayout.LayoutParams(-1, -1);
                }
            } else {
                params = new FrameLayout.LayoutParams(w / 2, -1);
            }
        } else {
            params = new FrameLayout.LayoutParams(-1, -1);
        }
        params.leftMargin = ((Margin) this.margins.get(index)).left;
        params.topMargin = ((Margin) this.margins.get(index)).top;
        return params;
    }

    public final ControlViewHolder getViewControl(int index) {
        Object viewHolder = this.viewControls.get(index);
        // Throws NullPointerException for an index with no holder; only slots 1 to 4 have one.
        Intrinsics.checkNotNull(viewHolder);
        return (ControlViewHolder) viewHolder;
    }

    public final ViewGroup findViewByTag(String tag) {
        ViewGroup group = this.container;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            // Only direct children of the container are searched, and the first child with a
            // matching tag decides the result. If that child is not a ViewGroup, null is returned
            // even when a later child also matches.
            if (Intrinsics.areEqual(child.getTag(), tag)) {
                if (child instanceof ViewGroup) {
                    return (ViewGroup) child;
                }
                return null;
            }
        }
        return null;
    }
}
