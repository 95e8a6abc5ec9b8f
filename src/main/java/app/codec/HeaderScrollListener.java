package app.codec;

/**
 * Keeps the header pinned to its background while the form scrolls.
 */
final class HeaderScrollListener implements ObservableScrollView.ScrollListener {
   private final FormController owner;

   HeaderScrollListener(FormController owner) {
      this.owner = owner;
   }

   @Override
   public final void onScrolled(int offset) {
      // The header follows its background, shifted up by the scroll offset. A background at y 300
      // with offset 120 puts the header at 180.
      float y = owner.views.headerBackgroundView.getY() - offset;
      owner.views.headerView.setY(y);
   }
}
