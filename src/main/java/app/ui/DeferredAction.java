/*
 * Runnable that carries a kind code, a target and an int argument, letting one class defer three
 * actions. Kind 0 calls perform on an ActionTarget, kind 1 applies an audio focus change to a
 * FocusHolder's controller, and any other kind removes a ViewGroup child by index. The target is
 * cast by kind when run, so a mismatched pair throws ClassCastException.
 */
package app.ui;

import android.view.ViewGroup;

import audio.FocusController;
import audio.FocusHolder;
import audio.FocusListener;
import audio.PlaybackControl;

import app.dialog.LogUtils;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final int argument;

    /**
     * The parameter order is argument, kind, target, unlike the field order.
     */
    public DeferredAction(int argument, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ActionTarget) this.target).perform(this.argument);
                return;
            case 1:
                // Handles an audio focus change reported by the platform.
                FocusController focusController = ((FocusHolder) this.target).controller;
                int focusChange = this.argument;
                int transientLossCommand = 2;
                int lossCommand = 1;
                // Codes follow Android's AudioManager: -3 is transient loss with ducking, -2
                // transient loss, -1 loss and 1 gain. Any other value is only logged.
                if (focusChange != -3 && focusChange != -2) {
                    if (focusChange != -1) {
                        if (focusChange != 1) {
                            LogUtils.logWithValue("Unknown focus change type: ", 38, focusChange, "AudioFocusManager");
                        } else {
                            // Gain sets focus state 1 and passes playback change 1 with command 1.
                            focusController.setFocusState(1);
                            FocusListener focusListener = focusController.listener;
                            if (focusListener != null) {
                                PlaybackControl playbackControl = focusListener.control;
                                playbackControl.applyFocusChange(1, 1, playbackControl.isPlaying());
                            }
                        }
                    } else {
                        FocusListener focusListener2 = focusController.listener;
                        if (focusListener2 != null) {
                            PlaybackControl playbackControl2 = focusListener2.control;
                            boolean isPlaying = playbackControl2.isPlaying();
                            if (isPlaying) {
                                // On loss the command is 2 while playing, else 1. Focus is
                                // abandoned even when there is no listener.
                                lossCommand = 2;
                            }
                            playbackControl2.applyFocusChange(-1, lossCommand, isPlaying);
                        }
                        focusController.abandonFocus();
                    }
                } else if (focusChange == -2) {
                    FocusListener focusListener3 = focusController.listener;
                    if (focusListener3 != null) {
                        PlaybackControl playbackControl3 = focusListener3.control;
                        boolean isPlaying2 = playbackControl3.isPlaying();
                        // Transient loss reverses this: command 2 by default, 1 when not playing,
                        // and focus state 2 is set afterwards.
                        if (!isPlaying2) {
                            transientLossCommand = 1;
                        }
                        playbackControl3.applyFocusChange(0, transientLossCommand, isPlaying2);
                    }
                    focusController.setFocusState(2);
                } else {
                    // A ducking loss (-3) only records focus state 3, and playback is not told.
                    focusController.setFocusState(3);
                }
                return;
            default:
                ViewGroup viewGroup = (ViewGroup) this.target;
                // Here the argument is the index of the child to remove.
                viewGroup.removeViewAt(this.argument);
                return;
        }
    }
}
