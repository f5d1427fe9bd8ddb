/*
 * Holds one workbench notification: its Event kind (only WORKBENCH_JUMP exists), an optional
 * Throwable and an optional data string, set through constructors or setters.
 */
package com.oppo.im.ttverify.event;

/**
 * 工作台跳转事件
 */
public class WorkbenchEvent {
    
    public enum Event {
        WORKBENCH_JUMP
    }
    
    private Event event;
    
    private Throwable e;
    private String dataStr;
    
    
    public String getDataStr() {
        return dataStr;
    }
    
    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }
    
    public Event getEvent() {
        return event;
    }
    
    public void setEvent(Event event) {
        this.event = event;
    }
    
    public WorkbenchEvent() {
        super();
    }
    
    public WorkbenchEvent(Event event, Throwable e) {
        super();
        this.event = event;
        this.e = e;
    }
    
    public WorkbenchEvent(Event event) {
        // Null is taken as the data string, so this resolves to the (String, Event) constructor
        // and leaves both dataStr and e null.
        this(null, event);
    }
    
    public WorkbenchEvent(String data, Event event) {
        this.dataStr = data;
        this.event = event;
    }
    
    public Throwable getE() {
        return e;
    }
    
    public void setE(Throwable e) {
        this.e = e;
    }
    
}
