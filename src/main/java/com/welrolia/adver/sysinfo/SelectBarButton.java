/*
 * A left/right selector that shows one name from an item array and steps through it with the D-pad
 * or a tap, wrapping at both ends and skipping entries marked false in enabledItems. All key,
 * touch and focus handling sits on the inner focusImage view. Several View overrides (focus
 * listener, click listener, focusable, visibility) act on focusImage rather than on this
 * container. After each step the new index is passed to the ResultListener given to the
 * constructor, and the arrow icons, visible only while focusImage has focus, flash for 100 ms.
 */
package com.welrolia.adver.sysinfo;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolia.adver.R;

import unnamed.ResultListener;

/**
 * 选择设置按钮
 */
public class SelectBarButton extends RelativeLayout {

    private ViewGroup layout;

    private TextView titleText;

    private TextView valueText;

    private ImageView focusImage;

    private String[] items;

    /**
     * With items, this stays within 0 to items.length-1 after selectNext, selectPrevious and
     * setIdx. Without items, it is an unbounded counter shown as a number.
     */
    private int index = 0;// 盘符选择的下标值

    /**
     * Runs parallel to items and is set all true by initEnabled. selectNext and selectPrevious
     * skip false entries.
     */
    private boolean[] enabledItems;

    private int rightKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;// 向右键

    private int leftKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;// 向左键

    private Context context;

    /**
     * When false, D-pad left and right step the selection even if focusImage is not selected.
     */
    private boolean arrowsFocusable = true;
    ResultListener listener;

    /**
     * @param items    每个项的名称
     */
    public SelectBarButton(Context context, AttributeSet attrs, String[] items, boolean isFormat, ResultListener listener) {
        // The call order matters: initView must find the child views before bindListeners attaches
        // to focusImage, and initEnabled sizes enabledItems from the array stored by setItems.
        super(context, attrs);
        this.listener = listener;
        this.context = context;
        this.arrowsFocusable = isFormat;
        initView(context);
        bindListeners();
        setItems(items);
        initEnabled();
        setEnable(true);

    }

    private void initView(Context context) {

        // The layout is inflated without a parent and then added with MATCH_PARENT params, so it
        // fills this container.
        layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.select_bar_button_layout, null);

        titleText = (TextView) layout.findViewById(R.id.select_bar_title_txt);
        valueText = (TextView) layout.findViewById(R.id.select_bar_value_txt);
        focusImage = (ImageView) layout.findViewById(R.id.select_bar_focuse);

