package app.codec;

/**
 * Calls the presenter only while the email layout has an error enabled.
 */
final class FormController$4 extends FormController.FormFieldErrorAction {
   final FormController controller;

   FormController$4(FormController controller) {
      super((byte)0);
      this.controller = controller;
   }

   @Override
   public final void clearErrorIfShown() {
      if(this.controller.views.emailLayout.isErrorEnabled()) {
         this.controller.presenter.clearEmailError();
      }

   }
}
