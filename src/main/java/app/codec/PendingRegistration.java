package app.codec;

import java.io.Serializable;

/**
 * A sign-up that waits for the terms to be accepted.
 */
public final class PendingRegistration implements Serializable {
    /**
     * Fixed so a stored instance still deserializes after the class is recompiled.
     */
    private static final long serialVersionUID = 1L;
}
