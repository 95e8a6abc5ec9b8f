/*
 * Applies a users-me response to the shared ProjectConfiguration and then calls updateUi with the
 * application. The result is cast to MeResponse, so any other type throws ClassCastException; the
 * response is handled before updateUi is called.
 */
package app.codec;

import at.dradatro.server.comm.resources.data.user.MeResponse;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.common.util.DradatroBaseApplication;

public final class MeResponseHandler implements ResponseCallback
{
    private final DradatroBaseApplication application;

    @Override
    public final void onResult(final Object result) {
        final DradatroBaseApplication base = this.application;
        final MeResponse meResponse = (MeResponse)result;
        final ProjectConfiguration instance = ProjectConfiguration.getInstance();
        instance.handleUsersMeResponse(meResponse);
        instance.updateUi(base);
    }

    public MeResponseHandler(final DradatroBaseApplication application) {
        super();
        this.application = application;
    }
}
