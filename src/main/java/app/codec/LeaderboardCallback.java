/*
 * Receives the result of one leaderboard page request and hands it to the UI thread.
 * SuccessNotifier builds the page from a success, and FailureNotifier reports a reason for a
 * failure. The callback holds the request's rank bounds, its page index and the caller's own entry
 * for SuccessNotifier to read.
 */
package app.codec;

import at.dradatro.server.comm.resources.data.statistics.LeaderboardStatisticsData;

final class LeaderboardCallback implements ResultCallback
{
	final LeaderboardFragment fragment;
	final PageListener pageListener;
	final LeaderboardStatisticsData entryData;
	final int endRank;
	final int startRank;
	final int pageIndex;

    LeaderboardCallback(final LeaderboardFragment fragment, final PageListener pageListener, final LeaderboardStatisticsData entryData, final int endRank, final int startRank, final int pageIndex)
    {
        super();
        this.fragment = fragment;
        this.pageListener = pageListener;
        this.entryData = entryData;
        this.endRank = endRank;
        this.startRank = startRank;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void onSuccess(final int statusCode, final Object result) {
        // A result for a page that is no longer the one shown in the view pager is dropped, while
        // a listener with no page always passes this check.
        if (this.pageListener.getPage() != null && !ObjectUtil.equal(this.pageListener.getPage().key, this.fragment.pagerAdapter.getPage(this.fragment.viewPager.getCurrentItem()).key)) {
            return;
        }

        // Nothing is posted when the activity is gone or finishing.
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            this.fragment.getActivity().runOnUiThread(new SuccessNotifier(this, result, statusCode));
        }
    }

    @Override
    public final void onFailure(final int n, final Exception ex, final String s) {
        // Unlike onSuccess, the activity check runs here before the page check.
        if (this.fragment.getActivity() == null || this.fragment.getActivity().isFinishing()) {
            return;
        }
        if (this.pageListener.getPage() != null && !ObjectUtil.equal(this.pageListener.getPage().key, this.fragment.pagerAdapter.getPage(this.fragment.viewPager.getCurrentItem()).key)) {
            return;
        }
        this.fragment.getActivity().runOnUiThread(new FailureNotifier(this, n, s));
    }
}
