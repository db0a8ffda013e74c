// Stand-in for the Zoom Android SDK (us.zoom.sdk; a meeting service, not rebuilt): real names, only the members the app calls.
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

public class InMeetingService {

    final List<InMeetingServiceListener> listeners = new ArrayList<>();
    private final InMeetingAnnotationController annotationController = new InMeetingAnnotationController();

    public void addListener(InMeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public InMeetingAnnotationController getInMeetingAnnotationController() {
        return annotationController;
    }
}
