package app.codec;

import android.view.ViewTreeObserver;

/**
 * One-shot layout listener that removes itself once the content view exists, so the height copy
 * happens once.
 */
final class FormController$1 implements ViewTreeObserver.OnGlobalLayoutListener {
   final FormController controller;

   FormController$1(FormController controller) {
      this.controller = controller;
   }

   @Override
   public final void onGlobalLayout() {
      // Until the content view exists, the listener stays registered and runs again on the next
      // layout pass.
      if(this.controller.views.contentView != null) {
         this.controller.views.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
         // Size the background to the laid-out content
         this.controller.views.backgroundView.getLayoutParams().height = this.controller.views.contentView.getHeight();
         FormController.adjustContentHeight(this.controller);
      }
   }
}
