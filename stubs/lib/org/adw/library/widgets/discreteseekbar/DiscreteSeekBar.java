/*
 * Stand-in for the DiscreteSeekBar library, which no registry serves: a plain SeekBar of 0..100
 * with the members the app calls. The indicator popup is not drawn; its switch is only kept.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private boolean indicatorPopupEnabled = true;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The maximum is fixed at 100 here, replacing any android:max from the layout, whereas the
        // library reads its own dsb_max attribute and only defaults to 100.
        setMax(100);
    }

    public void setIndicatorPopupEnabled(boolean enabled) {
        indicatorPopupEnabled = enabled;
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }
}
