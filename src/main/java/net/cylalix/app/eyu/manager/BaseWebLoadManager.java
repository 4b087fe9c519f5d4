package net.cylalix.app.eyu.manager;

import org.json.JSONObject;

/**
 * Posts JSON and answers the server's text as it came.
 */
public class BaseWebLoadManager extends AbstractWebLoadManager<String> {

    public void startWorkJSONObjectLoad(String url, JSONObject params) {
        startLoad(url, params);
    }

    public void startJsonLoad(String url, JSONObject params) {
        startLoad(url, params);
    }

    @Override
    protected String paserJSON(String body) {
        return body;
    }
}
