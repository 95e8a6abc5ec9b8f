/*
 * Turns a successful leaderboard response into a page for the page listener on the UI thread. It
 * decides whether more pages follow and corrects the total count when this page is the last. A
 * result that is not a LeaderboardStatisticsResponse is reported with the same code mapping as
 * FailureNotifier, and a response without entries is reported as error 2.
 */
package app.codec;

import at.dradatro.server.comm.resources.data.statistics.LeaderboardStatisticsData;
import at.dradatro.server.comm.resources.data.statistics.LeaderboardStatisticsResponse;

final class SuccessNotifier implements Runnable {
    final LeaderboardCallback owner;
    final Object result;
    final int statusCode;

    SuccessNotifier(final LeaderboardCallback owner, final Object result, final int statusCode) {
        super();
        this.owner = owner;
        this.result = result;
        this.statusCode = statusCode;
    }

    @Override
    public final void run() {

        LeaderboardStatisticsResponse response;
        if (result != null && (result instanceof LeaderboardStatisticsResponse)) {
            final LeaderboardStatisticsResponse lastKnownData;
            lastKnownData = (response = (LeaderboardStatisticsResponse)result);
            if (lastKnownData.getEntries() != null) {
                final boolean meAlreadyInResult = LeaderboardFragment.containsEntry(lastKnownData.getEntries(), owner.entryData);
                final int numberOfEntries = response.getEntries().size();
                // When the caller's own entry is already in the result, it takes one slot of the
                // requested range, so one fewer entry still counts as a full page.
                final int mineIfy = meAlreadyInResult ? 1 : 0;

                boolean hasNext = false;
                // Open bounds (-1) or a full page: for ranks 11 to 20 with the own entry present,
                // 9 or more entries qualify. Only 7 entries would be a short page, which ends
                // paging and sets the total to 7.
                if (owner.endRank == -1 || owner.startRank == -1 || numberOfEntries >= owner.endRank - owner.startRank + 1 - mineIfy) {
                    if (numberOfEntries == 0) {
                        hasNext = false;
                    } else {
                        final Integer ranking = ((LeaderboardStatisticsData)response.getEntries().get(numberOfEntries - 1)).getEntryNumber();
                        // A last entry whose rank equals the total has reached the end, so there
                        // is no next page; otherwise more may follow. An empty full page never has
                        // a next page.
                        if (ranking != null && ranking.intValue() == response.getTotalEntries().intValue()) {
                            hasNext = false;
                            response.setTotalEntries(numberOfEntries);
                        } else { hasNext = true; }
                    }
                } else { response.setTotalEntries(numberOfEntries); }

                owner.pageListener.onLeaderboardLoaded(owner.pageIndex, hasNext, owner.entryData, response);
            } else { owner.pageListener.onError(2); }
        } else {
            int reason;
            if (statusCode == -500) {
                reason = 1;
            } else {
                reason = 3;
            }
        owner.pageListener.onError(reason);

        }
    }
}
