package app.codec;

/**
 * Calls the presenter only while the birthday layout has an error enabled.
 */
final class FormController$8 extends FormController.FormFieldErrorAction {
   final FormController controller;

   FormController$8(FormController controller) {
      super((byte)0);
      this.controller = controller;
   }

   @Override
   public final void clearErrorIfShown() {
      if(this.controller.views.birthdayLayout.isErrorEnabled()) {
         this.controller.presenter.clearBirthdayError();
      }

   }
}
