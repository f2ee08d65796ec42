/*
 * Builds a card that shows one storage volume as a progress bar and a "used/total" label, and all
 * of it is set up once in the constructor. When deletion is supported, the card shows real byte
 * counts; otherwise it is a placeholder naming the SD or USB slot. The format button only passes
 * the captured filePath and storageType to the supplied ResultListener.
 */
package com.welrolia.adver.sysinfo;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrolia.adver.R;

import unnamed.ResultListener;

public class StorageStatusDisplayWidget extends LinearLayout {

    private String tag = "StorageStatusDisplayWidget";
    private ViewGroup rootView;
    private TextView memorySpaceText;
    private SpringProgressView storageBar;
    private TextView formatButton;
    private TextView titleText;

    public StorageStatusDisplayWidget(Context context, AttributeSet attrs, long total, long free, String name, Boolean supportDelete, Boolean isSDCard, final int deviceType, final ResultListener listener, final String filePath, final Boolean storageType) {
        super(context, attrs);
        // No parent is given here, so the layout's own root params are dropped and the
        // MATCH_PARENT params passed to addView at the end set its size.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.storage_status_display, null);

        this.storageBar = (SpringProgressView) rootView.findViewById(R.id.Storage_Bar);
        this.memorySpaceText = (TextView) rootView.findViewById(R.id.memory_space_tv);
        this.titleText = (TextView) rootView.findViewById(R.id.title);
        this.formatButton = (TextView) rootView.findViewById(R.id.formatting_btn);
        this.formatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(tag, "DeleteFile = " + filePath);
                listener.onResultWithFlag(filePath, storageType);
            }
        });

        // Placeholder mode hides the format button and fixes the bar at 0 of 100 with the label
        // "0/0", whatever total and free hold.
        if (!supportDelete) {
            titleText.setVisibility(VISIBLE);
            formatButton.setVisibility(GONE);
            if (isSDCard) {
                titleText.setText(R.string.input_sd);
            } else {
                titleText.setText(R.string.input_usb);
            }
            storageBar.setMaxCount(100);
            storageBar.setCurrentCount(0);
            memorySpaceText.setText("0/0");
        } else {
            // Used space is total minus free, so total 8,000,000,000 and free 2,000,000,000 put
            // the bar at 6,000,000,000 of 8,000,000,000.
            storageBar.setMaxCount(total);
            storageBar.setCurrentCount(total - free);
            String totalStr = Formatter.formatFileSize(this.getContext(), total);
            String usedStr = Formatter.formatFileSize(this.getContext(), total - free);
            memorySpaceText.setText(usedStr + "/" + totalStr);
        }

        this.addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

}
