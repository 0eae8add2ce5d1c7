package wear.qmatic.com.wearconnect.util;

/**
 * What the watch screens share while the app runs: the session flag, the highlight colour of the
 * work profile, a pending NPS prompt and whether the serve screen is in front.
 */
public class AppState {

    /**
     * Plain fields with no locking; they start as false and null until set.
     */
    private boolean sessionInactive;
    private String highlightColor;
    private boolean npsPending;
    private boolean serveScreenActive;

    public boolean isSessionInactive() {
        return sessionInactive;
    }

    public void setSessionInactive(boolean sessionInactive) {
        this.sessionInactive = sessionInactive;
    }

    /**
     * Null until a work profile sends a colour; the colour tasks check for null before painting.
     */
    public String getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public boolean isNpsPending() {
        return npsPending;
    }

    public void setNpsPending(boolean npsPending) {
        this.npsPending = npsPending;
    }

    public void setServeScreenActive(boolean serveScreenActive) {
        this.serveScreenActive = serveScreenActive;
    }
}
