/*
 * Inflates one fixed layout with the app's dialog style and keeps its title, message, divider and
 * two buttons. Each with and set method changes one view and returns the dialog itself, so calls
 * chain and end with show(). getInstance makes a new dialog every time, so nothing carries over
 * between prompts.
 */
package net.cylalix.app.eyu.ui.dialog.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

/**
 * A prompt with a title, an optional message and one or two buttons, set up by chained calls.
 */
public class NiftyDialogBuilder extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final View mDivider;
    private final Button mButtonLeft;
    private final Button mButtonRight;

    /**
     * Private, so dialogs are made only through getInstance; every id must exist in dialog_nifty,
     * or the matching field is null and its first use throws.
     */
    private NiftyDialogBuilder(Context context) {
        super(context, R.style.dialogStyle);
        setContentView(R.layout.dialog_nifty);
        mTitle = (TextView) findViewById(R.id.alertTitle);
        mMessage = (TextView) findViewById(R.id.message);
        mDivider = findViewById(R.id.titleDivider);
        mButtonLeft = (Button) findViewById(R.id.button1);
        mButtonRight = (Button) findViewById(R.id.button2);
    }

    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    /** A null message hides the message line. */
    public NiftyDialogBuilder withMessage(CharSequence message) {
        mMessage.setText(message);
        // An empty but non-null message stays visible.
        mMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /** A color such as "#11000000"; null keeps the layout's divider. */
    public NiftyDialogBuilder withDividerColor(String color) {
        if (color != null) {
            // Color.parseColor throws IllegalArgumentException on text it cannot read, such as
            // "#GG0000".
            mDivider.setBackgroundColor(Color.parseColor(color));
        }
        return this;
    }

    public NiftyDialogBuilder withButtonLeftText(CharSequence text) {
        // A button is shown only once its text is set; a button given no text keeps the visibility
        // the layout gives it.
        mButtonLeft.setVisibility(View.VISIBLE);
        mButtonLeft.setText(text);
        return this;
    }

    public NiftyDialogBuilder withButtonRightText(CharSequence text) {
        mButtonRight.setVisibility(View.VISIBLE);
        mButtonRight.setText(text);
        return this;
    }

    public NiftyDialogBuilder setButtonLeftClick(View.OnClickListener click) {
        // The listener replaces any earlier one and does not dismiss the dialog; dismissing is
        // left to the listener.
        mButtonLeft.setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder setButtonRightClick(View.OnClickListener click) {
        mButtonRight.setOnClickListener(click);
        return this;
    }
}
