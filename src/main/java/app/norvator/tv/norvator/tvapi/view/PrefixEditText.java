/*
 * Text field that paints a fixed prefix string before the user's text. The prefix comes from a
 * styled attribute or from setPrefix. onMeasure widens the left padding once by the prefix's
 * rendered width, and onDraw paints the prefix at the original left padding on the first line's
 * baseline.
 */
package app.norvator.tv.norvator.tvapi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;

import app.di3.Styleables;

public class PrefixEditText extends TextInputEditText {
  @Nullable
  private String prefix;

  /**
   * -1 means the padding has not been widened yet. After the first measure it holds the compound
   * left padding from before the prefix width was added.
   */
  float basePaddingLeft = -1f;

  public PrefixEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    readPrefixAttributes(context, attrs);
  }

  private void applyPrefixPadding() {
    // The guard makes this run once per view. A prefix given through setPrefix after the first
    // measure is drawn, but the padding is not resized for it.
    if (basePaddingLeft == -1 && prefix != null) {
      float prefixWidth = 0;
      // Summing per-character widths from the current paint gives the prefix's pixel width. For
      // example, widths of 10, 12 and 8 px add 30 px to the left padding.
      float[] widths = new float[prefix.length()];
      getPaint().getTextWidths(prefix, widths);
      for (float w : widths) {
        prefixWidth += w;
      }
      basePaddingLeft = getCompoundPaddingLeft();
      setPadding((int) (basePaddingLeft + prefixWidth), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }
  }

  private void readPrefixAttributes(Context context, @Nullable AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.PrefixEditText);
    prefix = typedArray.getString(Styleables.PrefixEditText_prefix);
    typedArray.recycle();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (prefix != null) {
      canvas.drawText(prefix, basePaddingLeft, getLineBounds(0, null), getPaint());
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    applyPrefixPadding();
  }

  public void setPrefix(String prefixPar) {
    this.prefix = prefixPar;
  }
}
