/*
 * Event object that hands a parsed grid-data response from the network callback to EventBus
 * subscribers.
 */
package in.privivik.litestar.eventhandlers;

import in.privivik.litestar.models.GetGridDataResponse;

public class GetGridDataSuccessEvent {
    public GetGridDataResponse getGridDataResponse;

    public GetGridDataSuccessEvent(GetGridDataResponse getGridDataResponse) {
        this.getGridDataResponse = getGridDataResponse;
    }
}
