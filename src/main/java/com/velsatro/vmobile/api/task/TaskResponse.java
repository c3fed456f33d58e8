package com.velsatro.vmobile.api.task;

/**
 * Wraps whatever ApiTask.call returned, so a null result still reaches onTaskResult.
 */
public class TaskResponse {

    private final Object to;

    public TaskResponse(Object to) {
        this.to = to;
    }

    /**
     * The task's result, null when the call failed.
     */
    public Object getTo() {
        return to;
    }
}
