package com.calrovia.android.ble.core.serializer;

import com.calrovia.android.ble.core.aggregate.Peripheral;
import com.calrovia.android.ble.core.serializer.action.Action;
import com.calrovia.android.ble.core.serializer.frame.Response;

import java.util.List;

/**
 * A message of a device protocol. A response is either answered by the action or, when there is
 * none, decoded into measurement data; nextCommand names the step that follows.
 */
public interface BasicCommand<P extends Peripheral, R extends Response> extends MeasureCommand {

    Action<P> getAction();

    BasicCommand nextCommand(P device);

    List<AbstractMeasureData> decode(R response, P device);
}
