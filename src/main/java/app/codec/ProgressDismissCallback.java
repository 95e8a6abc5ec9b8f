/*
 * Ignores the value it receives and, when the owner's presenter is set, forwards to that
 * presenter's onNextClicked.
 */
package app.codec;

final class ProgressDismissCallback implements ValueCallback {
   private final FormController owner;

   ProgressDismissCallback(FormController owner) {
      this.owner = owner;
   }

   @Override
   public final void onValue(Object value) {
      if(owner.presenter != null) {
         owner.presenter.onNextClicked();
      }

   }
}
