// Stand-in for the Zoom Android SDK (us.zoom.sdk; a meeting service, not rebuilt): real names, only the members the app calls.
package us.zoom.sdk;

public class InMeetingAnnotationController {

    public enum AnnotationToolType { ANNO_TOOL_TYPE_PEN }

    private boolean annotating;
    private AnnotationToolType toolType;
    private int toolColor;

    public void startAnnotation() {
        annotating = true;
    }

    public void setToolType(AnnotationToolType toolType) {
        this.toolType = toolType;
    }

    public void setToolColor(int toolColor) {
        this.toolColor = toolColor;
    }
}
