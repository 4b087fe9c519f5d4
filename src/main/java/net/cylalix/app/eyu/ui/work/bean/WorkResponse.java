package net.cylalix.app.eyu.ui.work.bean;

/**
 * A homework server answer: its result code ("000000" is success) and the whole answer text.
 */
public class WorkResponse {
    private final String result;
    private final String data;

    public WorkResponse(String result, String data) {
        this.result = result;
        this.data = data;
    }

    public String getResult() {
        return result;
    }

    public String getData() {
        return data;
    }
}
