/*
 * Service that shows an inflated signal view as a floating overlay. onCreate adds the view to the
 * window manager, onStartCommand starts the view's frame animation, and onDestroy stops the
 * animation and removes the view. Binding returns a LocalBinder.
 */
package com.teltetix.screen;

import com.teltetix.mirrorbros.R;
import service.LocalBinder;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class FloatSignalWindow extends Service {

    public final LocalBinder binder;
    public View view;
    public AnimationDrawable animation;
    public WindowManager windowManager;

    public FloatSignalWindow() {
        this.binder = new LocalBinder();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }


    @Override
    public final void onCreate() {
        super.onCreate();
        this.view = LayoutInflater.from(this).inflate(R.layout.float_signal_window, null);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-2, -2, WindowManager.LayoutParams.TYPE_PHONE, 8, -3);
        // The view uses wrap-content size, window type 2038 (TYPE_APPLICATION_OVERLAY), flag 8
        // (FLAG_NOT_FOCUSABLE) so key input goes to windows behind, and -3
        // (PixelFormat.TRANSLUCENT).
        WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams(-2, -2, 2038, 8, -3);
        // The background of signalAnimationView must be an AnimationDrawable, or this cast throws.
        this.animation = (AnimationDrawable) this.view.findViewById(R.id.signalAnimationView).getBackground();
        this.windowManager = (WindowManager) getSystemService("window");
        this.windowManager.addView(this.view, layoutParams2);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.animation.stop();
        if (this.view != null)
            this.windowManager.removeView(this.view);
    }

    @Override
    public final int onStartCommand(Intent intent, int i, int i2) {
        this.animation.start();
        return super.onStartCommand(intent, i, i2);
    }
}
