/*
 * Adapts an EventStreamTaggedUnionJsonMarshaller builder to the Marshaller interface by handing
 * each event given to marshall to the builder's b method.
 */
package aws.eventstream;

import software.amazon.awssdk.awscore.eventstream.EventStreamTaggedUnionJsonMarshaller;
import software.amazon.awssdk.core.runtime.transform.Marshaller;
import software.amazon.awssdk.http.SdkHttpFullRequest;

public final class EventStreamMarshaller implements Marshaller {
    /**
     * Final and set only by the constructor; if it is null, marshall fails at the builder call.
     */
    public final EventStreamTaggedUnionJsonMarshaller.Builder eventMarshaller;

    public EventStreamMarshaller(EventStreamTaggedUnionJsonMarshaller.Builder eventMarshaller) {
        this.eventMarshaller = eventMarshaller;
    }

    @Override
    public SdkHttpFullRequest marshall(Object event) {
        eventMarshaller.b(event);
        // Always ends in a NullPointerException after the call.
        throw null;
    }
}