        LayoutParams lp = new LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(layout, lp);
        layout.findViewById(R.id.select_bar_left_arrow_img).setVisibility(
                View.INVISIBLE);
        layout.findViewById(R.id.select_bar_right_arrow_img).setVisibility(
                View.INVISIBLE);
        // Selecting the layout also marks its children selected, which is what the key listener
        // checks with focusImage.isSelected().
        layout.setSelected(true);
        setEnable(true);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // Posted so focus is requested after the constructor returns, not while the view is still
        // being built.
        post(this::requestBarFocus);

    }

    private void setItems(String[] items) {
        // Rebinding replaces the listeners set in the constructor with equivalent ones.
        this.bindListeners();
        this.items = items;
        if (this.items != null && this.items.length > 0) {
            this.valueText.setText(this.items[0]);
        } else {
            this.valueText.setText(index + "");
        }
    }

    private void initEnabled() {
        if (this.items != null) {
            int len = this.items.length;
            enabledItems = new boolean[len];
            for (int i = 0; i < len; i++) {
                enabledItems[i] = true;
            }
        }
    }

    /**
     * msg.what carries the key code of the arrow to reset. Each key step schedules one message 100
     * ms later, which sets that arrow back to its normal icon.
     */
    Handler arrowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    layout.findViewById(R.id.select_bar_left_arrow_img)
                            .setBackgroundResource(R.mipmap.triangle_left_normal);
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    layout.findViewById(R.id.select_bar_right_arrow_img)
                            .setBackgroundResource(R.mipmap.triangle_right_normal);
                    break;

                default:
                    break;
            }
        }
    };

    private void bindListeners() {

        focusImage.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Up and down are not consumed, so focus can move to other views.
                if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode || KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (true == focusImage.isSelected() || arrowsFocusable == false)) {
                    if (keyCode == leftKeyCode) {
                        layout.findViewById(R.id.select_bar_left_arrow_img)
                                .setBackgroundResource(R.mipmap.triangle_left_focus);
                        arrowHandler.sendEmptyMessageDelayed(leftKeyCode, 100);
                        selectPrevious();
                        // The listener is called after every left or right press, even when the
                        // index did not change, as happens with a single enabled item.
                        listener.onResult(index);
                        return true;
                    } else if (keyCode == rightKeyCode) {
                        layout.findViewById(R.id.select_bar_right_arrow_img)
                                .setBackgroundResource(R.mipmap.triangle_right_focus);
                        arrowHandler.sendEmptyMessageDelayed(rightKeyCode, 100);
                        selectNext();
                        listener.onResult(index);
                        return true;
                    }
                }
                return false;
            }
        });

        focusImage.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap always moves forward, never back, and the down event is consumed whether
                // or not the image is focusable.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (true == focusImage.isFocusable()) {
                        requestBarFocus();
                        selectNext();
                        listener.onResult(index);
                    }
                    return true;
                }
                return false;
            }
        });

        focusImage.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("SelectBarButton", "progress_bar_focuse = arg1 = " + hasFocus);
                setSelectBarVisible(hasFocus);

            }
        });
    }

    private void setSelectBarVisible(boolean isVisible) {
        if (isVisible) {
            layout.findViewById(R.id.select_bar_left_arrow_img).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.select_bar_right_arrow_img).setVisibility(View.VISIBLE);
        } else {
            View leftView = layout.findViewById(R.id.select_bar_left_arrow_img);
            leftView.setVisibility(View.INVISIBLE);
            View rightView = layout.findViewById(R.id.select_bar_right_arrow_img);
            rightView.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * 设置选定位置
     */
    public void setIdx(int iIndex) {
        // Does nothing if initView has not run. An index outside the array falls back to 0; with 3
        // items, setIdx(5) or setIdx(-1) shows item 0.
        if (null == valueText) {
            return;
        }
        index = iIndex;
        if (items != null) {
            if (items.length <= index || index < 0) {
                index = 0;
            }
            valueText.setText(items[index]);

        } else {
            valueText.setText(index + "");
        }
    }

    public short getIdx() {
        return (short) index;
    }

    public int getIntIndex() {
        return index;
    }

    public String getItemName(int itemIndex) {
        // Returns an empty string when the array is null or the index is out of range.
        if (items != null && items.length > itemIndex && itemIndex >= 0) {
            return items[itemIndex];
        }
        return "";
    }


    /**
     * Searches forward from index+1 over at most length-1 positions, modulo length. With 3 enabled
     * items and index 2, i=3 gives 3%3=0, so the selection wraps to 0. With one item the loop
     * never runs and index stays where it is.
     */
    protected void selectNext() {
        if (items != null && items.length > 0) {
            for (int i = index + 1; i < index + items.length; i++) {
                if (true == enabledItems[i % items.length]) {
                    index = i % items.length;
                    valueText.setText(items[index]);
                    break;
                }
            }
        } else {
            index++;
            valueText.setText(index + "");
        }
    }

    /**
     * Scans downward from index+length-1 to index+1, so the first match is the nearest earlier
     * enabled item. With 3 items and index 0, i=2 gives index 2, wrapping from the first item to
     * the last.
     */
    protected void selectPrevious() {
        if (items != null && items.length > 0) {
            for (int i = index + items.length - 1; i > index; i--) {
                if (true == enabledItems[i % items.length]) {
                    index = i % items.length;
                    valueText.setText(items[index]);
                    break;
                }
            }
        } else {
            index--;
            valueText.setText(index + "");
        }
    }

    public void setTitle(int ResID) {
        titleText.setText(context.getResources().getString(ResID));
    }

    // 获取焦点
    public void requestBarFocus() {
        focusImage.setFocusable(true);
        focusImage.setFocusableInTouchMode(true);
        focusImage.requestFocus();
    }

    /**
     * This replaces the arrow-visibility listener set in bindListeners, so after the call, focus
     * changes no longer show or hide the arrows.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        focusImage.setOnFocusChangeListener(onFocusChangeListener);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        focusImage.setOnClickListener(l);

    }

    /**
     * Does not call the superclass, so this container's own focusability is unchanged. Only the
     * text colours and focusImage are affected.
     */
    @Override
    @Deprecated
    public void setFocusable(boolean focusable) {
        if (focusable) {
            titleText.setTextColor(Color.WHITE);
            valueText.setTextColor(Color.WHITE);
        } else {
            titleText.setTextColor(Color.GRAY);
            valueText.setTextColor(Color.GRAY);
        }
        focusImage.setFocusable(focusable);
        focusImage.setFocusableInTouchMode(focusable);
    }

    /**
     * Unlike setFocusable, this also enables or disables focusImage, and a disabled view does not
     * run its key or touch listeners.
     */
    public void setEnable(boolean enable) {
        if (enable == true) {
            titleText.setTextColor(Color.WHITE);
            valueText.setTextColor(Color.WHITE);
        } else {
            titleText.setTextColor(Color.GRAY);
            valueText.setTextColor(Color.GRAY);
        }
        focusImage.setEnabled(enable);
        focusImage.setFocusable(enable);
        focusImage.setFocusableInTouchMode(enable);
    }

    public void setVisibility(boolean visible) {
        if (visible) {
            focusImage.setVisibility(VISIBLE);
        } else {
            focusImage.setVisibility(GONE);
        }
    }

    /**
     * Only the three standard visibility values are applied, and they go to focusImage. This
     * method never changes the container's own visibility.
     */
    @Override
    public void setVisibility(int visible) {
        if (visible == View.VISIBLE || visible == View.INVISIBLE || visible == View.GONE) {
            focusImage.setVisibility(visible);
        }
    }
}
