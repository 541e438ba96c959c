/*
 * Wraps the JNLP single-instance service, which is looked up when the handler is built; if it is
 * unavailable, the constructor throws UnavailableServiceException. registerListener passes each
 * new activation's arguments to the callback as the data of an Event with code 0, and always
 * returns true.
 */
package unnamed;

import javax.jnlp.ServiceManager;
import javax.jnlp.SingleInstanceListener;
import javax.jnlp.SingleInstanceService;
import javax.jnlp.UnavailableServiceException;

public class SingleInstanceHandler extends ServiceBase {
    private final SingleInstanceService service = (SingleInstanceService) ServiceManager.lookup("javax.jnlp.SingleInstanceService");

    public SingleInstanceHandler() throws UnavailableServiceException {
    }

    public boolean registerListener(final Callback callback) {
        service.addSingleInstanceListener(new SingleInstanceListener() {
            public void newActivation(String[] parms) {
                // The event's source is the anonymous listener, not this handler.
                callback.handle(new Event(this, 0, parms));
            }
        });
        return true;
    }
}
