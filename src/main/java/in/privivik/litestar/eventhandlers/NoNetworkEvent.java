/*
 * Empty event type; subscribers react to its arrival alone, since it carries no data.
 */
package in.privivik.litestar.eventhandlers;

public class NoNetworkEvent {

    public NoNetworkEvent() {
    }
}
