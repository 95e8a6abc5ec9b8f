/*
 * Replays the page-selected callback for the pager's current item; as a Runnable it can be posted
 * to run later.
 */
package app.codec;

final class PageSelectRunnable implements Runnable {
    final LeaderboardFragment fragment;

    PageSelectRunnable(final LeaderboardFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.pageChangeListener.onPageSelected(fragment.viewPager.getCurrentItem());
    }
}
