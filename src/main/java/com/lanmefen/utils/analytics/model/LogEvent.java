package com.lanmefen.utils.analytics.model;

/**
 * One analytics event as the Cards domain's log service takes it. A Java bean, so that Kotlin
 * callers may use both the property and the setter forms.
 */
public class LogEvent {
    private String emp2UserId;
    private String sessionId;
    private String screenReference;
    private String eventCategory;
    private String eventType;
    private String eventValue;

    public String getEmp2UserId() {
        return emp2UserId;
    }

    public void setEmp2UserId(String emp2UserId) {
        this.emp2UserId = emp2UserId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getScreenReference() {
        return screenReference;
    }

    public void setScreenReference(String screenReference) {
        this.screenReference = screenReference;
    }

    public String getEventCategory() {
        return eventCategory;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }
}
