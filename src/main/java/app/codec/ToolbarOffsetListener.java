package app.codec;

final class ToolbarOffsetListener implements ObservableScrollView.ScrollListener {
   private final FormController owner;

   ToolbarOffsetListener(FormController owner) {
      this.owner = owner;
   }

   @Override
   public final void onScrolled(int offset) {
      FormController owner = this.owner;
      // Content follows the background, shifted up by the scroll offset. A background at y 300
      // with offset 120 puts the content at 180.
      float y = owner.views.backgroundView.getY() - offset;
      owner.views.contentView.setY(y);
   }
}
