/*
 * Event object carrying a failure's message text to EventBus subscribers.
 */
package in.privivik.litestar.eventhandlers;

public class GenericErrorEvent {

    public String errorMessage;

    public GenericErrorEvent(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
