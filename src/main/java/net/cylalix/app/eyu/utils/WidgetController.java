package net.cylalix.app.eyu.utils;

import android.view.View;

public class WidgetController {

    /**
     * The view's height as it measures itself, also before it has been laid out.
     */
    public static int getHeight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
