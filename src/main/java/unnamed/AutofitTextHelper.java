package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.jaldeza.baselibrary.R;

import java.util.ArrayList;

/**
 * Helper class for AutofitTextView
 */
public class AutofitTextHelper {
  private TextPaint textPaint;

  private boolean sizeToFit;
  private float minTextSize;
  private float maxTextSize;
  private int maxLines;
  private float precision;
  private float originalTextSize;

  private boolean adjusting; // true if we are in middle of autofit()
  private ArrayList<OnTextSizeChangeListener> sizeChangeListeners;

  private TextView textView;
  private TextWatcher textWatcher = new TextChangeWatcher();
  private View.OnLayoutChangeListener layoutListener = new LayoutChangeListener();

  /**
   * Creates an instance that manages the AutofitText behaviour of the given textView.
   * <p/>
   * Initialise from the XML attributes of the view.
   */
  public static AutofitTextHelper create(TextView textView, AttributeSet attrs, int defStyle) {
    AutofitTextHelper helper = new AutofitTextHelper(textView);

    boolean sizeToFit = true; // use this as default value, set to true

    if (attrs != null) {
      Context ctx = textView.getContext();
      int minTextSize = (int) helper.getMinTextSize();
      float precision = helper.getPrecision();

      TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyle, 0);
      sizeToFit = ta.getBoolean(R.styleable.AutofitTextView_sizeToFit, true);
      minTextSize = ta.getDimensionPixelSize(R.styleable.AutofitTextView_minTextSize, minTextSize);
      precision = ta.getFloat(R.styleable.AutofitTextView_precision, precision);
      ta.recycle();

      helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize).setPrecision(precision);
    }
    helper.setSizeToFit(sizeToFit);

    return helper;
  }

  private static void autofitText(TextView textView, TextPaint textPaint, float minTextSize,
                                 float maxTextSize, int maxLines, float precision) {
    if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
      // Don't auto-size since there's no limit on lines.
      return;
    }

    int targetWidth = textView.getWidth() - textView.getPaddingLeft()
      - textView.getPaddingRight();

    if (targetWidth <= 0) {
      return;
    }
    CharSequence text = textView.getText();
    TransformationMethod method = textView.getTransformationMethod();

    if (method != null) {
      text = method.getTransformation(text, textView);
    }

    Context context = textView.getContext();
    Resources r = Resources.getSystem();
    DisplayMetrics displayMetrics;

    if (context != null) {
      r = context.getResources();
    }
    displayMetrics = r.getDisplayMetrics();

    textPaint.set(textView.getPaint());
    textPaint.setTextSize(maxTextSize);

    if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth)
      || countLines(text, textPaint, maxTextSize, targetWidth, displayMetrics) > maxLines) {
      maxTextSize = searchTextSize(text, textPaint, targetWidth, maxLines,
        minTextSize, maxTextSize, precision, displayMetrics);
    }

    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
      maxTextSize < minTextSize ? minTextSize : maxTextSize);
  }

  private static float searchTextSize(CharSequence text, TextPaint textPaint, float targetWidth,
                                      int maxLines, float minTextSize, float maxTextSize, float precision,
                                      DisplayMetrics displayMetrics) {
    float midTextSize = (minTextSize + maxTextSize) / 2f;

    textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
      midTextSize, displayMetrics));

    StaticLayout layout = null;
    float textWidth = 0;
    int linesCount = 1;

    if (maxLines != 1) {
      layout = new StaticLayout(text, textPaint, (int) targetWidth,
        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
      linesCount = layout.getLineCount();
    }

    if (linesCount > maxLines) {
      if ((maxTextSize - minTextSize) < precision) {
        return minTextSize;
      } else {
        return searchTextSize(text, textPaint, targetWidth, maxLines,
          minTextSize, midTextSize, precision, displayMetrics);
      }
    } else if (linesCount < maxLines) {
      return searchTextSize(text, textPaint, targetWidth, maxLines, midTextSize,
        maxTextSize, precision, displayMetrics);
    } else {
      textWidth = 0;
      if (maxLines == 1) {
        textWidth = textPaint.measureText(text, 0, text.length());
      } else {
        for (int i = 0; i < linesCount; i++) {
          if (layout.getLineWidth(i) > textWidth) {
            textWidth = layout.getLineWidth(i);
          }
        }
      }
      if ((maxTextSize - minTextSize) < precision) {
        return minTextSize;
      } else if (textWidth > targetWidth) {
        return searchTextSize(text, textPaint, targetWidth, maxLines, minTextSize,
          midTextSize, precision, displayMetrics);
      } else if (textWidth < targetWidth) {
        return searchTextSize(text, textPaint, targetWidth, maxLines, midTextSize,
          maxTextSize, precision, displayMetrics);
      } else {
        return midTextSize;
      }
    }
  }

  private static int countLines(CharSequence text, TextPaint textPaint, float textSize,
                                float targetWidth, DisplayMetrics displayMetrics) {
    textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
      textSize, displayMetrics));

    StaticLayout layout = new StaticLayout(text, textPaint, (int) targetWidth,
      Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
    return layout.getLineCount();
  }

  /**
   * Returns the maximum number of lines you can enter in the given text view.
   */
  private static int getMaxLinesOf(TextView textView) {
    TransformationMethod transformation = textView.getTransformationMethod();

    if (transformation != null && transformation instanceof SingleLineTransformationMethod) {
      return 1;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      return textView.getMaxLines();
    }
    return -1;
  }

  private AutofitTextHelper(TextView textView) {
    float scaledDensity = textView.getContext().getResources().getDisplayMetrics().scaledDensity;

    this.textView = textView;
    this.textPaint = new TextPaint();
    this.storeOriginalSize(textView.getTextSize()); // store the original textSize
    this.maxLines = AutofitTextHelper.getMaxLinesOf(textView);
    this.minTextSize = 8 * scaledDensity; // default minimum text will be = 8 * scaledDensity
    this.maxTextSize = originalTextSize; // the text size will never be larger than originalTextSize
    this.precision = .5f;
  }

  /**
   * Adds a listener that is notified when the text size changes.
   */
  public AutofitTextHelper addOnSizeChangeListener(OnTextSizeChangeListener listener) {
    if (sizeChangeListeners == null) {
      sizeChangeListeners = new ArrayList<>();
    }
    sizeChangeListeners.add(listener);
    return this;
  }

  /**
   * Gets the precision of the autofit calculation. Text resizing is accurate to within this
   * value.
   */
  public float getPrecision() {
    return precision;
  }

  /**
   * Sets the precision of the autofit calculation.
   *
   * @see #getPrecision()
   */
  public AutofitTextHelper setPrecision(float precision) {
    if (this.precision != precision) {
      this.precision = precision;
      autofit();
    }
    return this;
  }

  /**
   * Retrieves the minimum text size used in autofit.
   */
  public float getMinTextSize() {
    return minTextSize;
  }

  /**
   * Set the minimum text size to the given value. This should be specified according to {@code unit},
   * which specifies the dimension unit of the desired size (e.g., {@link TypedValue#COMPLEX_UNIT_PX}).
   *
   * @see #getMinTextSize()
   */
  public AutofitTextHelper setMinTextSize(int unit, float size) {
    Context context = textView.getContext();
    Resources r = Resources.getSystem();

    if (context != null) {
      r = context.getResources();
    }
    this.updateOriginalSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
    return this;
  }

  private void updateOriginalSize(float originalSize) {
    if (originalSize != this.minTextSize) {
      this.minTextSize = originalSize;
      autofit();
    }
  }

  /**
   * Retrieves the maximum size (in pixels) of the text size in autofit.
   */
  public float getMaxTextSize() {
    return maxTextSize;
  }

  /**
   * Set the maximum text size to the given value given in SP units (this is like calling
   * {@link #setMaxTextSizeDim(int, float)} with {@link TypedValue#COMPLEX_UNIT_SP}).
   *
   * @see #getMaxTextSize()
   */
  public AutofitTextHelper setMaxTextSize(float size) {
    return setMaxTextSizeDim(TypedValue.COMPLEX_UNIT_SP, size);
  }

  /**
   * Set the maximum text size to the given value according to the given units (see
   * {@link TypedValue} for available options).
   *
   * @see #setMaxTextSize(float)
   * @see #getMaxTextSize()
   */
  public AutofitTextHelper setMaxTextSizeDim(int unit, float size) {
    Context context = textView.getContext();
    Resources r = Resources.getSystem();

    if (context != null) {
      r = context.getResources();
    }
    this.setMaxTextSizeInternal(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
    return this;
  }

  /**
   * @see #setMaxTextSize(float)
   * @see #getMaxTextSize()
   */
  private void setMaxTextSizeInternal(float maxTextSize) {
    if (maxTextSize != this.maxTextSize) {
      this.maxTextSize = maxTextSize;
      autofit();
    }
  }

  /**
   * Sets the maximum number of lines to display in the text view. You can override the value
   * provided by XML with this method.
   */
  public AutofitTextHelper setMaxLines(int maxLines) {
    if (this.maxLines != maxLines) {
      this.maxLines = maxLines;
      autofit();
    }
    return this;
  }

  /**
   * Enable or disable the `size to fit` feature.
   */
  public AutofitTextHelper setSizeToFit(boolean sizeToFit) {
    if (this.sizeToFit != sizeToFit) {
      this.sizeToFit = sizeToFit;

      if (sizeToFit) {
        textView.addTextChangedListener(textWatcher);
        textView.addOnLayoutChangeListener(layoutListener);
        autofit();
      } else {
        textView.removeTextChangedListener(textWatcher);
        textView.removeOnLayoutChangeListener(layoutListener);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
      }
    }
    return this;
  }

  // Re-sets the initial text size if set again.

  public void setOriginalTextSize(int unit, float size) {
    if (adjusting) {
      // Call was initiated by us because text size changed (internal)
      return;
    }
    Context context = textView.getContext();
    Resources r = Resources.getSystem();

    if (context != null) {
      r = context.getResources();
    }
    this.storeOriginalSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
  }

  private void storeOriginalSize(float originalSize) {
    if (originalTextSize != originalSize) {
      originalTextSize = originalSize;
    }
  }

  /**
   * Adjusts the text size of the text view to make the content fit in the available
   * space. Notifies any listeners if the text size changes.
   */
  private void autofit() {
    float previousTextSize = textView.getTextSize();

    adjusting = true;
    autofitText(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
    adjusting = false;

    float newTextSize = textView.getTextSize();
    if (newTextSize != previousTextSize) {
      notifyListeners(newTextSize, previousTextSize);
    }
  }


  private void notifyListeners(float newSize, float oldSize) {
    if (sizeChangeListeners == null) {
      return;
    }

    for (OnTextSizeChangeListener listener : sizeChangeListeners) {
      listener.onTextSizeChange(newSize, oldSize);
    }
  }


  class TextChangeWatcher implements TextWatcher {
    private TextChangeWatcher() {}

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int after) {
      autofit(); // re-autofit text
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // do nothing
    }

    @Override
    public void afterTextChanged(Editable edtbl) {
      // do nothing
    }

  }

  class LayoutChangeListener implements View.OnLayoutChangeListener {
    private LayoutChangeListener() {}

    @Override
    public void onLayoutChange(View view, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
      autofit(); // re-autofit text
    }
  }

  public interface OnTextSizeChangeListener {
    void onTextSizeChange(float newSize, float oldSize);
  }
}
