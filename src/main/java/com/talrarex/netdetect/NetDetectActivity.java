package com.talrarex.netdetect;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.CheckResultListener;
import unnamed.CheckTaskRunner;

/**
 * The network check screen: runs the check steps one after another and lists each step, first
 * with what it checks, then with its result.
 */
public class NetDetectActivity extends Activity implements CheckResultListener {
    private LinearLayout stepList;
    private TextView currentStep;
    private CheckTaskRunner runner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_detect);
        stepList = (LinearLayout) findViewById(R.id.net_detect_list);
        runner = new CheckTaskRunner(this);
        runner.start();
    }

    @Override
    public void onProgress(CharSequence message) {
        currentStep = (TextView) getLayoutInflater().inflate(R.layout.net_detect_item, stepList, false);
        currentStep.setText(message);
        stepList.addView(currentStep);
    }

    @Override
    public void onResult(CharSequence message) {
        currentStep.setText(message);
        currentStep.setSelected(true);
    }

    @Override
    protected void onDestroy() {
        runner.cancel();
        super.onDestroy();
    }
}
