/*
 * A SeekBar with a simpler change listener and setters for the value and the progress tint.
 */
package com.nordemex.freemusicplayer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A slider from 0 to 100; the listener hears the user's changes. */
public class SliderView extends SeekBar {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProcessColor(int color) {
        // Tints the filled part of the track with the one given color in every state.
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setValue(int value) {
        setProgress(value);
    }

    public void setOnValueChangedListener(final OnValueChangedListener listener) {
        // Replaces any earlier listener, since a SeekBar holds only one.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made by the user reach the listener, so setValue calls from code do
                // not echo back as changes.
                if (fromUser) {
                    listener.onValueChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
