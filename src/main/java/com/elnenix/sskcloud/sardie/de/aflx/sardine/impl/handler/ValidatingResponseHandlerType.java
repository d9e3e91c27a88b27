package com.elnenix.sskcloud.sardie.de.aflx.sardine.impl.handler;

/**
 * Base of the handlers that read the box's flat listings ({@code MultistatusType}): the same
 * status check as {@link ValidatingResponseHandler}, any 2xx passes.
 */
public abstract class ValidatingResponseHandlerType<T> extends ValidatingResponseHandler<T> {
}
