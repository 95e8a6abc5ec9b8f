package app.codec;

/**
 * Calls the presenter only while the gender layout has an error enabled.
 */
final class FormController$7 extends FormController.FormFieldErrorAction {
   final FormController controller;

   FormController$7(FormController controller) {
      super((byte)0);
      this.controller = controller;
   }

   @Override
   public final void clearErrorIfShown() {
      if(this.controller.views.genderLayout.isErrorEnabled()) {
         this.controller.presenter.clearGenderError();
      }

   }
}
