/*
 * Forwards click and checked-change events from views inside list rows to one callback, adding the
 * row position the listener was made for. Each row view gets its own instance, while the callback
 * is shared.
 */
package com.gallavio.lubunu.adapter.common;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

/**
 * 列表中控件的监听
 */
public class CommonListener implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Static, so every instance reports to the same callback, and each call to
     * setCommonClickListener replaces the one before it.
     */
    private static CommonClickListener listener;
    private int position;

    public CommonListener(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onCommonClick(v,v.getId(),position);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (listener != null) {
            // The group's own id is reported; the id of the newly checked button is not passed on.
            listener.onCommonClick(group,group.getId(),position);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.onCommonClick(buttonView,buttonView.getId(),position);
        }
    }

    /**
     * Nothing is reported until this is called, since each handler does nothing while the callback
     * is null.
     */
    public static void setCommonClickListener(CommonClickListener commonClickListener) {
        listener = commonClickListener;
    }

    public interface CommonClickListener {
        public void onCommonClick(View v, int viewId, int position);
    }
}
