/*
 * Carries a Service instance inside an Android Binder, so a client holding the binder can get back
 * the service passed to the constructor.
 */
package app.codec;

import android.app.Service;
import android.os.Binder;

public final class ServiceBinder<T extends Service> extends Binder {
  private T service;

  public ServiceBinder(T service) {
    this.service = service;
  }

  public T getService() {
    return service;
  }
}
