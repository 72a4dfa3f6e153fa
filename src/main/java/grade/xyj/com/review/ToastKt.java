package grade.xyj.com.review;

import android.content.Context;

import grade.xyj.com.review.toast.ToastFactory;

public final class ToastKt {
  public static final void showToast(Context $receiver, String s) {
    ToastFactory.makeToast($receiver, s).show();
  }

  public static final void showLongToast(Context $receiver, String s) {
    ToastFactory.makeLongToast($receiver, s).show();
  }

  public static final void showStyledToast(Context $receiver, String s) {
    ToastFactory.makeStyledToast($receiver, s).show();
  }
}
