/*
 * Thin static wrappers that build a toast through ToastFactory in one of three variants and show
 * it at once.
 */
package grade.xyj.com.review;

import android.content.Context;

import grade.xyj.com.review.toast.ToastFactory;

public final class ToastKt {
  public static final void showToast(Context context, String s) {
    ToastFactory.makeToast(context, s).show();
  }

  public static final void showLongToast(Context context, String s) {
    ToastFactory.makeLongToast(context, s).show();
  }

  public static final void showStyledToast(Context context, String s) {
    ToastFactory.makeStyledToast(context, s).show();
  }
}
