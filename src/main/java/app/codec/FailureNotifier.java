/*
 * Runs on the UI thread after a leaderboard request fails and reports a reason to the owner's page
 * listener: error code -500 maps to reason 1, and every other code maps to reason 3.
 */
package app.codec;

final class FailureNotifier implements Runnable {
    final LeaderboardCallback owner;
    final int errorCode;
    final String message;

    FailureNotifier(final LeaderboardCallback owner, final int errorCode, final String message) {
        super();
        this.owner = owner;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public final void run() {
        int failureReason;
        if (errorCode == -500) {
            failureReason = 1;
        } else {
            failureReason = 3;
        }
        owner.pageListener.onError(failureReason);
    }
}
