/*
 * Builds the JSON body for a guidance answer and sends it through the inherited startLoad.
 * paserJSON turns the server's reply into a WorkResponse that holds the reply's result field and
 * its full body.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a student's answer to a homework guidance.
 */
public class WorkGuidanceDetailAnswerManager extends AbstractWebLoadManager<WorkResponse> {

    public void addAnswer(String pid, String userId, String userName, String content, JSONArray fileResource) {
        JSONObject params = new JSONObject();
        try {
            params.put("pid", pid);
            params.put("userId", userId);
            params.put("userName", userName);
            params.put("content", content);
            params.put("fileResource", fileResource);
        } catch (JSONException e) {
            // A failed put is only printed, and the request is still sent with whatever fields
            // were already set.
            e.printStackTrace();
        }
        startLoad(HttpActions.POST_HOMEWORK_GUIDANCE_ADD_ANSWER, params);
    }

    @Override
    protected WorkResponse paserJSON(String body) throws JSONException {
        // optString gives an empty result when the reply lacks the field, while a reply that is
        // not a JSON object throws JSONException to the caller.
        return new WorkResponse(new JSONObject(body).optString("result"), body);
    }
}
