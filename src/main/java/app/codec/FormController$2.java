package app.codec;

/**
 * Calls the presenter only while the name layout has an error enabled.
 */
final class FormController$2 extends FormController.FormFieldErrorAction {
   final FormController controller;

   FormController$2(FormController controller) {
      super((byte)0);
      this.controller = controller;
   }

   @Override
   public final void clearErrorIfShown() {
      if(this.controller.views.nameLayout.isErrorEnabled()) {
         this.controller.presenter.clearNameError();
      }

   }
}
